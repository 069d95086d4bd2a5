/*
 * Runs a real SqsEventConsumer against FakeSqs, a dynamic proxy for SqsAsyncClient, and checks
 * which receipt handles get deleted. setUp closes the client the consumer built, swaps FakeSqs in
 * by reflection, and registers a TestHandler whose outcome depends on orderID. deletedAfter queues
 * the messages plus a final "end" message; because one consumer thread takes messages in order,
 * the delete of "end" means every earlier message has been processed.
 */
package com.galnovia.event.consumer.sqs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galnovia.event.consumer.DisableEventGrayPolicyController;
import com.galnovia.event.consumer.TestHandler;
import com.galnovia.event.consumer.config.EventClientConfiguration;
import com.galnovia.event.consumer.exception.HandleFailureDoNotDeleteException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import software.amazon.awssdk.services.sqs.SqsAsyncClient;
import software.amazon.awssdk.services.sqs.model.DeleteMessageRequest;
import software.amazon.awssdk.services.sqs.model.DeleteMessageResponse;
import software.amazon.awssdk.services.sqs.model.Message;
import software.amazon.awssdk.services.sqs.model.ReceiveMessageRequest;
import software.amazon.awssdk.services.sqs.model.ReceiveMessageResponse;

/**
 * Which SQS messages BaseSqsEventConsumer deletes, through start() with one consumer thread, so
 * messages are handled in the order they are queued.
 */
public class BaseSqsEventConsumerTest {
    private final FakeSqs sqs = new FakeSqs();
    private final EventClientConfiguration config = new EventClientConfiguration();
    private SqsEventConsumer consumer;
    private TestHandler handler;

    @Before
    public void setUp() throws Exception {
        config.setDefaultHandlerActive(true);
        consumer = new SqsEventConsumer("id", "key", "http://queue", 1, 1, 2, 10, 1, 1, 100, 1);
        // sqsClient is private in the base class, so reflection is the only way to swap it; the
        // original is closed first so it is not left open.
        Field client = BaseSqsEventConsumer.class.getDeclaredField("sqsClient");
        client.setAccessible(true);
        ((SqsAsyncClient) client.get(consumer)).close();
        client.set(consumer, sqs.client());
        // TEST events: order 2 fails, order 3 fails asking to keep the message, others succeed
        handler = new TestHandler(consumer, config, new DisableEventGrayPolicyController(), e -> {
            if (e.getOrderID() == 2) {
                throw new IllegalStateException("failed");
            }
            if (e.getOrderID() == 3) {
                throw new HandleFailureDoNotDeleteException("keep");
            }
        });
        handler.register();
    }

    @After
    public void tearDown() {
        consumer.shutdownGracefully();
        config.setDefaultHandlerActive(false);
    }

    @Test
    public void keepsMessagesWithoutAParsedNamedEvent() throws Exception {
        // A body that is not JSON and an envelope whose event has no eventName are both expected
        // to stay undeleted.
        assertEquals(Collections.emptySet(), deletedAfter("not json", envelope("{\"orderID\":1}")));
    }

    @Test
    public void deletesOnEveryConsumeResultButDoNotDelete() throws Exception {
        Set<String> deleted = deletedAfter(
                envelope("{\"eventName\":\"TEST\",\"eventType\":\"NOTIFY\",\"orderID\":1}"),
                envelope("{\"eventName\":\"TEST\",\"orderID\":2}"),
                envelope("{\"eventName\":\"TEST\",\"orderID\":3}"),
                envelope("{\"eventName\":\"LOGIN\"}"));
        // r0 succeeds and r1 throws IllegalStateException, yet both are deleted; r2 throws
        // HandleFailureDoNotDeleteException and is kept; r3, a LOGIN event that no registered
        // handler takes, is deleted.
        assertEquals(Set.of("r0", "r1", "r3"), deleted);
        // an event without its own id takes the SNS message id
        assertEquals("sns-id", handler.handled.get(0).getEventID());
    }

