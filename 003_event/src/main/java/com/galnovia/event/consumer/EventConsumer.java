package com.galnovia.event.consumer;

import com.galnovia.event.event.EventBase;

import java.util.Set;

/**
 * EventConsumer
 *
 * @param<T> EventBase Type
 */
public interface EventConsumer<T extends EventBase<T>> {

    /**
     * register an event handler
     * @param handler handler
     */
    void register(BaseEventHandler<T> handler);

    /**
     * retry one event
     *
     * @param event event bean
     */
    void retry(T event);

    /**
     * start consuming
     */
    void start();

    /**
     * consume one event
     *
     * @param event event bean
     * @return ConsumeResult
     */
    ConsumeResult consumeEvent(T event);

    /**
     * get all handlers
     *
     * @return all handlers
     */
    Set<BaseEventHandler<T>> getAllHandler();

    /**
     * rebuild handlersMap
     */
    void refresh();

    /**
     * catch exception
     */
    void exceptionCaught(T event,Exception exception);


    /**
     * Consume the event successfully callback, every time successful consumes an event will call this method.
     * @param event event bean
     */
    void successConsume(T event);

    /**
     * gracefully shutdown server
     */
    void shutdownGracefully();

    /**
     * before consume
     *
     * @param event event body
     */
    void beforeConsume(T event);

    /**
     * after consume
     *
     * @param event event body
     */
    void afterConsume(T event);
}
