/*
 * Decides, per handler, whether gray handling applies to an event and turns one event into zero or
 * more changed copies using SpEL expressions from configuration. Settings are looked up in the
 * configuration map by the handler's class name. triggerGray and transformMultiple read boolean
 * flags from that entry and fall back to the class constants when anything along the way is
 * missing. transformEvents walks the entry's expression pairs in list order. For each pair whose
 * trigger expression is true for the event, it applies the transform expression to a clone, and
 * transformMultiple decides whether it keeps going after the first match.
 */
package com.galnovia.event.consumer;

import com.galnovia.event.consumer.config.EventClientConfiguration;
import com.galnovia.event.consumer.config.SpelGrayPolicyConfig;
import com.galnovia.event.event.EventBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Component;

@Component
public class SpelGrayPolicyController implements EventGrayPolicyController {

    private final static Logger log = LoggerFactory.getLogger(SpelGrayPolicyController.class);

    @Autowired
    EventClientConfiguration clientConfiguration;

    @Autowired
    SpelExpressionParser expressionParser;

    @Override
    public <T extends EventBase<T>> boolean triggerGray(T event, EventHandler<T> handler) {
        try {
            // A null map, a missing entry or an unset flag each raise NullPointerException here,
            // through get on null or through Optional.of(null), so every gap ends in the catch and
            // yields DEFAULT_TRIGGER (false).
            return Optional.of(clientConfiguration.getSpelGrayConfig()
                    .get(handler.getClass().getName())
                    .getTrigger())
                    .get();
        } catch (Exception ex) {
            log.debug("read trigger trigger status from config file failed, therefore return default value: {}. handler={}, event={}.",
                    SpelGrayPolicyConfig.DEFAULT_TRIGGER, handler.getClass().getName(), event, ex);
            return SpelGrayPolicyConfig.DEFAULT_TRIGGER;
        }
    }

    protected <T extends EventBase<T>> boolean transformMultiple(T event, EventHandler<T> handler) {
        try {
            // Same lookup pattern as triggerGray, but the fallback is DEFAULT_TRANSFORM_MULTIPLE
            // (true).
            return Optional.of(clientConfiguration.getSpelGrayConfig()
                    .get(handler.getClass().getName())
                    .getTransformMultiple())
                    .get();
        } catch (Exception ex) {
            log.debug("read trigger transform-multiple from config file failed,  therefore return default value: {}. handler={},event={}.",
                    SpelGrayPolicyConfig.DEFAULT_TRANSFORM_MULTIPLE, handler.getClass().getName(), event, ex);
            return SpelGrayPolicyConfig.DEFAULT_TRANSFORM_MULTIPLE;
        }
    }

    @Override
    public <T extends EventBase<T>> List<T> transformEvents(T event, EventHandler<T> handler) {
        List<T> result = new ArrayList<>();
        // This lookup sits outside any try, so a missing entry or transform list surfaces as an
        // exception to the caller rather than an empty result.
        List<SpelGrayPolicyConfig.SpelTransformConfig> transformConfigs = clientConfiguration.getSpelGrayConfig()
                .get(handler.getClass().getName())
                .getTransformConfig();
        for (SpelGrayPolicyConfig.SpelTransformConfig transformConfig : transformConfigs) {
            try {
                // Triggers always run against the original event, never against an earlier clone;
                // a null result counts as no match.
                Boolean matchTrigger = expressionParser.parseExpression(transformConfig.getTriggerSpel())
                        .getValue(event, Boolean.class);
                if (!Optional.ofNullable(matchTrigger).orElse(false))
                    continue;

                // have matched one expression, now start transform
                T clone = event.clone();
                expressionParser.parseExpression(transformConfig.getTransformSpel()).getValue(clone);
                result.add(clone);
                // With three matching pairs, true yields three clones and false yields only the
                // first.
                if (transformMultiple(event, handler))
                    continue;
                break;
            } catch (Exception ex) {
                log.warn("SpelGrayPolicyController transformer failed. event=[{}], handlerClass=[{}].",
                        event, handler.getClass().getName(), ex);
            }
        }
        return result;
    }
}
