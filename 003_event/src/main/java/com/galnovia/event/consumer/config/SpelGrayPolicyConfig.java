/*
 * Holds one handler's gray-policy settings as bound from configuration: an on/off flag, a flag for
 * whether several transforms may apply, and an ordered list of trigger and transform SpEL pairs.
 * The flags are boxed Booleans, so an unset property stays null and the controller falls back to
 * the constants below.
 */
package com.galnovia.event.consumer.config;

import java.util.List;

public class SpelGrayPolicyConfig {
    /**
     * triggerSpel must evaluate to a Boolean against the event. transformSpel is evaluated against
     * a clone for its side effects, and its value is discarded.
     */
    public static class SpelTransformConfig {
        private String triggerSpel;
        private String transformSpel;

        public String getTriggerSpel() {
            return triggerSpel;
        }

        public void setTriggerSpel(String triggerSpel) {
            this.triggerSpel = triggerSpel;
        }

        public String getTransformSpel() {
            return transformSpel;
        }

        public void setTransformSpel(String transformSpel) {
            this.transformSpel = transformSpel;
        }
    }

    /**
     * Used when trigger is unset, so gray handling is off by default.
     */
    public static final boolean DEFAULT_TRIGGER = false;
    /**
     * Used when transformMultiple is unset, so every matching pair applies by default.
     */
    public static final boolean DEFAULT_TRANSFORM_MULTIPLE = true;

    private Boolean trigger;
    private Boolean transformMultiple;
    List<SpelTransformConfig> transformConfig;

    public Boolean getTrigger() {
        return trigger;
    }

    public void setTrigger(Boolean trigger) {
        this.trigger = trigger;
    }

    public Boolean getTransformMultiple() {
        return transformMultiple;
    }

    public void setTransformMultiple(Boolean transformMultiple) {
        this.transformMultiple = transformMultiple;
    }

    public List<SpelTransformConfig> getTransformConfig() {
        return transformConfig;
    }

    public void setTransformConfig(List<SpelTransformConfig> transformConfig) {
        this.transformConfig = transformConfig;
    }


}
