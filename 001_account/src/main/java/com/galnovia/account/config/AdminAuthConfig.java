/*
 * Binds the admin.auth properties (secret, pwd and the includeUri list) into a Spring bean; the
 * setters are what the property binding calls.
 */
package com.galnovia.account.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "admin.auth")
public class AdminAuthConfig {

    private String secret;
    private String pwd;

    /**
     * Starts empty, so a missing includeUri property yields an empty list rather than null.
     */
    protected List<String> includeUri = new ArrayList<>();

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setIncludeUri(List<String> includeUri) {
        this.includeUri = includeUri;
    }

    public String getSecret() {
        return secret;
    }

    public String getPwd() {
        return pwd;
    }

    public List<String> getIncludeUri() {
        return includeUri;
    }
}
