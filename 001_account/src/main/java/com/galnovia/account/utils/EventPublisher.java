/*
 * Keeps the Spring application context in a static field so static code can publish application
 * events; publish works only after Spring has created this bean and called setApplicationContext.
 */
package com.galnovia.account.utils;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class EventPublisher  implements ApplicationContextAware {

    public static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(@NotNull ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    public static void publish(Object event) {
        applicationContext.publishEvent(event);
    }
}
