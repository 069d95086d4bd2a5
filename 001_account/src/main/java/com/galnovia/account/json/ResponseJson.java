/*
 * Prints the Jackson JSON form of Response.success() to standard output when run as a standalone
 * main, and prints the stack trace if serialization fails.
 */
package com.galnovia.account.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.yinsan.common.utils.response.Response;

public class ResponseJson {
    static ObjectMapper mapper = new ObjectMapper();

    public static void main(String[] args) {
        try {
            System.out.println(mapper.writeValueAsString(Response.success()));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }
}
