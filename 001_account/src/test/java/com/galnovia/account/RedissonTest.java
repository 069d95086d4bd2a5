/*
 * Checks that a Redisson lock is released when the thread holding it is interrupted mid-work. A
 * worker thread takes a lock, runs a loop of roughly 2.5 seconds and unlocks in finally, while the
 * test thread interrupts it and later asserts the lock is free. A fresh client is created before
 * each test and shut down after it.
 */
package com.galnovia.account;

import com.galnovia.account.utils.RedisKey;
import com.galnovia.common.redisson.RedisService;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.redisson.Redisson;
import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedissonTest {


    private final static Logger log = LoggerFactory.getLogger(RedissonTest.class);

    /**
     * volatile so the test thread's spin loop sees the worker's write.
     */
    private volatile boolean threadTwoScheduled = false;

    private RedissonClient redissonClient;

    RedisService redisService;



    public void execute() {
        String userId ="userId";

        redisService.tryLockAndUnlock(RedisKey.getUserAccountLockKey(userId), () -> {
            doBusiness();
        });
    }



    @Before
    public void create(){
        Config config = new Config();
        String url = "redis://192.168.1.23:6379";
        config.useSingleServer().setAddress(url).setDatabase(0);
        redissonClient = Redisson.create(config);
    }

    @After
    public void shutdown() {
        redissonClient.shutdown();
    }


    @Test
    public void lockThenInterruptNotCatchThenBroke() {
        Thread t = new Thread(() -> {
            RLock lock2 = redissonClient.getLock("concurrent-test2");
            try {
                threadTwoScheduled = true;
                // If the lock is not taken this returns early, and the finally block leaves it.
                if (!lock2.tryLock()){
                    return;
                }
                log.info("start to doBusiness");
                doBusiness();

                System.out.println("thread start to stop");
            }  catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                // Skips unlock on the early return, when this thread never held the lock.
                if (lock2.isHeldByCurrentThread()) {
                    lock2.unlock();
                }
                System.out.println("===========>" + lock2.isLocked());
            }

        });
        t.start();
        while (!threadTwoScheduled) {
            log.info("thread is not start");
        }

        try {
            // The flag is set before tryLock, so this pause lets the worker take the lock and
            // enter the loop before the interrupt.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        log.info("thread interrupt");

        // The worker's pending Thread.sleep throws InterruptedException, which doBusiness catches
        // outside its while, so the loop stops early and the finally block unlocks.
        t.interrupt();

        try {
            // Waits far longer than the 2.5 seconds the loop would take if it were not
            // interrupted.
            Thread.sleep(25000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        RLock lock = redissonClient.getLock("concurrent-test2");
        // Also passes if the worker never got the lock.
        Assert.assertFalse(lock.isLocked());
    }

    private void doBusiness() {
        log.info("doBusiness start");
        try {
            Integer count  = 0;
            // 100 passes of 25 ms each, about 2.5 seconds.
            while(count < 100){
                System.out.println("doBusiness =========> ");
                Thread.sleep(25);
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
