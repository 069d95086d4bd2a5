package com.galnovia.account.api.dto.ayo;

import com.galnovia.account.api.dto.PayResult;

/**
 * ayopop 下单返回
 */
public class AyoPayResult extends PayResult {

}
