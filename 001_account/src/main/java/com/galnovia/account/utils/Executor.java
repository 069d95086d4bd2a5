/*
 * A no-argument task, which MDCUtils.exec runs inside a trace-id scope.
 */
package com.galnovia.account.utils;

public interface Executor {

    void exec();
}