    @Test
    public void handsOnABufferedMessageAfterReceivingStopped() throws Exception {
        // With canReceive false before start, nothing is pulled from FakeSqs, so the only message
        // is the one put straight into messageQueue.
        Field canReceive = BaseSqsEventConsumer.class.getDeclaredField("canReceive");
        canReceive.setAccessible(true);
        canReceive.set(consumer, false);
        consumer.start();
        consumer.messageQueue.put(Message.builder().receiptHandle("r0").body(envelope("{\"eventName\":\"TEST\"}")).build());
        assertEquals("r0", sqs.deleted.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void shutdownStopsTheConsumersAndClosesTheClient() throws Exception {
        consumer.start();
        consumer.shutdownGracefully();
        // awaitTermination returning true shows the consumer threads stopped within 10 seconds,
        // and closed shows the client was closed.
        assertTrue(consumer.consumeExecutor.awaitTermination(10, TimeUnit.SECONDS));
        assertTrue(sqs.closed);
    }

    /**
     * Queues the bodies (receipt handles r0, r1, ...) and then a plain TEST event whose delete
     * marks the end; returns the receipt handles deleted before it.
     */
    private Set<String> deletedAfter(String... bodies) throws InterruptedException {
        for (int i = 0; i < bodies.length; i++) {
            sqs.inbox.add(Message.builder().receiptHandle("r" + i).body(bodies[i]).build());
        }
        sqs.inbox.add(Message.builder().receiptHandle("end").body(envelope("{\"eventName\":\"TEST\"}")).build());
        consumer.start();
        Set<String> deleted = new HashSet<>();
        // poll returns null after 10 seconds without a delete; null is not "end", so the loop body
        // runs and assertNotNull fails instead of waiting forever.
        for (String receipt = sqs.deleted.poll(10, TimeUnit.SECONDS); !"end".equals(receipt);
             receipt = sqs.deleted.poll(10, TimeUnit.SECONDS)) {
            assertNotNull("the last message was not deleted", receipt);
            deleted.add(receipt);
        }
        return deleted;
    }

    private static String envelope(String eventJson) {
        // The event JSON is URL-encoded into Message and MessageId is always "sns-id"; Type and
        // TopicArn are filler that SqsMessage ignores.
        return "{\"Type\":\"Notification\",\"MessageId\":\"sns-id\",\"TopicArn\":\"arn:test\",\"Message\":\""
                + URLEncoder.encode(eventJson, StandardCharsets.UTF_8) + "\"}";
    }

    /**
     * SqsAsyncClient double: receive long-polls an in-memory inbox, delete records the receipt handle,
     * close is noted.
     */
    private static class FakeSqs implements InvocationHandler {
        final LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<String> deleted = new LinkedBlockingQueue<>();
        /**
         * Volatile because close may run on a consumer thread while the test thread reads the
         * flag.
         */
        volatile boolean closed;

        SqsAsyncClient client() {
            return (SqsAsyncClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{SqsAsyncClient.class}, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws InterruptedException {
            if (method.getName().equals("receiveMessage")) {
                List<Message> batch = new ArrayList<>();
                // Waits at most 100 ms for a first message, so an empty inbox returns an empty
                // batch instead of blocking the consumer.
                Message first = inbox.poll(100, TimeUnit.MILLISECONDS);
                if (first != null) {
                    batch.add(first);
                    // Then takes the rest without waiting, up to the request's limit in total;
                    // with a limit of 10, that is the first message plus at most 9 more.
                    inbox.drainTo(batch, ((ReceiveMessageRequest) args[0]).maxNumberOfMessages() - 1);
                }
                return CompletableFuture.completedFuture(ReceiveMessageResponse.builder().messages(batch).build());
            }
            if (method.getName().equals("deleteMessage")) {
                deleted.add(((DeleteMessageRequest) args[0]).receiptHandle());
                return CompletableFuture.completedFuture(DeleteMessageResponse.builder().build());
            }
            if (method.getName().equals("close")) {
                closed = true;
                return null;
            }
            // Any other client method fails loudly, so an unexpected call shows up in the test.
            throw new UnsupportedOperationException(method.getName());
        }
    }
}
