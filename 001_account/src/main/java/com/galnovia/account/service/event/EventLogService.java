package com.galnovia.account.service.event;

import org.springframework.stereotype.Service;

/**
 * Log service for consumed events, handed to EventConsumer by ConsumerConfiguration. Nothing calls
 * it yet, so it has no methods; EventConsumer.newInstanceFromEvent builds the FailedEventLog a
 * failure would be saved as, through FailedEventLogRpt.
 */
@Service
public class EventLogService {

}
