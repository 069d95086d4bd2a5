// Stand-in for com.galnovia.aws.sns (the shared AWS SNS helper jar): its auto-configuration, which declares the SnsPublisher bean.
package com.galnovia.aws.sns;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Registered in META-INF/spring.factories, so that applications get an SnsPublisher bean.
 */
@Configuration(proxyBeanMethods = false)
@Import(SnsPublisher.class)
public class SnsAutoConfiguration {
}
