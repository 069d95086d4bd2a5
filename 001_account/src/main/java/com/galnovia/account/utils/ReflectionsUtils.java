/*
 * Scans the given package with the Reflections library on each call and returns the classes that
 * extend or implement tClass.
 */
package com.galnovia.account.utils;

import java.util.Set;

import org.reflections.Reflections;

public class ReflectionsUtils {

    public static <T> Set<Class<? extends T>> getSubClasses(String pack, Class<T> tClass) {
        Reflections reflections = new Reflections(pack);
        return reflections.getSubTypesOf(tClass);
    }
}
