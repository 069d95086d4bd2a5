/*
 * An SQS event consumer that passes credentials, the queue URL and, in one constructor, the tuning
 * parameters straight to SqsEventConsumer. It can also hold an EventLogService. The
 * exceptionCaught override adds no behaviour of its own. A static factory turns an event into a
 * first failure entry of type FailedEventLog.
 */
package com.galnovia.account.event;

import com.galnovia.account.domain.event.FailedEventLog;
import com.galnovia.account.service.event.EventLogService;
import com.galnovia.event.consumer.sqs.SqsEventConsumer;
import com.galnovia.event.event.Event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventConsumer extends SqsEventConsumer {

    private static final Logger log = LoggerFactory.getLogger(EventConsumer.class);

    /**
     * This stays null when the consumer is built with the three-argument constructor.
     */
    private EventLogService eventLogService;

    public EventConsumer(String awsId, String awsKey, String sqsUrl) {
        super(awsId, awsKey, sqsUrl);
    }

    public EventConsumer(String awsId, String awsKey, String sqsUrl, EventLogService eventLogService) {
        // Chains to the three-argument constructor, so the superclass is set up in only one place
        // for this path.
        this(awsId, awsKey, sqsUrl);
        this.eventLogService = eventLogService;
    }

    public EventConsumer(String awsId, String awsKey, String sqsUrl, int receiveParallel, int consumeParallel, int handleParallel, int onceSize, int reqTimeout, int receiveQueueThreshold, int queueSize, int handleTimeout, EventLogService eventLogService) {
        super(awsId, awsKey, sqsUrl, receiveParallel, consumeParallel, handleParallel, onceSize, reqTimeout, receiveQueueThreshold, queueSize, handleTimeout);
        this.eventLogService = eventLogService;
    }

    @Override
    public void exceptionCaught(Event event, Exception e) {
        super.exceptionCaught(event, e);
    }

    /**
     * The event's order ID is stored as the loan id. A new entry always starts with status
     * "FAILED" and a failed count of 1.
     */
    public static FailedEventLog newInstanceFromEvent(Event event, String failureReason) {
        FailedEventLog failedEventLog = new FailedEventLog();
        failedEventLog.setEventId(event.getEventID());
        failedEventLog.setEventName(event.getEventName());
        failedEventLog.setEventType(event.getEventType());
        failedEventLog.setLoanId(event.getOrderID());
        failedEventLog.setCustomerId(event.getCustomerID());
        failedEventLog.setStatus("FAILED");
        failedEventLog.setFailureReason(failureReason);
        failedEventLog.setFailedCount(1);
        return failedEventLog;
    }

}
