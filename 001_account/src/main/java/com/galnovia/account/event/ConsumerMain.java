/*
 * Spring Boot calls run once the context is ready and hands it the command-line arguments, which
 * are ignored here. The only step starts the injected EventConsumer.
 */
package com.galnovia.account.event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class ConsumerMain implements CommandLineRunner {

    private static final Logger log = LoggerFactory.getLogger(ConsumerMain.class);

    /**
     * Started once when the application runs.
     */
    @Autowired
    EventConsumer eventConsumer;

    @Override
    public void run(String... args) throws Exception {
        eventConsumer.start();
    }
}
