package com.galnovia.event.consumer;

import com.galnovia.event.consumer.exception.HandlerDependenceException;
import com.galnovia.event.event.EventBase;

import java.util.List;
import java.util.Set;

/**
 * EventHandler
 *
 * @param <T> EventBase Type
 */
public interface EventHandler<T extends EventBase<T>> {

    /**
     * Handle event body. <br/>
     * <br/>
     * NOTE: Block might be invoked multiple times due to double delivery problem.
     *
     * @param successfulHandlers successful handler list
     * @param event              event
     * @return true if the handler executed, false if it was skipped.
     * @throws HandlerDependenceException throw when dependence handler not success
     */
    boolean execute(List<BaseEventHandler<T>> successfulHandlers, T event) throws HandlerDependenceException;

    /**
     * call back when consumed successfully at last, record metrics or do some recover logic
     *
     * @param event event bean
     */
    void onSuccess(T event);

    /**
     * call back when consume failed at last, record metrics or do some recover logic
     *
     * @param event     event bean
     * @param throwable exception
     */
    void onFailed(T event, Throwable throwable);

    /**
     * get gray method.
     *
     * @return gray method: describe which triggerGray will be executed
     */
    EventGrayPolicyController getGrayPolicy();

    /**
     * get consumer entry
     *
     * @return EventConsumer
     */
    EventConsumer<T> getConsumer();

    /**
     * get specified order of the handler
     *
     * @return order
     */
    int getOrder();

    /**
     * get specified event name the handler is interested in
     *
     * @return event name
     */
    String getEventName();

    /**
     * get handler active info
     *
     * @return whether the handler is active
     */
    boolean getActive();


    /**
     * Dependencies on a Handler. This method will be called before handing. If a handler defined under the dependencies
     * is not executed successfully, the current handler will not be executed and a fail consume result will be returned eventually.
     *
     * @return null if no dependencies.
     */
    Set<Class<?>> getDependencies();


    /**
     * Check if a certain event need to be handled.
     *
     * @param event event bean.
     * @return true if yes.
     */
    boolean needHandle(T event);
}
