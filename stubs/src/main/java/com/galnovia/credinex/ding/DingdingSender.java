// Stand-in for com.galnovia.credinex.ding (the DingTalk robot client): logs the message and the phones instead of sending them.
package com.galnovia.credinex.ding;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DingdingSender {

    private static final Logger log = LoggerFactory.getLogger(DingdingSender.class);

    public static void sendWarning(String content, List<String> phones) {
        log.warn("dingding warning to {}: {}", phones, content);
    }

    public static void sendInfo(String content, List<String> phones) {
        log.info("dingding info to {}: {}", phones, content);
    }
}
