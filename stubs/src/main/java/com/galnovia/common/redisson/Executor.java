// Stand-in for com.galnovia.common.redisson (the shared Redisson helper jar): a task run under a lock.
package com.galnovia.common.redisson;

@FunctionalInterface
public interface Executor {

    void exec();
}
