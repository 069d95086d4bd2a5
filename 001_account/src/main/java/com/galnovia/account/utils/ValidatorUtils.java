/*
 * Runs Bean Validation through Hibernate Validator and turns the first constraint violation into
 * an IllegalArgumentException.
 */
package com.galnovia.account.utils;

import java.util.Objects;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.hibernate.validator.HibernateValidator;

public class ValidatorUtils {

    /**
     * failFast stops at the first failing constraint, so at most one violation normally comes
     * back.
     */
    private static final Validator VALIDATOR =
            Validation.byProvider(HibernateValidator.class)
                    .configure()
                    .failFast(true)
                    .buildValidatorFactory()
                    .getValidator();

    public static <T> void validate(T t) {
        Set<ConstraintViolation<T>> result = VALIDATOR.validate(t);
        ConstraintViolation<T> constraintViolation = result.stream().findFirst().orElse(null);
        if (Objects.isNull(constraintViolation)) {
            return;
        }
        // The property path and the message are joined with no space, so path amount and message
        // must not be null give "amountmust not be null".
        String message = "Parameter validation failed, " + constraintViolation.getPropertyPath() + constraintViolation.getMessage();
        throw new IllegalArgumentException(message);
    }
}
