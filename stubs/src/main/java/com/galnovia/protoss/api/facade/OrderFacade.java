// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): its order facade, as a Feign client. The account calls none of its endpoints.
package com.galnovia.protoss.api.facade;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(contextId = "orderFacade", name = "protoss", path = "/facade/order")
public interface OrderFacade {
}
