// Stand-in for com.yinsan.common.utils (the "yinsan" common utils jar): the JSON envelope the controllers return.
package com.yinsan.common.utils.response;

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

    public Response(boolean success, String code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public static Response success() {
        return new Response(true, SUCCESS_CODE, "success");
    }

    public static Response fail(String code, String message) {
        return new Response(false, code, message);
    }
}
