package com.galnovia.event.consumer;

import com.galnovia.event.consumer.config.EventClientConfiguration;
import com.galnovia.event.consumer.config.HandlerConfig;
import com.galnovia.event.consumer.exception.HandlerDependenceException;
import com.galnovia.event.event.EventBase;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public abstract class BaseEventHandler<T extends EventBase<T>> implements EventHandler<T> {
    private static final Logger log = LoggerFactory.getLogger(BaseEventHandler.class);


    /**
     * Event config
     */
    @Autowired
    EventClientConfiguration eventClientConfiguration;

    /**
     * Handle the event body.
     *
     * @param event event body
     */
    protected abstract void handle(T event);

    /**
     * Check the dependence Done
     *
     * @param successfulHandlers handlers that already executed successfully
     * @throws HandlerDependenceException when a dependency has not executed successfully
     */
    public final void checkDependenceDone(List<BaseEventHandler<T>> successfulHandlers) throws HandlerDependenceException {
        // A null set means no dependencies; an empty set also passes because the loop finds
        // nothing missing.
        Set<Class<?>> dependencies = getDependencies();
        if (dependencies == null) {
            return;
        }
        // Dependencies are matched by exact runtime class, so a subclass of a listed handler does
        // not satisfy it.
        Set<Class<?>> successHandlers = successfulHandlers.stream().map(Object::getClass).collect(Collectors.toSet());

        Set<String> missingHandlerName = new HashSet<>();
        for (Class<?> dependency : dependencies) {
            if (!successHandlers.contains(dependency)) {
                missingHandlerName.add(dependency.getName());
            }
        }
        if (missingHandlerName.size() != 0) {
            throw new HandlerDependenceException(missingHandlerName);
        }
    }

    /**
     * execute the event body: check whether the handler is active and needs to handle the event, then call the
     * handler handle, at last call the callback method
     *
     * @param successfulHandlers handlers that already executed successfully
     * @param event event bean
     * @return false if the handler is not active, otherwise true
     * @throws HandlerDependenceException when a dependency has not executed successfully
     */
    @Override
    public final boolean execute(List<BaseEventHandler<T>> successfulHandlers, T event) throws HandlerDependenceException {
        // An inactive handler is reported as skipped; a handler that does not need the event is
        // reported as successful.
        if (!getActive()) {
            return false;
        }

        if (!needHandle(event)) {
            return true;
        }

        try {
            //check the dependence  handlers
            checkDependenceDone(successfulHandlers);

            //whether the gray policy is triggered
            if (getGrayPolicy().triggerGray(event, this)) {
                // When gray is triggered, handle runs once per transformed event and the original
                // is not handled unless the policy returns it.
                getGrayPolicy().transformEvents(event, this).forEach(this::handle);
            } else {
                handle(event);
            }
        } catch (Throwable e) {
            onFailed(event, e);
            //rethrow Exception
            throw e;
        }

        onSuccess(event);
        return true;
    }

    @Override
    public void onSuccess(T event) {
        log.debug("handle event success callback ====> handlerName:[{}], event:[{}]",getClass().getName(),event);
    }

    @Override
    public void onFailed(T event, Throwable ex) {
        log.warn("handle event failed callback ====> handlerName:[{}],event:[{}].",getClass().getName(),event,ex);
    }

    @PostConstruct
    public final void register() {
        EventConsumer<T> consumer = getConsumer();
        log.info("register handler:{}, consumer:{}, active: {}, order:{}, eventName:{}",
                getClass().getName(),
                consumer.getClass().getName(),
                getActive(),
                getOrder(),
                getEventName());
        consumer.register(this);
    }

    /**
     * Query handler's order, if not exist, return default value.
     *
     * @return order
     */
    @Override
    public int getOrder() {
        try {
            // A missing config entry throws inside this chain and lands in the default branch;
            // Optional.of does not handle it.
            return Optional.of(eventClientConfiguration.getHandlerConfig().get(getClass().getName()).getOrder()).get();
        } catch (Exception ex) {
            log.debug("read handler order from file failed,  therefore return default value: {}. handler={}.",
                    HandlerConfig.DEFAULT_ORDER,
                    getClass().getName(),
                    ex);
            return HandlerConfig.DEFAULT_ORDER;
        }
    }

    /**
     * Query handler's active status, if not exist, return default value.
     *
     * @return active status
     */
    @Override
    public boolean getActive() {
        try {
            // Same as the order lookup: a handler without a config entry gets the default active
            // flag.
            return Optional.of(eventClientConfiguration.getHandlerConfig().get(getClass().getName()).getActive()).get();
        } catch (Exception ex) {
            log.debug("read handler active from file failed,  therefore return default value: {}. handler={}.",
                    HandlerConfig.DEFAULT_ACTIVE,
                    getClass().getName(), ex);
            return HandlerConfig.DEFAULT_ACTIVE;
        }
    }

    public void beforeExecuteCatchException(T event) {
        try {
            beforeExecute(event);
        } catch (Exception ignore) {
            //ignore
        }
    }

    public void afterExecuteCatchException(T event) {
        try {
            afterExecute(event);
        } catch (Exception ignore) {
            //ignore
        }
    }

    /**
     * before execute
     *
     * @param event event bean
     */
    public void beforeExecute(T event) {

    }

    /**
     * after execute
     * @param event event bean
     */
    public void afterExecute(T event) {

    }
}
