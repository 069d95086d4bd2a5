// Stand-in for com.galnovia.common.redisson (the shared Redisson helper jar): locks, topics, queues and objects over Redisson.
package com.galnovia.common.redisson;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.annotation.PreDestroy;

import org.redisson.Redisson;
import org.redisson.api.RLock;
import org.redisson.api.RQueue;
import org.redisson.api.RTopic;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * Redis helper over its own RedissonClient, built from the setting redisson.address. A lock held
 * elsewhere is waited for up to LOCK_WAIT_SECONDS (work started under a lock, such as the booking
 * after a payment, then runs once the lock is free); a distributed task does not wait.
 */
public class RedisService {

    private static final Logger log = LoggerFactory.getLogger(RedisService.class);

    private static final long LOCK_WAIT_SECONDS = 5;

    private final RedissonClient redissonClient;

    public RedisService(@Value("${redisson.address:redis://127.0.0.1:6379}") String address) {
        Config config = new Config();
        config.useSingleServer().setAddress(address);
        this.redissonClient = Redisson.create(config);
    }

    /**
     * Runs the executor under the lock; false when the lock is held elsewhere.
     */
    public boolean tryLockAndUnlock(String lockKey, Executor executor) {
        return runLocked(lockKey, ran(executor), LOCK_WAIT_SECONDS) != null;
    }

    /**
     * Runs the supplier under the lock and returns its value; null when the lock stays held
     * elsewhere.
     */
    public <T> T tryLockAndUnlock(String lockKey, Supplier<T> supplier) {
        return runLocked(lockKey, supplier, LOCK_WAIT_SECONDS);
    }

    /**
     * Runs the task only on the instance that gets the lock; true if this instance ran it.
     */
    public boolean distributedTaskOnce(String lockKey, Executor executor) {
        return runLocked(lockKey, ran(executor), 0) != null;
    }

    /**
     * The executor as a supplier that answers TRUE once it has run.
     */
    private static Supplier<Boolean> ran(Executor executor) {
        return () -> {
            executor.exec();
            return Boolean.TRUE;
        };
    }

    private <T> T runLocked(String lockKey, Supplier<T> supplier, long waitSeconds) {
        RLock lock = redissonClient.getLock(lockKey);
        try {
            if (!lock.tryLock(waitSeconds, -1, TimeUnit.SECONDS)) {
                log.info("lock {} is held elsewhere", lockKey);
                return null;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        try {
            return supplier.get();
        } finally {
            lock.unlock();
        }
    }

    public void publish(String channel, String content) {
        redissonClient.getTopic(channel).publish(content);
    }

    public RTopic getTopic(String channel) {
        return redissonClient.getTopic(channel);
    }

    public <V> RQueue<V> getQueue(String key) {
        return redissonClient.getQueue(key);
    }

    public Object getObject(String key) {
        return redissonClient.getBucket(key).get();
    }

    public void setObjectExpire(String key, Object value, long seconds) {
        redissonClient.getBucket(key).set(value, Duration.ofSeconds(seconds));
    }

    @PreDestroy
    public void shutdown() {
        redissonClient.shutdown();
    }
}
