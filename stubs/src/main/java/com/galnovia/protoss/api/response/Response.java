// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): the response envelope.
package com.galnovia.protoss.api.response;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Response envelope: success flag, code and message.
 */
@Getter
@Setter
@NoArgsConstructor
public class Response {

    public static final String SUCCESS_CODE = "0";

    private boolean success;

    private String code;

    private String message;

    public static Response success() {
        Response response = new Response();
        response.success = true;
        response.code = SUCCESS_CODE;
        response.message = "success";
        return response;
    }
}
