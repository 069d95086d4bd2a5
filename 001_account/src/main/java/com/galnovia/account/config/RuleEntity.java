/*
 * Plain holder for one rule's content text and message; Spring Boot creates one for each entry of
 * RuleProperties.ruleConfigMap.
 */
package com.galnovia.account.config;

public class RuleEntity {

    private String ruleContent;
    private String message;

    public String getRuleContent() {
        return ruleContent;
    }

    public String getMessage() {
        return message;
    }

    public void setRuleContent(final String ruleContent) {
        this.ruleContent = ruleContent;
    }

    public void setMessage(final String message) {
        this.message = message;
    }
}
