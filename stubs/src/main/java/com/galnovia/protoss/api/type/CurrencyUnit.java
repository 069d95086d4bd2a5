// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): currency.
package com.galnovia.protoss.api.type;

public enum CurrencyUnit {
    IDR
}
