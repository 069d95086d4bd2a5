/*
 * Central Spring configuration for the service: enables scheduled tasks, JPA auditing, service
 * discovery and Feign clients scanned from the packages of the four listed facade and API classes.
 * It switches off Spring Boot's Redis auto-configuration while importing RedisService, the
 * exception advice, a Spring context helper and the event client setup, and defines a
 * load-balanced RestTemplate and the multipart resolver bean.
 */
package com.galnovia.account.config;

import com.galnovia.account.service.integration.arkham.AfFacade;
import com.galnovia.common.redisson.RedisService;
import com.galnovia.arkham.api.RiskControlApi;
import com.galnovia.event.EventClientConfig;
import com.galnovia.protoss.api.facade.OrderFacade;
import com.galnovia.protoss.api.facade.ProtossAccountFacade;
import com.galnovia.springboot.filter.RestControllerExceptionAdvice;
import com.galnovia.springboot.utils.SpringContextUtil;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisReactiveAutoConfiguration;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

@Configuration
@EnableScheduling
@EnableJpaAuditing
@EnableFeignClients(basePackageClasses = {OrderFacade.class,ProtossAccountFacade.class,AfFacade.class,RiskControlApi.class})
@EnableDiscoveryClient
@EnableAutoConfiguration(exclude ={RedisAutoConfiguration.class,
        RedisReactiveAutoConfiguration.class})
@Import({RestControllerExceptionAdvice.class, SpringContextUtil.class, RedisService.class, EventClientConfig.class})
public class BeanConfig {

    // @LoadBalanced lets requests address other services by their discovery name, resolved through
    // the client load balancer.
    @Bean
    @LoadBalanced
    public RestTemplate getRestTemplate() {
        return new RestTemplate();
    }

    // multipartResolver is the bean name Spring's dispatcher looks up for multipart handling.
    @Bean(name = "multipartResolver")
    public MultipartResolver multipartResolver() {
        CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver();
        // 20971520 bytes is 20 × 1024 × 1024, a 20 MiB cap on the whole upload, with the same cap
        // applied per file on the next line.
        multipartResolver.setMaxUploadSize(20971520);
        multipartResolver.setMaxUploadSizePerFile(20971520);
        return multipartResolver;
    }

}
