package com.galnovia.event.consumer;

import com.galnovia.event.consumer.exception.HandleFailureDoNotDeleteException;
import com.galnovia.event.consumer.exception.HandleFailureException;
import com.galnovia.event.event.Event;
import com.galnovia.event.event.EventBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs registered handlers for an event order by order; handlers for the ALL event name run for
 * every event, merged into the same orders.
 */
public abstract class BaseEventConsumer<T extends EventBase<T>> implements EventConsumer<T> {
    private static final Logger log = LoggerFactory.getLogger(BaseEventConsumer.class);

    /**
     * event handlers, group by the event name
     * event name
     * 　　|--->order
     * 　　　　|----> handler list
     */
    protected Map<String, NavigableMap<Integer, List<BaseEventHandler<T>>>> handlersMap = new HashMap<>();
    /**
     * Must be set by a subclass before consume is called; submitHandlerTask dereferences it with
     * no null check.
     */
    protected ExecutorService handleExecutor;
    /**
     * store all handlers registered.
     */
    private Set<BaseEventHandler<T>> handlers = new HashSet<>();


    /**
     * Handle timeout (in seconds) of one order of handlers: if timeout is reached but a handler is still not completed,
     * the whole event consume will be treated as unfinished/unknown and reported as failed.
     */
    private int handleTimeout = DEFAULT_HANDLE_TIMEOUT;

    protected static final int DEFAULT_RECEIVE_PARALLEL = 5;

    protected static final int DEFAULT_CONSUME_PARALLEL = 5;

    protected static final int DEFAULT_HANDLE_PARALLEL = 20;

    protected static final int DEFAULT_REQUEST_SIZE = 10;

    protected static final double DEFAULT_RECEIVE_THRESHOLD = 0.3;

    /**
     * Seconds to wait for one order of handlers, not for the whole event; three orders can take up
     * to three times this.
     */
    protected static final int DEFAULT_HANDLE_TIMEOUT = 5;

    protected static final int DEFAULT_EVENT_QUEUE_SIZE = 1000;

    protected static final int DEFAULT_NEW_RECEIVE_THRESHOLD = 100;

    protected static final int DEFAULT_REQUEST_TIMEOUT = 20;


    /**
     * Holds every registered event name; if it contains ALL, isInterested accepts any event.
     */
    protected Set<String> interestedEvent = new HashSet<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public final void register(BaseEventHandler<T> handler) {
        // The map is updated before the handler set, so a handler whose getEventName or getOrder
        // throws is left in neither.
        register(handler, handlersMap);
        handlers.add(handler);
    }

    /**
     * Check if certain event is registered.
     *
     * @param eventName event name
     * @return true:already registered. false:not register.
     */
    protected boolean isInterested(String eventName) {
        return interestedEvent.contains(Event.EventName.ALL.name()) || interestedEvent.contains(eventName);
    }

    /**
     * Register a handler for certain event.
     * <p>
     * register handler to the handlerMap, group by event name.
     * </p>
     *
     * @param handler event handler
     */
    public final void register(BaseEventHandler<T> handler, Map<String, NavigableMap<Integer, List<BaseEventHandler<T>>>> handlersMap) {
        String eventName = handler.getEventName();
        interestedEvent.add(eventName);
        int order = handler.getOrder();
        // getOrDefault returns a fresh map or list that is not yet stored; the put calls below are
        // what store them.
        NavigableMap<Integer, List<BaseEventHandler<T>>> handlerTreeMap = handlersMap.getOrDefault(eventName, new TreeMap<>());
        List<BaseEventHandler<T>> handlerList = handlerTreeMap.getOrDefault(order, new ArrayList<>());
        handlerList.add(handler);
        handlerTreeMap.put(order, handlerList);
        handlersMap.put(eventName, handlerTreeMap);
    }


    /**
     * Consume event. Orders are consumed one after another; handlers of the same order are executed concurrently.
     * Can not guarantee which handle method is executed by which thread, can not guarantee the timing order of the
     * handle methods within one order.
     * <p>
     * 1, Submit all jobs of an order to thread pool
     * 2. Wait all jobs of that order are done.
     * </p>
     *
     * @param event event instance.
     */
    public final void consume(T event) {
        Set<Map.Entry<Integer, List<BaseEventHandler<T>>>> handlerEntrySet = getHandlersIteratorByEvent(event);
        // An interested event with no handlers at all, or only empty order lists, returns here
        // without logging a summary or failing.
        if (handlerEntrySet == null ||
                handlerEntrySet.size() == 0 ||
                handlerEntrySet.stream().mapToInt(k -> k.getValue().size()).sum() == 0) {
            return;
        }

        ConsumerEventContext<T> context = new ConsumerEventContext<>();

        //consume event from first order
        for (Map.Entry<Integer, List<BaseEventHandler<T>>> entry : handlerEntrySet) {
            List<BaseEventHandler<T>> handlers = entry.getValue();
            consume(event, handlers, context);
        }

        // Throws when any order did not finish with every handler succeeded or skipped, so
        // consumeEvent reports a failure.
        logConsumerEventSummaryAndCheckAllSuccess(context, event);
    }

