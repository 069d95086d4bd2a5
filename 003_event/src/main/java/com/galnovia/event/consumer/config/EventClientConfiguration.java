/*
 * Binds the event-client properties into two maps keyed by handler name, and
 * SpelGrayPolicyController reads the gray-policy map by handler class name. Refresh scope lets the
 * bean be rebuilt when configuration is refreshed, which is when EventClientConfigListener
 * re-registers consumers. It also publishes the SpelExpressionParser bean used for gray
 * expressions. Two @Value setters push defaults into HandlerConfig through static calls rather
 * than into this bean.
 */
package com.galnovia.event.consumer.config;

import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.expression.spel.standard.SpelExpressionParser;

@Configuration
@ConfigurationProperties(prefix = "event-client")
@RefreshScope
public class EventClientConfiguration {
    Map<String, SpelGrayPolicyConfig> spelGrayConfig;

    Map<String, HandlerConfig> handlerConfig;

    @Bean
    public SpelExpressionParser getExpressionParser() {
        return new SpelExpressionParser();
    }

    public Map<String, SpelGrayPolicyConfig> getSpelGrayConfig() {
        return spelGrayConfig;
    }

    public void setSpelGrayConfig(Map<String, SpelGrayPolicyConfig> spelGrayConfig) {
        this.spelGrayConfig = spelGrayConfig;
    }

    public Map<String, HandlerConfig> getHandlerConfig() {
        return handlerConfig;
    }

    public void setHandlerConfig(Map<String, HandlerConfig> handlerConfig) {
        this.handlerConfig = handlerConfig;
    }

    /**
     * Falls back to false when the property is absent; the value goes to HandlerConfig statically,
     * not to any one map entry.
     */
    @Value("${event-client.default-handler-active:false}")
    public void setDefaultHandlerActive(boolean active) {
        HandlerConfig.setDefaultActive(active);
    }

    /**
     * The fallback 0x7fffffff is Integer.MAX_VALUE.
     */
    @Value("${event-client.default-handler-order:0x7fffffff}")
    public void setDefaultHandlerOrder(int order) {
        HandlerConfig.setDefaultOrder(order);
    }
}
