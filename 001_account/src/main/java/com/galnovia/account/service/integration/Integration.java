/*
 * Base for the service integrations. Both helpers call the supplier, log the response as JSON with
 * fastjson, and turn a non-success response into a BusinessException carrying the response's code
 * and message.
 */
package com.galnovia.account.service.integration;

import com.alibaba.fastjson.JSON;
import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.protoss.api.response.DataResponse;
import com.galnovia.protoss.api.response.Response;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Integration {

    private static final Logger log = LoggerFactory.getLogger(Integration.class);

    protected void exec(Supplier<Response> supplier){
        Response response = supplier.get();
        log.info("invoke micro service response: {}", JSON.toJSONString(response));
        if(!response.isSuccess()){
            throw new BusinessException(response.getCode(), response.getMessage());
        }
    }

    /**
     * Returns the response data only after the success check passes; the data is returned as-is.
     */
    protected <T> T execWithResult(Supplier<DataResponse<T>> supplier){
        DataResponse<T> response = supplier.get();
        log.info("invoke micro service response: {}", JSON.toJSONString(response));
        if(!response.isSuccess()){
            throw new BusinessException(response.getCode(), response.getMessage());
        }
        return response.getData();
    }
}
