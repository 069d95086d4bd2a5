// Stand-in for com.galnovia.springboot (the shared Spring Boot helper jar): turns controller exceptions into a failed Response.
package com.galnovia.springboot.filter;

import com.yinsan.common.utils.exception.BusinessException;
import com.yinsan.common.utils.response.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * A BusinessException becomes a failed Response with its code and message; any other exception a
 * failed Response with its message.
 */
@RestControllerAdvice
public class RestControllerExceptionAdvice {

    private static final Logger log = LoggerFactory.getLogger(RestControllerExceptionAdvice.class);

    public static final String ERROR_CODE = "500";

    @ExceptionHandler(BusinessException.class)
    public Response handleBusinessException(BusinessException e) {
        log.warn("business exception: {}", e.getMessage());
        return Response.fail(e.getCode(), e.getMessage());
    }

    @ExceptionHandler(Exception.class)
    public Response handleException(Exception e) {
        log.error("unexpected exception", e);
        return Response.fail(ERROR_CODE, e.getMessage());
    }
}
