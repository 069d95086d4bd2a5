package com.galnovia.event.sender;

import com.galnovia.event.event.Event;
import com.galnovia.event.event.EventBase;

import java.util.concurrent.CompletableFuture;

import software.amazon.awssdk.services.sns.model.PublishResponse;

/**
 * send event to SNS
 *
 */
public interface EventSender<T extends EventBase<T>> {

  /**
   * Sends event to SNS topic with the given ARN.
   *
   * @param event event
   * @param arn sns topic arn
   */
  CompletableFuture<PublishResponse> sendEvent(T event, String arn);

  /**
   * This callback method will be called when an exception occurs in sending event to SNS.
   *
   * @param event event to send
   * @param ex exception information
   */
  void sendFailedCallback(Event event, Throwable ex);

  /**
   * This callback method will be called when finish sending message to SNS successfully.
   *
   * @param event event to send
   */
  void sendSuccessCallback(T event);
}
