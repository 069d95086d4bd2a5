package com.galnovia.account.file.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a template field to a file column; FileReaderContext reads it by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FileColumnMapField {

    /**
     * Zero-based column index in the file.
     */
    int index();
}
