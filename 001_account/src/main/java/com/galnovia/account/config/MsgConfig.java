/*
 * Binds the msg.warning-phones list of strings, given either as a comma-separated value or as
 * indexed entries; it stays null when unset.
 */
package com.galnovia.account.config;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "msg")
public class MsgConfig {

    private List<String> warningPhones;

    public void setWarningPhones(final List<String> warningPhones) {
        this.warningPhones = warningPhones;
    }

    public List<String> getWarningPhones() {
        return warningPhones;
    }
}
