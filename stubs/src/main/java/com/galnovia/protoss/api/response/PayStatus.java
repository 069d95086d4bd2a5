// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): status of a payment.
package com.galnovia.protoss.api.response;

public enum PayStatus {
    PENDING,
    SUCCESS,
    FAILURE,
    CLOSE
}
