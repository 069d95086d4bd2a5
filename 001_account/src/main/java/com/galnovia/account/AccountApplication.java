/*
 * Boots the account service as a Spring Cloud application with async execution enabled, then sets
 * the JVM default time zone.
 */
package com.galnovia.account;

import java.util.TimeZone;

import javax.annotation.PostConstruct;

import org.springframework.boot.SpringApplication;
import org.springframework.cloud.client.SpringCloudApplication;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringCloudApplication
@EnableAsync
public class AccountApplication {
    
    
     

    public static void main(String[] args) {
        SpringApplication.run(AccountApplication.class,args);
    }

    @PostConstruct
    void setTimeZone(){
        // This runs after bean construction, so code that ran earlier in startup still saw the
        // host's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
    }

}
