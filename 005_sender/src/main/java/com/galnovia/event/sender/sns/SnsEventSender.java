package com.galnovia.event.sender.sns;

import com.galnovia.event.event.Event;
import com.galnovia.event.sender.EventSender;
import com.galnovia.event.utils.JsonUtils;

import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sns.SnsAsyncClient;
import software.amazon.awssdk.services.sns.model.PublishRequest;
import software.amazon.awssdk.services.sns.model.PublishResponse;

/**
 * Sns event sender
 * <p>
 *
 */
public class SnsEventSender implements EventSender<Event> {

    public static Logger log = LoggerFactory.getLogger(SnsEventSender.class);

    private SnsAsyncClient snsClient;

    /**
     * Builds one async client with fixed credentials for the region; every send reuses it.
     */
    public SnsEventSender(String awsId, String awsKey, Region region) {
        AwsBasicCredentials basicCredentials = AwsBasicCredentials.create(awsId, awsKey);
        StaticCredentialsProvider credentialsProvider = StaticCredentialsProvider.create(basicCredentials);
        snsClient = SnsAsyncClient.builder()
                .region(region)
                .credentialsProvider(credentialsProvider)
                .build();
    }

    @Override
    public final void sendEvent(Event event, String snsArn) {

        try {
            PublishRequest request = PublishRequest.builder()
                    .message(JsonUtils.objectMapper.writeValueAsString(event))
                    .topicArn(snsArn)
                    .build();

            // Returns without waiting; the publish completes later on the SDK's threads.
            CompletableFuture<PublishResponse> futureResult = snsClient.publish(request);
            // The success callback runs on the common pool after the response arrives.
            futureResult.thenApplyAsync(result -> {
                log.info("Sent msg to sns, msg id {}, status - {}",
                        result.messageId(),
                        result.sdkHttpResponse().statusCode());
                sendSuccessCallback(event);
                return null;
            });

        } catch (Exception e) {
            sendFailedCallback(event, e);
        }
    }

    @Override
    public void sendFailedCallback(Event event, Exception ex) {
        log.warn("send event:{} failed.", event, ex);
    }

    @Override
    public void sendSuccessCallback(Event event) {
        log.info("send event:{} success.", event);
    }
}
