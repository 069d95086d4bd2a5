package com.galnovia.account.api.dto;

import com.galnovia.account.api.enums.RiskControlTaskEventType;
import com.galnovia.account.api.enums.RiskControlTaskResultStatus;
import com.galnovia.account.api.enums.RiskControlTaskType;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Result of a risk-control task, sent back by the risk-control service. Chained setters return
 * this.
 */
@Data
@Accessors(chain = true)
public class RiskControlTaskResultDTO {
    /**
     * 用户id
     */
    @NotNull
    private Long customerId;

    /**
     * 任务类型
     */
    @NotNull
    private RiskControlTaskType type;

    /**
     * 审核结果
     */
    @NotNull
    private RiskControlTaskResultStatus resultStatus;

    /**
     * 事件类型
     */
    private RiskControlTaskEventType eventType;

    /**
     * 事件Id
     */
    private String eventId;

    /**
     * 结果数据：DURING_LOAN 时为 DuringLoanResultData 的 JSON 文本
     */
    private String resultData;

    /**
     * Credit limits decided by a during-loan task; new = old + delta.
     */
    @Data
    @Accessors(chain = true)
    public static class DuringLoanResultData {
        /**
         * 旧额度
         */
        private BigDecimal oldCreditLimit;

        /**
         * 新额度
         */
        private BigDecimal newCreditLimit;

        /**
         * 差异额度
         */
        private BigDecimal deltaCreditLimit;
    }
}
