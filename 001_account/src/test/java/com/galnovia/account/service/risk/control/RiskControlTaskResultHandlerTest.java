/*
 * Sends an approved DURING_LOAN result through AbstractRiskControlTaskResultHandler.handle, so the
 * handler registered during context startup adjusts credit for customer 4444 and activates the
 * customer. The test makes no assertions and fails only if an exception escapes.
 */
package com.galnovia.account.service.risk.control;

import com.alibaba.fastjson.JSONObject;
import com.galnovia.account.BaseTest;
import com.galnovia.account.api.dto.RiskControlTaskResultDTO;
import com.galnovia.account.api.enums.RiskControlTaskEventType;
import com.galnovia.account.api.enums.RiskControlTaskResultStatus;
import com.galnovia.account.api.enums.RiskControlTaskType;

import java.math.BigDecimal;

import lombok.extern.slf4j.Slf4j;
import org.junit.Test;

@Slf4j
public class RiskControlTaskResultHandlerTest extends BaseTest {

  @Test
  public void handle() {
    RiskControlTaskResultDTO dto = new RiskControlTaskResultDTO()
            .setCustomerId(4444L)
            .setType(RiskControlTaskType.DURING_LOAN)
            .setResultStatus(RiskControlTaskResultStatus.APPROVED)
            .setEventType(RiskControlTaskEventType.BILL_PAIDOFF)
            .setEventId("1234")
            .setResultData(JSONObject.toJSONString(new RiskControlTaskResultDTO.DuringLoanResultData()
                    .setOldCreditLimit(new BigDecimal(800000))
                    .setNewCreditLimit(new BigDecimal(1100000))
                    .setDeltaCreditLimit(new BigDecimal(300000))
            ))
            ;

    // This works only because BaseTest's Spring context has already built the handler beans and so
    // filled the static map; with no handler registered, handle only logs.
    AbstractRiskControlTaskResultHandler.handle(
            dto
    );
  }
}
