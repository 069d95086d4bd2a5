// Stand-in for com.galnovia.aws.sns (the shared AWS SNS helper jar): base class of the events sent through SNS to SQS.
package com.galnovia.aws.sns;

/**
 * Base of the events published with SnsPublisher.
 */
public class SqsEvent {
}