    /**
     * get event handlers of the event name merged with the handlers registered for all events, by order
     *
     * @param event event bean
     */
    private Set<Map.Entry<Integer, List<BaseEventHandler<T>>>> getHandlersIteratorByEvent(T event) {
        NavigableMap<Integer, List<BaseEventHandler<T>>> result = new TreeMap<>();
        NavigableMap<Integer, List<BaseEventHandler<T>>> handlersTreeMap = handlersMap.getOrDefault(event.getEventName(), Collections.emptyNavigableMap());
        result.putAll(handlersTreeMap);
        NavigableMap<Integer, List<BaseEventHandler<T>>> allMatchHandler = handlersMap.getOrDefault(Event.EventName.ALL.name(),
                Collections.emptyNavigableMap());
        // With handlers for both the event name and ALL at order 10, the order 10 list holds the
        // named handlers first, then the ALL handlers.
        allMatchHandler.forEach((k, v) -> result.merge(k, v, (v1, v2) -> {
            // merge into a new list so the registered handler lists stay unchanged
            List<BaseEventHandler<T>> merged = new ArrayList<>(v1);
            merged.addAll(v2);
            return merged;
        }));
        return result.entrySet();
    }


    /**
     * consume event with all the handlers of one order and wait for them to finish
     *
     * @param event                 event bean
     * @param baseEventHandlers     handler list
     * @param context               consume event context
     */
    private void consume(T event, Collection<BaseEventHandler<T>> baseEventHandlers, ConsumerEventContext<T> context) {
        // The latch is sized to the list, so each submitted task must count down exactly once or
        // the wait runs to the timeout.
        context.startNewOrderConsume(baseEventHandlers.size());
        baseEventHandlers.forEach(handler -> submitHandlerTask(handler, event, context));
        context.waitFinishAndUpdateStatus(handleTimeout);
    }


    /**
     * submit a handler task to executor
     *
     * @param handler       handler bean
     * @param event         event bean
     * @param context       consume event context
     */
    private void submitHandlerTask(BaseEventHandler<T> handler, T event, ConsumerEventContext<T> context) {
        try {
            handleExecutor.execute(() -> execute(handler, event, context));
        } catch (RejectedExecutionException e) {
            // A rejected submit aborts the remaining orders; handlers already submitted for this
            // order keep running against a context nobody waits on.
            throw new HandleFailureDoNotDeleteException("HandleExecutor submit task failed: " + e.getMessage());
        }
    }


    /**
     * execute a handler. request context
     *
     * @param handler       handler bean
     * @param event         event bean
     * @param context       consume event context
     */
    private void execute(BaseEventHandler<T> handler, T event, ConsumerEventContext<T> context) {
        try {
            // Exceptions here are swallowed, so a failing hook never fails the handler.
            handler.beforeExecuteCatchException(event);

            //execute, check handler active
            boolean isExecute =  handler.execute(context.getSuccessfulHandlers(), event);
            if (isExecute) {
                context.addSuccessHandler(handler);
            } else {
                context.addSkippedHandler(handler);
            }
        } catch (Exception e) {
            // Only Exception is caught; an Error thrown by a handler is not recorded, but the
            // finally block still counts the latch down.
            context.addFailedHandler(handler, e);
        } finally {
            // Counting down in finally keeps the order from waiting for the full timeout when a
            // handler throws.
            context.orderFinishHandler();
            handler.afterExecuteCatchException(event);
        }
    }


