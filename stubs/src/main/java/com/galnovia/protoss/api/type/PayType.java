// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): how a payment is paid.
package com.galnovia.protoss.api.type;

public enum PayType {
    FULL
}
