// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): payment channel.
package com.galnovia.protoss.api.type;

public enum ChannelType {
    KAS,
    AYO,
    MANUAL,
    BNI,
    INSTAMONEY,
    MATAHARI
}
