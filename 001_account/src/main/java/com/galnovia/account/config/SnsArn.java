/*
 * Binds the aws.sns.message-arn string and hands it out through the getter; it is null when the
 * property is missing.
 */
package com.galnovia.account.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "aws.sns")
public class SnsArn {

    private String messageArn;

    public void setMessageArn(final String messageArn) {
        this.messageArn = messageArn;
    }

    public String getMessageArn() {
        return messageArn;
    }
}
