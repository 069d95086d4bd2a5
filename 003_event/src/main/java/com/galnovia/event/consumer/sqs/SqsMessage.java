package com.galnovia.event.consumer.sqs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The SNS envelope an SQS message body holds; only the event and the message id are read, the
 * other envelope fields (Type, TopicArn, Timestamp, ...) are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SqsMessage {

    /**
     * The event JSON, URL-encoded.
     */
    @JsonProperty("Message")
    private String message;

    /**
     * The SNS message id. Events that have no id of their own take this one.
     */
    @JsonProperty("MessageId")
    private String messageID;

    public String getMessage() {
        return message;
    }

    public String getMessageID() {
        return messageID;
    }
}
