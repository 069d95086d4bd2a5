/*
 * Request data for creating a credit-balance adjust token: the customer, the event type and event
 * id that identify the triggering event, and the time the token stops being valid, each field
 * required by a not-null constraint.
 */
package com.galnovia.account.domain.account.user.context;

import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;

import java.time.LocalDateTime;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateAmountAdjustTokenContext {

    @NotNull
    Long customerId;

    @NotNull
    CreditBalanceAdjustEventType eventType;

    @NotNull
    String eventId;

    @NotNull
    LocalDateTime invalidTime;

}
