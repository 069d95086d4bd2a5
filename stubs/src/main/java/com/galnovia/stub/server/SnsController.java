// Stand-in server for AWS SNS: answers the Publish action that the AWS SDK sends.
package com.galnovia.stub.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Keeps the published messages in memory; GET /stand-in/sns/messages lists them.
 */
@RestController
public class SnsController {

    private static final Logger log = LoggerFactory.getLogger(SnsController.class);

    private final List<Map<String, String>> messages = new CopyOnWriteArrayList<>();

    /**
     * Unlike SNS, this accepts any TopicArn without checking that the topic exists, and TargetArn
     * or PhoneNumber cannot replace it. Subject and attributes are ignored, and nothing reaches
     * subscribers.
     */
    @PostMapping(path = "/", params = "Action=Publish", produces = MediaType.TEXT_XML_VALUE)
    public String publish(@RequestParam("TopicArn") String topicArn, @RequestParam("Message") String message) {
        String messageId = UUID.randomUUID().toString();
        Map<String, String> record = new LinkedHashMap<>();
        record.put("messageId", messageId);
        record.put("topicArn", topicArn);
        record.put("message", message);
        messages.add(record);
        log.info("sns publish topicArn={} messageId={} message={}", topicArn, messageId, message);
        return "<PublishResponse xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\">"
                + "<PublishResult><MessageId>" + messageId + "</MessageId></PublishResult>"
                + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata>"
                + "</PublishResponse>";
    }

    @GetMapping("/stand-in/sns/messages")
    public List<Map<String, String>> messages() {
        log.info("list sns messages, count={}", messages.size());
        return messages;
    }
}