    /**
     * Consume event.
     *
     * @param event event body.
     * @return NULL_EVENT if the event is null, SUCCESS if all handlers complete successfully or the event is not
     * interested, DO_NOT_DELETE or FAILED if consuming failed.
     */
    @Override
    public ConsumeResult consumeEvent(T event) {
        if (null == event) {
            return ConsumeResult.NULL_EVENT;
        }

        try {
            // Events no handler is registered for return SUCCESS without running anything or
            // calling successConsume.
            if (isInterested(event.getEventName())) {
                consume(event);
                successConsume(event);
            }
        } catch (Exception e) {
            exceptionCaught(event,e);
            // DO_NOT_DELETE is returned only when the exception itself is that type; every other
            // exception gives FAILED.
            if (e instanceof HandleFailureDoNotDeleteException ) {
                return ConsumeResult.DO_NOT_DELETE;
            }
            return ConsumeResult.FAILED;
        }

        return ConsumeResult.SUCCESS;
    }

    @Override
    public final Set<BaseEventHandler<T>> getAllHandler() {
        return handlers;
    }

    @Override
    public final void refresh() {
        // Rebuilding into a new map and swapping it in means a consume running now keeps reading
        // the old map.
        Map<String, NavigableMap<Integer, List<BaseEventHandler<T>>>> refreshMap = new HashMap<>();
        Set<BaseEventHandler<T>> allHandler = getAllHandler();
        // Rereads event name and order from each handler, so configuration changes to order take
        // effect here.
        allHandler.forEach(h -> register(h, refreshMap));
        setHandlersMap(refreshMap);
    }

    /**
     * log the summary of this consume handlers execute and check all success
     *
     * @param context consume event context
     * @param event   event bean
     */
    private void logConsumerEventSummaryAndCheckAllSuccess(ConsumerEventContext<T> context, T event) {
        log.info("consumer event summary: total:[{}], failure:[{}], success[{}], skipped[{}], unknown(maybe handle timeout)[{}]",
                context.getTotalHandler(),
                context.getFailedHandlerMap().size(),
                context.getSuccessfulHandlers().size(),
                context.getSkippedHandlers().size(),
                context.getTotalHandler() - context.getFailedHandlerMap().size() - context.getSuccessfulHandlers().size() - context.getSkippedHandlers().size()
        );

        log.info("successful handler name summary: [{}]",context.getSuccessfulHandlers().stream().map(handler -> handler.getClass().getSimpleName()).collect(Collectors.joining(",")));
        log.info("skipped handler name summary: [{}]",context.getSkippedHandlers().stream().map(handler -> handler.getClass().getSimpleName()).collect(Collectors.joining(",")));
        if (!context.isSuccess()) {

            log.warn("event consume failed. event=[{}]", event);
            // Classes are collected into a set, so two failed instances of one handler class are
            // named once.
            Set<Class<?>> failedHandlerClass = context.getFailedHandlerMap().keySet().stream().map(Object::getClass).collect(Collectors.toSet());
            String failedHandlerNames = failedHandlerClass.stream().map(Class::getSimpleName).collect(Collectors.joining(","));
            //print summary log
            log.warn("failed handler name summary [{}]",failedHandlerNames);
            context.getFailedHandlerMap().forEach((k,v)->{
                log.warn("failed handler detail [name = {}]", k.getClass().getName(), v);
            });

            // One failure of the do-not-delete kind is enough to mark the whole event as
            // do-not-delete.
            long doNotDeleteCount = context.getFailedHandlerMap().values().stream()
                    .filter(p -> p instanceof HandleFailureDoNotDeleteException)
                    .count();

            if (doNotDeleteCount > 0) {
                throw new HandleFailureDoNotDeleteException("The existence handler failed to handle the event:" + context.getFailureMessage());
            } else {
                throw new HandleFailureException("The existence handler failed to handle the event:" + context.getFailureMessage());
            }
        }
    }

    public Map<String, NavigableMap<Integer, List<BaseEventHandler<T>>>> getHandlersMap() {
        return handlersMap;
    }

    public void setHandlersMap(Map<String, NavigableMap<Integer, List<BaseEventHandler<T>>>> handlersMap) {
        this.handlersMap = handlersMap;
    }

    public Set<BaseEventHandler<T>> getHandlers() {
        return handlers;
    }

    public void setHandlers(Set<BaseEventHandler<T>> handlers) {
        this.handlers = handlers;
    }

    public int getHandleTimeout() {
        return handleTimeout;
    }

    public void setHandleTimeout(int handleTimeout) {
        this.handleTimeout = handleTimeout;
    }

    @Override
    public void shutdownGracefully() {
        handleExecutor.shutdown();
    }

    public void beforeConsumeCatchException(T event) {
        try {
            beforeConsume(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void afterConsumeCatchException(T event) {
        try {
            afterConsume(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeConsume(T event) {

    }

    @Override
    public void afterConsume(T event) {

    }
}
