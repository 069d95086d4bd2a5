/*
 * Binds the aws.sqs properties into three string fields through its setters and publishes two
 * beans. The first is an EventConsumer built from those fields, fixed tuning numbers and the
 * EventLogService. The second is a JPA transaction manager. get reads awsId, awsKey and awsUrl
 * when Spring calls it, so those fields must already be bound by then.
 */
package com.galnovia.account.event.config;

import com.galnovia.account.event.EventConsumer;
import com.galnovia.account.service.event.EventLogService;

import javax.persistence.EntityManagerFactory;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

@ConfigurationProperties(prefix = "aws.sqs")
@Configuration
public class ConsumerConfiguration {

    /**
     * Filled from aws.sqs.aws-id (or aws.sqs.awsId) by Spring Boot's relaxed binding, through
     * setAwsId.
     */
    public String awsId;

    public String awsKey;

    public String awsUrl;

    @Bean
    public EventConsumer get(EventLogService eventLogService) {
        int receiverParallel = 5;// 限流器个数
        // The value is copied from receiverParallel, so each limiter starts with 5 upstream
        // workers.
        int consumeParallel = receiverParallel;// 各个限流器默认上游并行数
        int handleParallel = 10;//  执行器处理并行数
        int onceSize = 10;// 从sqs每次获取消息的笔数
        int reqTimeout = 20; // 执行器每次执行request的超时时间
        int receiverThreshold = 30; // 限流器可接受的最大阈值
        int queueSize = 100;// 执行器等待队列大小
        int handleTimeout = 10; // 执行器handle方法执行的超时时间

        // Every value is passed by position, and most are ints, so swapping two of them still
        // compiles but changes the tuning.
        return new EventConsumer(awsId, awsKey,
                awsUrl, receiverParallel, consumeParallel, handleParallel, onceSize, reqTimeout, receiverThreshold, queueSize,  handleTimeout, eventLogService);
    }


    @Bean
    public PlatformTransactionManager transactionManager(EntityManagerFactory emf) {
        JpaTransactionManager transactionManager = new JpaTransactionManager();
        transactionManager.setEntityManagerFactory(emf);
        return transactionManager;
    }

    public void setAwsId(final String awsId) {
        this.awsId = awsId;
    }

    public void setAwsKey(final String awsKey) {
        this.awsKey = awsKey;
    }

    public void setAwsUrl(final String awsUrl) {
        this.awsUrl = awsUrl;
    }

    public String getAwsId() {
        return awsId;
    }

    public String getAwsKey() {
        return awsKey;
    }

    public String getAwsUrl() {
        return awsUrl;
    }
}
