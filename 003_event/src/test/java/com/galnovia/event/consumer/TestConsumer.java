package com.galnovia.event.consumer;

import com.galnovia.event.event.Event;

import java.util.concurrent.Executors;

/**
 * In-process consumer for tests: handlers run on a small pool, nothing is received or deleted.
 */
public class TestConsumer extends BaseEventConsumer<Event> {

    public TestConsumer() {
        // Two threads are enough, because in the timeout test only one of them is blocked.
        handleExecutor = Executors.newFixedThreadPool(2);
    }

    /**
     * These callbacks do nothing, so tests see outcomes only through ConsumeResult and the
     * handlers' records.
     */
    @Override
    public void retry(Event event) {
    }

    @Override
    public void start() {
    }

    @Override
    public void exceptionCaught(Event event, Exception exception) {
    }

    @Override
    public void successConsume(Event event) {
    }
}
