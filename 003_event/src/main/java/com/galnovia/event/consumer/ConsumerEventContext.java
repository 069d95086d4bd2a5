/*
 * Collects the outcome of consuming one event across its handler orders. The consuming thread
 * calls startNewOrderConsume with the size of an order. Worker threads each record a success, skip
 * or failure and then call orderFinishHandler. The consuming thread blocks in
 * waitFinishAndUpdateStatus until that order's latch reaches zero or the timeout passes. The
 * success flag is ANDed order by order, so one order that falls short makes the whole event fail,
 * and the collected lists and map feed the summary log and failure message.
 */
package com.galnovia.event.consumer;

import com.galnovia.event.consumer.exception.HandleTimeoutException;
import com.galnovia.event.event.EventBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * consumer event context
 *
 * @param <T> EventBase
 */
public class ConsumerEventContext<T extends EventBase<T>> {
    private static final Logger log = LoggerFactory.getLogger(ConsumerEventContext.class);
    /**
     * handler execute success
     */
    private List<BaseEventHandler<T>> successfulHandlers;
    /**
     * handler execute failed
     */
    private Map<BaseEventHandler<T>, Exception> failedHandlerMap;

    /**
     * skipped handlers
     */
    private List<BaseEventHandler<T>> skippedHandlers;

    /**
     * total handlers count
     */
    private int totalHandler;

    /**
     * the event consume result
     */
    private boolean success;

    /**
     * Recreated by startNewOrderConsume for each order; worker tasks count it down and the
     * consuming thread awaits it.
     */
    private CountDownLatch currentOrderFinishCountDownLatch;
    /**
     * Counts only handlers of the current order that ended as success or skip. Failures are not
     * added, so any failed or unfinished handler leaves it below currentOrderHandlersCount.
     */
    private AtomicInteger currentOrderSuccessAndSkippedCount;
    private int currentOrderHandlersCount;

    /**
     * The lists are synchronized and the failure map concurrent because worker threads add to them
     * at the same time. Success starts true so that the AND in updateStatus can only lower it.
     */
    public ConsumerEventContext() {
        this.successfulHandlers = Collections.synchronizedList(new ArrayList<>());
        this.failedHandlerMap = new ConcurrentHashMap<>();
        this.skippedHandlers = Collections.synchronizedList(new ArrayList<>());
        this.totalHandler = 0;
        this.success = true;
    }

    /**
     * plus total handler count
     *
     * @param count handler count
     */
    public void plusTotalHandler(int count) {
        totalHandler += count;
    }

    /**
     * add a success handler
     *
     * @param handler handler
     */
    public void addSuccessHandler(BaseEventHandler<T> handler) {
        getSuccessfulHandlers().add(handler);
        getCurrentOrderSuccessAndSkippedCount().getAndIncrement();
    }

    /**
     * add a skipped handler
     *
     * @param handler handler
     */
    public void addSkippedHandler(BaseEventHandler<T> handler) {
        getSkippedHandlers().add(handler);
        getCurrentOrderSuccessAndSkippedCount().getAndIncrement();
    }

    /**
     * add a failed handler
     *
     * @param handler handler
     * @param ex exception
     */
    public void addFailedHandler(BaseEventHandler<T> handler, Exception ex) {
        getFailedHandlerMap().put(handler, ex);
    }

    /**
     * update consumer event status
     *
     * @param success true/false
     */
    public void updateStatus(boolean success) {
        // Once false, it stays false for every later order.
        this.success = this.success && success;
    }

    /**
     * Must run before the order's tasks are submitted, since they count down and increment the
     * objects created here. With size 0 the latch is already open and the check in
     * waitFinishAndUpdateStatus gives 0 == 0, so the order passes.
     */
    public void startNewOrderConsume(int size) {
        plusTotalHandler(size);
        currentOrderSuccessAndSkippedCount = new AtomicInteger();
        currentOrderFinishCountDownLatch = new CountDownLatch(size);
        currentOrderHandlersCount = size;
    }

