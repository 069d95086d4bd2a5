// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): the envelope with a data payload.
package com.galnovia.protoss.api.response;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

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
