/*
 * Pulls messages from an SQS queue through the async AWS client and buffers them in a bounded
 * in-memory queue. Consumer threads take from that queue, decode each message and pass the event
 * to consumeEvent. expectedQueueSize counts messages already buffered plus those requested but not
 * yet arrived. Whenever a take drops it below receiveQueueThreshold, the consumer schedules more
 * receive tasks. A message is deleted from SQS after consumption unless the result is
 * DO_NOT_DELETE or the event failed to decode or has no name. start begins receiving and
 * consuming, and shutdownGracefully stops both.
 */
package com.galnovia.event.consumer.sqs;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.galnovia.event.consumer.BaseEventConsumer;
import com.galnovia.event.consumer.ConsumeResult;
import com.galnovia.event.event.EventBase;
import com.galnovia.event.utils.AssertUtils;
import com.galnovia.event.utils.JsonUtils;
import com.galnovia.event.utils.StringUtils;

import java.net.URLDecoder;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsAsyncClient;
import software.amazon.awssdk.services.sqs.model.DeleteMessageRequest;
import software.amazon.awssdk.services.sqs.model.Message;
import software.amazon.awssdk.services.sqs.model.ReceiveMessageRequest;
import software.amazon.awssdk.services.sqs.model.ReceiveMessageResponse;

public abstract class BaseSqsEventConsumer<T extends EventBase<T>> extends BaseEventConsumer<T> {
    private static final Logger log = LoggerFactory.getLogger(BaseSqsEventConsumer.class);

    /**
     * Read by receiver and consumer threads and cleared only in shutdownGracefully; once false, no
     * receive is scheduled.
     */
    private volatile boolean canReceive = true;

    private final String awsId;
    private final String awsKey;
    private final String sqsUrl;
    private final int onceSize;
    private SqsAsyncClient sqsClient;
    private final int reqTimeout;

    protected ExecutorService consumeExecutor;
    protected ExecutorService receiveExecutor;

    private final int receiveParallel;
    private final int handleParallel;
    /**
     * consume thread size
     */
    private final int consumeParallel;

    /**
     * receive more data from sqs when the expected queue size is less than this value
     */
    private final int receiveQueueThreshold;

    /**
     * buffer of messages received from sqs
     */
    protected final LinkedBlockingQueue<Message> messageQueue;

    /**
     * Example with onceSize 10: scheduling a receive adds 10, a batch of 4 then adds -6, and each
     * take subtracts 1.
     */
    protected final AtomicInteger expectedQueueSize;

    /**
     * Fills every tuning value from the DEFAULT_ constants.
     */
    public BaseSqsEventConsumer(String awsId, String awsKey, String sqsUrl) {
        this(awsId, awsKey, sqsUrl, DEFAULT_RECEIVE_PARALLEL, DEFAULT_CONSUME_PARALLEL, DEFAULT_HANDLE_PARALLEL
                , DEFAULT_REQUEST_SIZE, DEFAULT_REQUEST_TIMEOUT, DEFAULT_NEW_RECEIVE_THRESHOLD, DEFAULT_EVENT_QUEUE_SIZE, DEFAULT_HANDLE_TIMEOUT);
    }

    /**
     * queueSize bounds the buffer, so receivers block on put when it is full. initConsumer runs
     * here, so the pools and the client exist before start.
     */
    public BaseSqsEventConsumer(String awsId, String awsKey, String sqsUrl,
                                int receiveParallel, int consumeParallel, int handleParallel,
                                int onceSize, int reqTimeout,
                                int receiveQueueThreshold, int queueSize, int handleTimeout) {
        AssertUtils.checkNonBlank(awsId, "aws id can not null");
        AssertUtils.checkNonBlank(awsKey, "aws key can not null");
        AssertUtils.checkNonBlank(sqsUrl, "sqs url can not null");
        this.awsId = awsId;
        this.awsKey = awsKey;
        this.sqsUrl = sqsUrl;
        this.reqTimeout = reqTimeout;

        this.receiveParallel = receiveParallel;
        this.handleParallel = handleParallel;
        this.consumeParallel = consumeParallel;

        this.onceSize = onceSize;
        this.receiveQueueThreshold = receiveQueueThreshold;
        messageQueue = new LinkedBlockingQueue<>(queueSize);
        expectedQueueSize = new AtomicInteger();
        setHandleTimeout(handleTimeout);
        initConsumer();
    }

