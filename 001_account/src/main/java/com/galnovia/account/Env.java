/*
 * Exposes the active Spring profile through static methods. Spring injects its Environment into
 * this component's instance setter, which stores it in a static field that every static check
 * reads, so calls made before the bean is created find that field null.
 */
package com.galnovia.account;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class Env {
    private final static Logger log = LoggerFactory.getLogger(Env.class);

    private static Environment environment;

    public static String PROD = "prod";
    public static String TEST = "test";
    public static String LOCAL = "local";

    public static String KEY = "spring.profiles.active";

    @Autowired
    public void setEnvironment(Environment env) {
        environment = env;
    }
    public static String getEnvironment() {
        return environment.getProperty(KEY);
    }

    public static boolean isTest() {
        // Compares the whole property value case-insensitively, so a missing property gives false
        // and a list such as "prod,test" matches none of the three checks.
        return TEST.equalsIgnoreCase(environment.getProperty(KEY));
    }


    public static boolean isLocal() {
        return LOCAL.equalsIgnoreCase(environment.getProperty(KEY));
    }

    public static boolean isProd() {
        return PROD.equalsIgnoreCase(environment.getProperty(KEY));
    }

}
