// Stand-in for com.yinsan.common.utils (the "yinsan" common utils jar): the unchecked business error.
package com.yinsan.common.utils.exception;

import lombok.Getter;

/**
 * Unchecked business error, with an optional code.
 */
@Getter
public class BusinessException extends RuntimeException {

    public static final String DEFAULT_CODE = "500";

    private final String code;

    public BusinessException(String message) {
        this(DEFAULT_CODE, message);
    }

    public BusinessException(String code, String message) {
        super(message);
        this.code = code;
    }
}
