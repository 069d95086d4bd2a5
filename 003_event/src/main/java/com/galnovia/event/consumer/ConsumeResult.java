package com.galnovia.event.consumer;

/**
 * consume result, whether handle failed
 */
public enum ConsumeResult {

    /**
     * all handle success
     */
    SUCCESS("success"),

    /**
     * handle failed
     */
    FAILED("failed"),

    /**
     * handle failed but do not delete message
     */
    DO_NOT_DELETE("do not delete"),

    /**
     * event is null
     */
    NULL_EVENT("null event");

    /**
     * result desc
     */
    String desc;

    ConsumeResult(String desc){
        this.desc = desc;
    }
}