    public void orderFinishHandler() {
        // Called from each task's finally block, so the latch drops once per handler whether it
        // succeeded, was skipped or threw.
        getCurrentOrderFinishCountDownLatch().countDown();
    }


    public void waitFinishAndUpdateStatus(int timeout) {
        try {
            // On timeout the HandleTimeoutException is caught by the catch below and only logged,
            // as is an interrupt, so the method always goes on to update the status.
            if (!getCurrentOrderFinishCountDownLatch().await(timeout, TimeUnit.SECONDS)) {
                throw new HandleTimeoutException();
            }
        } catch (Exception e) {
            log.warn("countdown await Exception:", e);
        }
        // Example: three handlers where two succeed and one fails give a count of 2, not 3, so the
        // event is marked failed. A handler still running at the timeout likewise keeps the count
        // short.
        updateStatus(currentOrderSuccessAndSkippedCount.get() == currentOrderHandlersCount);
    }

    /**
     * get failure message
     *
     * @return failure message
     */
    public String getFailureMessage(){
        StringBuilder sb = new StringBuilder();
        int curIndex=1;
        sb.append("{").append(System.getProperty("line.separator"));
        for (Iterator<Map.Entry<BaseEventHandler<T>, Exception>> iterator = getFailedHandlerMap().entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<BaseEventHandler<T>, Exception> next = iterator.next();
            sb.append("\t\"").append(next.getKey().getClass().getName()).append("\" : \"")
                    .append(next.getValue().getClass().getName())
                    .append(" : ").append(next.getValue().getMessage()).append("\"");
            // Adds a comma after every entry but the last; with two failures the first line ends
            // in a comma and the second does not.
            if (curIndex<getFailedHandlerMap().size()) {
                sb.append(",");
            }
            sb.append(System.getProperty("line.separator"));
            curIndex++;
        }
        sb.append("}").append(System.getProperty("line.separator"));
        return sb.toString();

    }

    public List<BaseEventHandler<T>> getSuccessfulHandlers() {
        return successfulHandlers;
    }

    public void setSuccessfulHandlers(List<BaseEventHandler<T>> successfulHandlers) {
        this.successfulHandlers = successfulHandlers;
    }

    public Map<BaseEventHandler<T>, Exception> getFailedHandlerMap() {
        return failedHandlerMap;
    }

    public void setFailedHandlerMap(Map<BaseEventHandler<T>, Exception> failedHandlerMap) {
        this.failedHandlerMap = failedHandlerMap;
    }

    public List<BaseEventHandler<T>> getSkippedHandlers() {
        return skippedHandlers;
    }

    public void setSkippedHandlers(List<BaseEventHandler<T>> skippedHandlers) {
        this.skippedHandlers = skippedHandlers;
    }

    public int getTotalHandler() {
        return totalHandler;
    }

    public void setTotalHandler(int totalHandler) {
        this.totalHandler = totalHandler;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public CountDownLatch getCurrentOrderFinishCountDownLatch() {
        return currentOrderFinishCountDownLatch;
    }

    public void setCurrentOrderFinishCountDownLatch(CountDownLatch currentOrderFinishCountDownLatch) {
        this.currentOrderFinishCountDownLatch = currentOrderFinishCountDownLatch;
    }

    public AtomicInteger getCurrentOrderSuccessAndSkippedCount() {
        return currentOrderSuccessAndSkippedCount;
    }

    public void setCurrentOrderSuccessAndSkippedCount(AtomicInteger currentOrderSuccessAndSkippedCount) {
        this.currentOrderSuccessAndSkippedCount = currentOrderSuccessAndSkippedCount;
    }

    public int getCurrentOrderHandlersCount() {
        return currentOrderHandlersCount;
    }

    public void setCurrentOrderHandlersCount(int currentOrderHandlersCount) {
        this.currentOrderHandlersCount = currentOrderHandlersCount;
    }
}
