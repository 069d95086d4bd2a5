// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): direction of a money flow.
package com.galnovia.protoss.api.type;

public enum FlowSide {
    IN,
    OUT
}
