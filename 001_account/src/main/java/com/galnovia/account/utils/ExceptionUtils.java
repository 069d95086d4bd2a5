/*
 * Builds exceptions and logs a warning with the formatted message at the same time.
 */
package com.galnovia.account.utils;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.exception.IgnorableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionUtils {
    private static final Logger log = LoggerFactory.getLogger(ExceptionUtils.class);

    /**
     * The arguments fill only the log line, so the exception message keeps the raw format string
     * with its {} placeholders; the caller must throw the returned exception.
     */
    public static IgnorableException newIgnorableException(String messageFormat, Object... arguments) {
        log.warn(messageFormat, arguments);
        return new IgnorableException(messageFormat);
    }

    public static BusinessException newBusinessException(String messageFormat, Object... arguments) {
        log.warn(messageFormat, arguments);
        return new BusinessException(messageFormat);
    }
}
