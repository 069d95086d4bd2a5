/*
 * Evaluates a Spring Expression Language string against a root object and reduces the result to a
 * boolean.
 */
package com.galnovia.account.service.rule;

import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Component;

@Component
public class SpelExecutor {
    private static final ExpressionParser parser = new SpelExpressionParser();

    public boolean execute(String spelStr, Object obj){
        // The expression is parsed again on every call, and a null result counts as false.
        return Boolean.TRUE.equals(parser.parseExpression(spelStr).getValue(obj, Boolean.class));
    }

}
