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
import software.amazon.awssdk.services.sns.SnsAsyncClientBuilder;
import software.amazon.awssdk.services.sns.model.PublishRequest;
import software.amazon.awssdk.services.sns.model.PublishResponse;

public class SnsEventSender implements EventSender<Event> {
  public static Logger log = LoggerFactory.getLogger(SnsEventSender.class);
  private SnsAsyncClient snsClient;

  public SnsEventSender(String awsId, String awsKey, Region region) {

    AwsBasicCredentials awsCredentials = AwsBasicCredentials.create(awsId, awsKey);
    StaticCredentialsProvider credentials = StaticCredentialsProvider.create(awsCredentials);
    SnsAsyncClientBuilder builder =
        SnsAsyncClient.builder().region(region).credentialsProvider(credentials);
    this.snsClient = builder.build();
  }

  /**
   * sends message to SNS
   *
   * @param event Event
   * @param arn SNS Arn
   */
  @Override
  public final CompletableFuture<PublishResponse> sendEvent(Event event, String arn) {

    CompletableFuture<PublishResponse> futureResult;
    try {
      PublishRequest publishRequest =
          PublishRequest.builder()
              .message(JsonUtils.objectMapper.writeValueAsString(event))
              .topicArn(arn)
              .build();

      futureResult = snsClient.publish(publishRequest);
      // The callbacks run on the async executor after publish completes; their result is not
      // chained, so an exception thrown inside a callback does not reach the caller.
      futureResult.whenCompleteAsync(
          (response, ex) -> {
            // response is only read when ex is null, since it is null on failure.
            if (null == ex) {
              log.debug(
                  "Sent msg to sns, msg id {}, status - {}",
                  response.messageId(),
                  response.sdkHttpResponse().statusCode());
              sendSuccessCallback(event);
            } else {
              sendFailedCallback(event, ex);
            }
          });
    } catch (Exception e) {
      sendFailedCallback(event, e);
      futureResult = new CompletableFuture<>();
      futureResult.completeExceptionally(e);
    }
    return futureResult;
  }

  /**
   * This callback method will be called when an exception occurs in sending event to SNS. The
   * failure is logged as a warning.
   *
   * @param event event to send
   * @param ex exception information
   */
  @Override
  public void sendFailedCallback(Event event, Throwable ex) {
    // The event is passed to the placeholder and ex last, so SLF4J logs it as the throwable
    // together with its stack trace.
    log.warn("send event:{} failed.", event, ex);
  }

  /**
   * This callback method will be called when finish sending message to SNS successfully. Developers
   * could override this method for logging or recording business info.
   *
   * @param event event to send
   */
  @Override
  public void sendSuccessCallback(Event event) {
    log.debug("send event:{} success.", event);
  }
}
