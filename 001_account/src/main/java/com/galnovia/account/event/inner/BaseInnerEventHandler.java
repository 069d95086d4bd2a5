/*
 * Base class for in-process event subscribers. Each instance adds itself to InnerEventReceiver's
 * static list in its constructor, and the receiver then calls handle for events whose name equals
 * getEventName.
 */
package com.galnovia.account.event.inner;

import com.galnovia.account.event.inner.handler.InnerEventReceiver;
import com.galnovia.account.service.BaseSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 内部事件订阅者
 */
public abstract class BaseInnerEventHandler extends BaseSupport {
    private static final Logger log = LoggerFactory.getLogger(BaseInnerEventHandler.class);


    /**
     * Registration runs before the subclass's fields are injected. Each instance built registers
     * again, so two instances of one class each handle the same event.
     */
    public BaseInnerEventHandler() {
        log.info("register inner EventHandler: {}", this.getClass().getSimpleName());
        InnerEventReceiver.register(this);
    }

    public abstract String getEventName();

    public abstract void handle(InnerEvent event);
}
