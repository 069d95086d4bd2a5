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

    private final int consumeParallel;

    private final int receiveQueueThreshold;

    protected final LinkedBlockingQueue<Message> messageQueue;

    // 期望消息队列的大小
    protected final AtomicInteger expectedQueueSize;

    public BaseSqsEventConsumer(String awsId, String awsKey, String sqsUrl) {
        this(awsId, awsKey, sqsUrl, 5, 5, 20, 10, 20, 100, 1000, 5);
    }

    public BaseSqsEventConsumer(String awsId, String awsKey, String sqsUrl, int receiveParallel, int consumeParallel,
                                int handleParallel, int onceSize, int reqTimeout, int receiveQueueThreshold,
                                int queueSize, int handleTimeout) {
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
        // Bounded by queueSize. put blocks receivers once the queue is full, which applies
        // backpressure to receiving.
        this.messageQueue = new LinkedBlockingQueue<>(queueSize);
        expectedQueueSize = new AtomicInteger();
        setHandleTimeout(handleTimeout);
        initConsumer();
    }

    private void initConsumer() {
        ThreadFactoryBuilder threadFactoryBuilder = new ThreadFactoryBuilder();
        // All three pools are fixed-size with unbounded task queues, so submitted tasks are never
        // rejected while the pool is running.
        receiveExecutor = new ThreadPoolExecutor(receiveParallel, receiveParallel, 0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), threadFactoryBuilder.setNameFormat("event-client-receiver-%d").build());
        consumeExecutor = new ThreadPoolExecutor(consumeParallel, consumeParallel, 0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), threadFactoryBuilder.setNameFormat("event-client-consumer-%d").build());
        handleExecutor = new ThreadPoolExecutor(handleParallel, handleParallel, 0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), threadFactoryBuilder.setNameFormat("event-client-handler-%d").build());

        final AwsBasicCredentials basicCredentials = AwsBasicCredentials.create(awsId, awsKey);
        final StaticCredentialsProvider credentialsProvider = StaticCredentialsProvider.create(basicCredentials);
        // The region is fixed here and not taken from the queue URL.
        this.sqsClient = SqsAsyncClient.builder().credentialsProvider(credentialsProvider)
                .region(Region.AP_SOUTHEAST_1).build();
    }

    /**
     * 转换消息体
     *
     * @param message SQS消息体
     * @return null when catch Exception
     */
    protected T convertMsgToEvent(Message message) {
        T result = null;
        SqsMessage snsMessage = null;
        try {
            // The body is an SNS-style envelope. Its inner message is URL-decoded and then parsed
            // as the event.
            snsMessage = JsonUtils.objectMapper.readValue(message.body(), SqsMessage.class);
            result = JsonUtils.objectMapper
                    .readValue(URLDecoder.decode(snsMessage.getMessage(), "UTF-8"), getEventClass());
            // An event without its own ID takes the envelope's message ID, so it can still be
            // identified in logs.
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
        // Each call queues one receive task. The count starts at receiveParallel times onceSize,
        // 50 with the defaults.
        for (int i = 0; i < receiveParallel; i++) {
            getMessageAndUpdateExpectedQueueSize();
        }
        for (int i = 0; i < consumeParallel; i++) {
            consumeExecutor.execute(this::consumeMessageFromQueue);
        }
    }

    /**
     * 申请消息
     */
    private void getMessageAndUpdateExpectedQueueSize() {
        if (!canReceive) {
            return;
        }
        // The count is raised before the task is queued, so consumers see the pending batch at
        // once and do not request it a second time.
        expectedQueueSize.addAndGet(onceSize);
        receiveExecutor.execute(() -> getMessageAndPutQueue(onceSize));
    }

    /**
     * 从消息队列中消费消息的任务
     */
    private void consumeMessageFromQueue() {
        while (!Thread.currentThread().isInterrupted()) {
            Message message = null;
            message = getMessageAndExeReceiverTask();
            T event = convertMsgToEvent(message);
            beforeConsumeCatchException(event);
            ConsumeResult consumeResult = consumeEvent(event);
            afterConsumeCatchException(event);
            // Every result except DO_NOT_DELETE removes the message from SQS, including when the
            // event is null or not of interest. Skipping the delete leaves the message to reappear
            // after its visibility timeout.
            if (!consumeResult.equals(ConsumeResult.DO_NOT_DELETE)) {
                deleteMessage(message, event != null && isInterested(event.getEventName()));
            }
        }
    }

    private Message getMessageAndExeReceiverTask() {
        Message message = null;
        try {
            // Blocks until a message arrives. If the wait is interrupted, null is returned and the
            // count is still decremented. The null then travels through conversion and
            // consumption, and deleteMessage ignores it.
            message = messageQueue.take();
        } catch (InterruptedException e) {
            log.warn("sqsConsumer take message failed.", e);
        }
        // Each take consumes one expected slot. When the count falls below receiveQueueThreshold,
        // more receive tasks are requested. With the defaults (onceSize 10, threshold 100), a drop
        // to 99 requests one batch and brings the count back to 109.
        if (expectedQueueSize.decrementAndGet() < receiveQueueThreshold) {
            // 避免多个线程同时申请消息，导致expectedQueueSize不准确
            synchronized (this) {
                // The re-check under the lock keeps several consumers that crossed the threshold
                // together from each scheduling a batch. The loop can also request more than one
                // batch when the count has fallen far.
                while (expectedQueueSize.get() < receiveQueueThreshold) {
                    getMessageAndUpdateExpectedQueueSize();
                }
            }
        }
        return message;
    }

    /**
     * 获取消息并把消息放入队列
     */
    private void getMessageAndPutQueue(int onceSize) {
        if (!canReceive) {
            return;
        }
        Collection<Message> messages = getMessages(onceSize);
        // The count was raised by the full onceSize before the request. This line corrects it to
        // the number actually received. For example, 3 of 10 received takes the count down by 7.
        expectedQueueSize.addAndGet(messages.size() - onceSize);
        for (Message message : messages) {
            try {
                messageQueue.put(message);
            } catch (Exception e) {
                log.warn("put message to queue failed{}.", message, e);
                // A message that never reached the queue can never be taken, so its expected slot
                // is released here.
                expectedQueueSize.decrementAndGet();
            }
        }
        log.debug("receiver: current queue size:{}, expected size:{}", messageQueue.size(),
                expectedQueueSize.get());
        // An empty receive, whether from a long-poll timeout or an error, always schedules another
        // receive. Each receiver slot therefore keeps polling without waiting for a consumer to
        // drop below the threshold.
        if (messages.size() == 0) {
            getMessageAndUpdateExpectedQueueSize();
        }
    }

    /**
     * 批量获取消息
     *
     * @param size 最大获取的消息数量
     * @return 返回消息列表
     */
    public Collection<Message> getMessages(int size) {
        ReceiveMessageRequest request = ReceiveMessageRequest.builder().queueUrl(sqsUrl)
                .waitTimeSeconds(reqTimeout).maxNumberOfMessages(size).build();
        List<Message> result = null;
        try {
            ReceiveMessageResponse futureResponse = sqsClient.receiveMessage(request).get();
            result = futureResponse.messages();
            if (result == null) {
                throw new RuntimeException("receive message response is null.");
            }
        } catch (Exception e) {
            // Failures become an empty list, and the caller then schedules a fresh receive.
            result = Collections.emptyList();
            log.warn("receive sqsMessage error", e);
        }
        return result;
    }

    /**
     * 删除消息
     *
     * @param message 需要删除的消息
     */
    public final void deleteMessage(Message message, boolean interest) {
        if (null == message) {
            return;
        }
        log.debug("delete message: {}", message.messageId());
        DeleteMessageRequest deleteMessageRequest = DeleteMessageRequest.builder().queueUrl(sqsUrl)
                .receiptHandle(message.receiptHandle()).build();
        // The async result is not awaited, so a failed delete is not reported here.
        sqsClient.deleteMessage(deleteMessageRequest);
    }

    public abstract Class<T> getEventClass();

    @Override
    public void successConsume(T event) {
        log.debug("consumer handle event success. eventId : [{}], eventName: [{}].", event.getEventID(),
                event.getEventName());
        log.debug("consumer: current queue size:{}, expected size:{}", messageQueue.size(),
                expectedQueueSize.get());
    }

    @Override
    public void exceptionCaught(T event, Exception e) {
        if (null != event) {
            log.warn("consumer handle event failed. eventId:[{}], eventName:[{}]", event.getEventID(),
                    event.getEventName(), e);
        } else {
            log.warn("Consumer handle event failed. event: null", e);
        }
    }

    @Override
    public void retry(T event) {
        // The retry runs consumeEvent again on the calling thread.
        consumeEvent(event);
    }

    @Override
    @PreDestroy
    public void shutdownGracefully() {
        log.info("shutdown consumer: {}.", this.getClass().getSimpleName());
        super.shutdownGracefully();
        // Stops new receives from being scheduled. Tasks already queued check this flag and return
        // without polling.
        canReceive = false;
        receiveExecutor.shutdown();
        // shutdown does not interrupt consumers blocked in take, so their loops keep running until
        // the threads are interrupted.
        consumeExecutor.shutdown();
        log.info("shutdown consumer {} complete.", this.getClass().getSimpleName());
    }
}
