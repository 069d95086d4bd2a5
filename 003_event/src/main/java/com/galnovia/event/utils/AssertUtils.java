package com.galnovia.event.utils;

/**
 * {@link AssertUtils} checks method or constructor input parameter nullness and blankness.
 */
public class AssertUtils {

  /** Checks not null, otherwise throws an {@link AssertionError} with {@code errMsg}. */
  public static <T> T checkNoNull(T obj, String errMsg) {
    if (obj == null) {
      // error always throws, so obj is returned only when it is not null.
      error(errMsg);
    }
    return obj;
  }

  /**
   * Checks not blank, otherwise throws an {@link AssertionError} with {@code errMsg}.
   */
  public static String checkNonBlank(String param, String errMsg) {
    if (StringUtils.isBlank(param)) {
      error(errMsg);
    }
    return param;
  }

  /**
   * Reports an error by throwing an {@link AssertionError}.
   *
   * @param errMsg error message
   */
  public static void error(String errMsg) {
    throw new AssertionError(errMsg);
  }

}
