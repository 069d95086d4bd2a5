// Stand-in server for the outside services the account calls: "protoss" (payments), "arkham" (risk control) and AWS SNS.
package com.galnovia.stub.server;

import com.galnovia.aws.sns.SnsAutoConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;

/**
 * Runs the stand-in server with its own settings file, stand-in-server.yml, so that it does not
 * read the account's application.yml.
 */
@SpringBootApplication(exclude = SnsAutoConfiguration.class)
@EnableConfigurationProperties(StandInProperties.class)
public class StandInServer {

    public static void main(String[] args) {
        System.setProperty("spring.config.name", "stand-in-server");
        SpringApplication.run(StandInServer.class, args);
    }
}
