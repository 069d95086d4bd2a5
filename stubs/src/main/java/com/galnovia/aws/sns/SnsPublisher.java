// Stand-in for com.galnovia.aws.sns (the shared AWS SNS helper jar): publishes events to SNS with the AWS SDK.
package com.galnovia.aws.sns;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sns.SnsAsyncClient;
import software.amazon.awssdk.services.sns.model.PublishRequest;

/**
 * Publishes the JSON of an event to an SNS topic. Credentials and region come from the settings
 * aws.sns.*; the SDK takes the endpoint from AWS_ENDPOINT_URL_SNS when it is set.
 */
public class SnsPublisher {

    private static final Logger log = LoggerFactory.getLogger(SnsPublisher.class);

    private final ObjectMapper mapper = new ObjectMapper().findAndRegisterModules()
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

    private final SnsAsyncClient snsClient;

    public SnsPublisher(@Value("${aws.sns.aws-id}") String awsId,
                        @Value("${aws.sns.aws-key}") String awsKey,
                        @Value("${aws.sns.region}") String region) {
        this.snsClient = SnsAsyncClient.builder()
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create(awsId, awsKey)))
                .region(Region.of(region))
                .build();
    }

    /**
     * The callback gets true when SNS accepted the message, false when serializing or sending failed.
     */
    public void publish(String topicArn, Object event, Consumer<Boolean> callback) {
        String message;
        try {
            message = mapper.writeValueAsString(event);
        } catch (JsonProcessingException e) {
            log.error("can't serialize event {}", event, e);
            callback.accept(false);
            return;
        }
        PublishRequest request = PublishRequest.builder().topicArn(topicArn).message(message).build();
        snsClient.publish(request).whenComplete((response, error) -> {
            if (error != null) {
                log.error("publish to {} failed", topicArn, error);
                callback.accept(false);
            } else {
                log.debug("published to {}, messageId={}", topicArn, response.messageId());
                callback.accept(true);
            }
        });
    }
}
