/*
 * Feign client for the "arkham" service that sends a GET to /user/af/report with userId and
 * eventName as query parameters and returns the generic Response; contextId "afApi" names this
 * client.
 */
package com.galnovia.account.service.integration.arkham;

import com.yinsan.common.utils.response.Response;

import feign.Headers;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Component
@FeignClient(contextId = "afApi", name = "arkham")
@Headers("Content-Type: application/json")
public interface AfFacade {

    @GetMapping(path = "/user/af/report")
    Response reportToAF(@RequestParam("userId") Long userId, @RequestParam("eventName") String eventName);

}
