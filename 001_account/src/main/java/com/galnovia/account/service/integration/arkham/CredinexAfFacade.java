/*
 * Feign client for the same "arkham" endpoint as AfFacade, GET /user/af/report with userId and
 * eventName. The distinct contextId "credinexAfApi" gives Spring Cloud OpenFeign a separate client
 * bean and configuration context for the same service.
 */
package com.galnovia.account.service.integration.arkham;

import com.yinsan.common.utils.response.Response;

import feign.Headers;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Component
@FeignClient(contextId = "credinexAfApi", name = "arkham")
@Headers("Content-Type: application/json")
public interface CredinexAfFacade {

    @GetMapping(path = "/user/af/report")
    Response reportToAF(@RequestParam("userId") Long userId, @RequestParam("eventName") String eventName);

}