    private void initConsumer() {
        // One builder serves all three pools; each build takes the name format set just before it,
        // so each pool's threads get their own name prefix.
        ThreadFactoryBuilder threadFactoryBuilder = new ThreadFactoryBuilder();
        // Fixed-size pools with unbounded work queues, so surplus receive tasks wait instead of
        // being rejected.
        receiveExecutor = new ThreadPoolExecutor(receiveParallel, receiveParallel,
                0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                threadFactoryBuilder.setNameFormat("event-client-receiver-%d").build());
        consumeExecutor = new ThreadPoolExecutor(consumeParallel, consumeParallel,
                0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                threadFactoryBuilder.setNameFormat("event-client-consumer-%d").build());
        handleExecutor = new ThreadPoolExecutor(handleParallel, handleParallel,
                0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                threadFactoryBuilder.setNameFormat("event-client-handler-%d").build());

        AwsBasicCredentials basicCredentials = AwsBasicCredentials.create(awsId, awsKey);
        StaticCredentialsProvider credentialsProvider = StaticCredentialsProvider.create(basicCredentials);
        // The region is fixed in code and does not come from sqsUrl.
        sqsClient = SqsAsyncClient.builder()
                .credentialsProvider(credentialsProvider)
                .region(Region.AP_SOUTHEAST_1)
                .build();
    }

    /**
     * The body is parsed as an SqsMessage envelope, and its Message field is URL-decoded as UTF-8
     * and parsed as getEventClass. A blank event ID takes the envelope's messageID. Any parse
     * failure is logged and gives null.
     */
    protected T convertMsgToEvent(Message message) {
        T result = null;
        SqsMessage snsMessage = null;
        try {
            snsMessage = JsonUtils.objectMapper.readValue(message.body(), SqsMessage.class);
            result = JsonUtils.objectMapper.readValue(
                    URLDecoder.decode(snsMessage.getMessage(), "UTF-8"),
                    getEventClass());
            if (StringUtils.isBlank(result.getEventID())) {
                result.setEventID(snsMessage.getMessageID());
            }
        } catch (Exception e) {
            log.warn("convert SqsMessage to event failed. message:{}", message, e);
        }
        return result;
    }

    @Override
    public final void start() {
        // Schedules receiveParallel initial batches, then starts consumeParallel loops that run
        // until their thread is interrupted.
        for (int i = 0; i < receiveParallel; i++) {
            getMessageAndUpdateExpectedQueueSize();
        }
        for (int i = 0; i < consumeParallel; i++) {
            consumeExecutor.execute(this::consumeMessageFromQueue);
        }
    }

    private void getMessageAndUpdateExpectedQueueSize() {
        if (!canReceive) {
            return;
        }
        // Counts the batch before the task runs, so threshold checks on other threads already see
        // it and do not ask again.
        expectedQueueSize.addAndGet(onceSize);
        receiveExecutor.execute(()-> {
            getMessageAndPutQueue(onceSize);
        });
    }

    /**
     * The loop continues only on interrupt-free null takes. A null event from a failed decode
     * still goes through consumeEvent, but deletion is skipped, so the message stays on SQS.
     */
    private void consumeMessageFromQueue() {
        while (!Thread.currentThread().isInterrupted()) {
            Message message = getMessageAndExeReceiverTask();
            if (null == message) {
                continue;
            }
            T event = convertMsgToEvent(message);

            beforeConsumeCatchException(event);
            ConsumeResult consumeResult = consumeEvent(event);
            afterConsumeCatchException(event);
            // Deletion is skipped for DO_NOT_DELETE, for undecoded events and for events without a
            // name.
            if (!consumeResult.equals(ConsumeResult.DO_NOT_DELETE) && null != event && null != event.getEventName()) {
                deleteMessage(message, isInterested(event.getEventName()));
            }
        }
    }

    private Message getMessageAndExeReceiverTask() {
        Message message = null;
        try {
            // On interrupt null is returned and the expected size is left as it is; the loop then
            // sees the restored interrupt flag and stops.
            message = messageQueue.take();
        } catch (InterruptedException e) {
            log.warn("sqsConsumer take message failed.", e);
            Thread.currentThread().interrupt();
            return null;
        }
        // if expectedQueueSize less than queue size threshold, get message next and update expected size.
        if (expectedQueueSize.decrementAndGet() < receiveQueueThreshold) {
            synchronized (this) {
                // Stops once shutdown has cleared canReceive, since nothing is then added.
                while (canReceive && expectedQueueSize.get() < receiveQueueThreshold) {
                    getMessageAndUpdateExpectedQueueSize();
                }
            }
        }
        return message;
    }

