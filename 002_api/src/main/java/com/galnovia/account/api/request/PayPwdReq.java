/*
 * Carries one password hash string; validation requires it to be non-blank and at most 256
 * characters, and the getter and setter pass it through unchanged.
 */
package com.galnovia.account.api.request;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

/**
 * 支付密码DTO
 *
 */
public class PayPwdReq {

    @NotBlank(message = "password can't be null")
	@Size(max = 256, message = "password max length is 256")
    private String hashPwd;

    public void setHashPwd(String hashPwd) {
        this.hashPwd = hashPwd;
    }

    public String getHashPwd() {
        return hashPwd;
    }
}
