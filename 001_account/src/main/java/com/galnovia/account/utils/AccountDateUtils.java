/*
 * Date helpers built on a shared date utility, adding a clock that the test environment can
 * override with a date stored in Redis. Spring builds the bean, and afterPropertiesSet copies the
 * injected RedisService into a static field. getNow and setNow are static, so they work only after
 * that bean is initialised.
 */
package com.galnovia.account.utils;

import com.yinsan.common.utils.date.DateUtils;
import com.galnovia.account.Env;
import com.galnovia.common.redisson.RedisService;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccountDateUtils extends DateUtils implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(AccountDateUtils.class);

    public static String yyyyMMdd = "yyyyMMdd";

    @Autowired
    private RedisService injectedRedisService;
    private static RedisService redisService;


    /**
     * Signed day count, negative when dateEnd is before dateStart, unlike daysBetween, which
     * always returns the absolute value.
     */
    public static long between(LocalDate dateStart, LocalDate dateEnd) {
        return dateStart.until(dateEnd, ChronoUnit.DAYS);
    }

    public static LocalDate getNow(){
        // In test environments a date saved by setNow replaces the system date, and the real date
        // is used when none is stored.
        if(Env.isTest()) {
            LocalDate date = (LocalDate) redisService.getObject(RedisKey.getTestDateKey());
            if (Objects.isNull(date)) {
                return LocalDate.now();
            }
            log.info("current date: {}", date);
            return date;
        }
        return LocalDate.now();
    }

    public static void setNow(LocalDate date){
        // 25 * 24 * 3600 = 2,160,000, the number of seconds in 25 days; once the key lapses,
        // getNow falls back to the real date.
        redisService.setObjectExpire(RedisKey.getTestDateKey(), date, 25 * 24 * 3600);
    }

    public static long daysBetween(LocalDate date1, LocalDate date2) {
        return Math.abs(ChronoUnit.DAYS.between(date1, date2));
    }

    public static LocalDateTime parseLocalDateTime(String date) {
        return parseLocalDateTime(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static LocalDate parseLocalDate(String dateStr, String pattern ) {
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(pattern);
        return LocalDate.parse(dateStr,dateTimeFormatter);
    }

    @Override
    public void afterPropertiesSet() {
        redisService = injectedRedisService;
    }
}
