package com.galnovia.event.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Shared Jackson mapper for events and SQS messages.
 */
public class JsonUtils {

    /**
     * Ignores unknown JSON fields, so events and envelopes carrying more fields than the class
     * declares still parse.
     */
    public static ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
}
