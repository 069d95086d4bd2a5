/*
 * Sends blocking HTTP calls through one shared OkHttp client with a 15-second connect timeout and
 * a 30-second read timeout, restricted to the modern or compatible TLS connection specs.
 */
package com.galnovia.account.utils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClient {

    private static final Logger log = LoggerFactory.getLogger(HttpClient.class);

    private static final OkHttpClient client = new OkHttpClient.Builder()
        .readTimeout(30, TimeUnit.SECONDS)
        .connectTimeout(15, TimeUnit.SECONDS)
        .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,ConnectionSpec.COMPATIBLE_TLS))
        .build();

    /**
     * A non-2xx status throws a RuntimeException carrying the status message; otherwise the body
     * text is parsed as JSON into classType, and try-with-resources closes the response.
     */
    public static <T> T execute(Request request, Class<T> classType){
        try (Response response = client.newCall(request).execute()) {
            if(!response.isSuccessful()){
                throw new RuntimeException(response.message());
            }
            String content = response.body().string();
            return JSON.parseObject(content, classType);
        } catch (IOException e) {
            log.info("execute", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Only logs the response body and returns nothing; the status is not checked, and IO failures
     * are rethrown as RuntimeException.
     */
    public static void executeE(Request request){
        try {
            Response response = client.newCall(request).execute();
            log.info("response: {}", response.body().string());
        } catch (IOException e) {
            log.info("execute", e);
            throw new RuntimeException(e);
        }
    }
}
