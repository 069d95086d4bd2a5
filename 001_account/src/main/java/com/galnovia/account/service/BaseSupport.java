/*
 * Abstract base that service subclasses extend to get infrastructure shortcuts next to what
 * EventService gives them. Every method is a one-line delegation. Lock-guarded runs, run-once
 * distributed tasks, Redis publishing, topics and queues go to the injected RedisService.
 * Transactional execution goes to TransactionService, and object events go to EventPublisher.
 * Spring must inject both fields before any of these methods is called.
 */
package com.galnovia.account.service;

import com.galnovia.account.service.msg.EventService;
import com.galnovia.account.utils.EventPublisher;
import com.galnovia.common.redisson.Executor;
import com.galnovia.common.redisson.RedisService;

import java.util.function.Supplier;

import org.redisson.api.RQueue;
import org.redisson.api.RTopic;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseSupport extends EventService {

    @Autowired
    protected RedisService redisService;

    @Autowired
    protected TransactionService transactionService;

    /**
     * Returns RedisService's boolean as is, so callers learn from it whether the executor ran
     * under the lock.
     */
    public boolean tryLockAndUnlock(String lockKey, Executor executor) {
        return redisService.tryLockAndUnlock(lockKey, executor);
    }

    public boolean distributedTaskOnce(String lockKey, Executor executor) {
        return redisService.distributedTaskOnce(lockKey, executor);
    }

    /**
     * This overload returns the supplier's result through RedisService instead of a boolean.
     */
    public <T> T tryLockAndUnlock(String lockKey, Supplier<T> executor) {
        return redisService.tryLockAndUnlock(lockKey, executor);
    }

    public void publish(String channel, String content) {
        redisService.publish(channel, content);
    }

    /**
     * Publishes an in-process event (an InnerEvent) through EventPublisher; unlike the method
     * above, nothing goes through Redis.
     */
    public void publish(Object event) {
        EventPublisher.publish(event);
    }

    protected RTopic getTopic(String cacheKey) {
        return redisService.getTopic(cacheKey);
    }
    protected RQueue<Long> getQueue(String cacheKey) {
        return redisService.getQueue(cacheKey);
    }
    /**
     * Takes the account package's own Executor type, not the redisson Executor used by the lock
     * methods. The two are separate types with the same simple name.
     */
    public void transactionTemplateExec(com.galnovia.account.utils.Executor executor) {
        transactionService.exec(executor);
    }
}
