package com.galnovia.account.utils;

import java.lang.management.ManagementFactory;

/**
 * Snowflake ids: 41 bits of milliseconds since 2020-01-01 UTC, 10 bits of worker id and 12 bits
 * of sequence within the millisecond. The worker id is derived from the process name
 * (pid@host), so instances on different hosts or processes get different ids.
 */
public class SnowflakeUtils {

    /**
     * 41 bits of milliseconds last about 69 years from this epoch.
     */
    private static final long EPOCH = 1577836800000L;

    private static final int WORKER_BITS = 10;

    private static final int SEQUENCE_BITS = 12;

    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

    /**
     * The mask clears the sign bit, so the remainder stays in 0 to 1023.
     */
    private static final long WORKER_ID =
        (ManagementFactory.getRuntimeMXBean().getName().hashCode() & 0x7fffffff) % (1L << WORKER_BITS);

    private static long lastTimestamp = -1L;

    private static long sequence = 0L;

    /**
     * Next id, strictly increasing within this process. If the clock goes back, or the 4096 ids
     * of one millisecond are used up, the id borrows the following millisecond instead of waiting.
     */
    public static synchronized long generateId() {
        // Max keeps the timestamp from going back when the clock does, or after a borrowed
        // millisecond.
        long timestamp = Math.max(System.currentTimeMillis(), lastTimestamp);
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                // Sequence is already 0 here, so the borrowed millisecond starts from sequence 0.
                timestamp++;
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        return ((timestamp - EPOCH) << (WORKER_BITS + SEQUENCE_BITS)) | (WORKER_ID << SEQUENCE_BITS) | sequence;
    }
}
