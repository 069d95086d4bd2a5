// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): the calling platform.
package com.galnovia.protoss.api.request.platform;

public enum PlatformName {
    CREDINEX
}
