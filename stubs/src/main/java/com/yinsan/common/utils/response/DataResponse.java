// Stand-in for com.yinsan.common.utils (the "yinsan" common utils jar): the envelope with a data payload.
package com.yinsan.common.utils.response;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Response envelope carrying data.
 */
@Getter
@Setter
@NoArgsConstructor
public class DataResponse<T> extends Response {

    private T data;

    public static <T> DataResponse<T> success(T data) {
        DataResponse<T> response = new DataResponse<>();
        response.setSuccess(true);
        response.setCode(SUCCESS_CODE);
        response.setMessage("success");
        response.data = data;
        return response;
    }
}