    /**
     * get message batch from SQS and put to message queue.
     */
    private void getMessageAndPutQueue(int onceSize) {
        if (!canReceive) {
            return;
        }
        Collection<Message> messages = getMessages(onceSize);
        // Replaces the requested count with the real one: 10 asked and 4 received gives -6.
        expectedQueueSize.addAndGet(messages.size() - onceSize);
        for (Message message : messages) {
            try {
                // put blocks this receiver thread while the buffer is full, until consumers take.
                // A failed put removes that message from the estimate.
                messageQueue.put(message);
            } catch (Exception e) {
                log.warn("put message to queue failed{}.", message, e);
                expectedQueueSize.decrementAndGet();
            }
        }
        log.debug("receiver: current queue size:{}, expected size:{}", messageQueue.size(), expectedQueueSize.get());
        // An empty batch, from no messages or from an error, immediately schedules a replacement
        // receive. Pacing then rests on the reqTimeout long-poll wait.
        if (0 == messages.size()) {
            getMessageAndUpdateExpectedQueueSize();
        }
    }

    /**
     * pull some event message from SQS server, may be less than required size
     * @param size max number of message to receive
     * @return message collection size less than or equal required size, empty if error or no message on sqs server
     */
    public Collection<Message> getMessages(final int size) {
        // waitTimeSeconds turns on SQS long polling for up to reqTimeout seconds. SQS accepts 1 to
        // 10 for maxNumberOfMessages.
        ReceiveMessageRequest request = ReceiveMessageRequest.builder()
                .queueUrl(sqsUrl)
                .waitTimeSeconds(reqTimeout)
                .maxNumberOfMessages(size)
                .build();
        List<Message> result = null;
        try {
            // get blocks the receiver thread until the async receive completes.
            ReceiveMessageResponse futureResponse = sqsClient.receiveMessage(request).get();
            result = futureResponse.messages();
            if(result == null) {
                throw new RuntimeException("receive message response is null.");
            }
        } catch (Exception e) {
            result = Collections.emptyList();
            log.warn("receive sqsMessage error", e);
        }
        return result;
    }

    /**
     * Returns at once for null. The async delete's future is not awaited, so a failed delete is
     * not seen here.
     */
    public final void deleteMessage(Message message, boolean interest) {
        if (null == message) {
            return;
        }
        log.debug("delete message: {}", message.messageId());

        DeleteMessageRequest deleteMessageRequest = DeleteMessageRequest.builder()
                .queueUrl(sqsUrl).receiptHandle(message.receiptHandle()).build();
        sqsClient.deleteMessage(deleteMessageRequest);
    }

    /**
     * @return event type can be deserialized
     */
    public abstract Class<T> getEventClass();

    @Override
    public void successConsume(T event) {
        log.debug("consumer handle event success. eventId : [{}], eventName: [{}].", event.getEventID(), event.getEventName());
        log.debug("consumer: current queue size:{}, expected size:{}", messageQueue.size(), expectedQueueSize.get());
    }

    @Override
    public void exceptionCaught(T event, Exception e) {
        if (null != event) {
            log.warn("consumer handle event failed. eventId:[{}], eventName:[{}]", event.getEventID(), event.getEventName(), e);
        } else {
            log.warn("Consumer handle event failed. event: null", e);
        }
    }

    @Override
    public void retry(T event) {
        // Re-runs consumption on the calling thread, and the returned result is ignored.
        consumeEvent(event);
    }

    @PreDestroy
    @Override
    public void shutdownGracefully() {
        log.info("shutdown consumer: {}.", this.getClass().getSimpleName());
        // canReceive is cleared before the pools stop, so no new receive is queued; shutdown lets
        // queued receives finish, consumers waiting on the buffer are interrupted, and the client
        // is closed.
        super.shutdownGracefully();
        this.canReceive = false;
        this.receiveExecutor.shutdown();
        this.consumeExecutor.shutdownNow();
        this.sqsClient.close();
        log.info("shutdown consumer {} complete.", this.getClass().getSimpleName());
    }
}
