/*
 * Binds two maps under the rule prefix: rule entries keyed by Long id, and lists of Long ids keyed
 * by RuleType.
 */
package com.galnovia.account.config;

import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "rule")
public class RuleProperties {

    /**
     * A key such as rule.rule-config-map.7.message is converted to the Long 7, so non-numeric keys
     * fail binding.
     */
    private Map<Long, RuleEntity> ruleConfigMap;

    private Map<RuleType, List<Long>> idsConfigMap;

    public void setRuleConfigMap(final Map<Long, RuleEntity> ruleConfigMap) {
        this.ruleConfigMap = ruleConfigMap;
    }

    public void setIdsConfigMap(final Map<RuleType, List<Long>> idsConfigMap) {
        this.idsConfigMap = idsConfigMap;
    }

    public Map<Long, RuleEntity> getRuleConfigMap() {
        return ruleConfigMap;
    }

    public Map<RuleType, List<Long>> getIdsConfigMap() {
        return idsConfigMap;
    }
}
