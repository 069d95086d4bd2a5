/*
 * A Spring application event whose only content is its source object.
 */
package com.galnovia.account.event;

import org.springframework.context.ApplicationEvent;

public class PaidOffEvent extends ApplicationEvent {

    public PaidOffEvent(Object source) {
        super(source);
    }

}
