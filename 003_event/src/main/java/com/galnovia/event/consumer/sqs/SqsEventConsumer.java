/*
 * Concrete SQS consumer for the Event type. Both constructors pass their arguments to
 * BaseSqsEventConsumer unchanged, and the three-argument one uses its default tuning values.
 * getEventClass returns Event.class, so payloads are decoded as Event.
 */
package com.galnovia.event.consumer.sqs;

import com.galnovia.event.event.Event;

public class SqsEventConsumer extends BaseSqsEventConsumer<Event> {
    public SqsEventConsumer(String awsId, String awsKey, String sqsUrl) {
        super(awsId, awsKey, sqsUrl);
    }

    public SqsEventConsumer(String awsId, String awsKey, String sqsUrl,
                            int receiveParallel, int consumeParallel,
                            int handleParallel, int onceSize, int reqTimeout,
                            int receiveQueueThreshold, int queueSize, int handleTimeout) {
        super(awsId, awsKey, sqsUrl, receiveParallel, consumeParallel,
                handleParallel, onceSize, reqTimeout,
                receiveQueueThreshold, queueSize, handleTimeout);
    }

    @Override
    public Class<Event> getEventClass() {
        return Event.class;
    }
}
