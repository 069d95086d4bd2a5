/*
 * Carries an old and a new phone number for a phone change request, and both are required.
 */
package com.galnovia.account.api.dto;

import javax.validation.constraints.NotBlank;

public class PhoneDTO {

    @NotBlank(message = "oldPhone is empty")
    private String oldPhone;

    @NotBlank(message = "newPhone is empty")
    private String newPhone;

    public void setOldPhone(String oldPhone) {
        this.oldPhone = oldPhone;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public String getOldPhone() {
        return oldPhone;
    }

    public String getNewPhone() {
        return newPhone;
    }
}
