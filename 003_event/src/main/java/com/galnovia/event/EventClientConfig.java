/*
 * Makes Spring scan every component under com.galnovia.event when this class is registered.
 */
package com.galnovia.event;

import org.springframework.context.annotation.ComponentScan;

@ComponentScan(basePackages = {"com.galnovia.event"})
public class EventClientConfig {

}
