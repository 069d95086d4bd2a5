/*
 * Runs a task with a random 16-character alphanumeric trace id in the SLF4J MDC under
 * X-B3-TraceId, and removes the id after the task returns.
 */
package com.galnovia.account.utils;

import jodd.util.RandomString;

import org.slf4j.MDC;

public class MDCUtils {

    public static void randomSleuthTraceId(){
        MDC.put("X-B3-TraceId", RandomString.get().randomAlphaNumeric(16));
    }

    public static void remove(){
        MDC.remove("X-B3-TraceId");
    }

    public static void exec(Executor executor){
        randomSleuthTraceId();
        executor.exec();
        remove();
    }
}
