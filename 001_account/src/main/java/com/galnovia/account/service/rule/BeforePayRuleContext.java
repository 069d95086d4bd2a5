/*
 * Carries the parameters for the BEFORE_PAY rules: the inherited customer id plus the hour
 * interval and the model score, so rule expressions can read them through getters.
 */
package com.galnovia.account.service.rule;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
@NoArgsConstructor
public class BeforePayRuleContext extends RuleParamContext  {
    // 首次调额距离现在时间 单位 小时
    private Long timeInterval;

    // 模型打分
    private Long modelScore;

    /**
     * The customer id goes through the superclass setter. All other inherited fields keep their
     * defaults: billCountMap is an empty map and the remaining fields are null.
     */
    public BeforePayRuleContext(String customerId, Long timeInterval, Long modelScore) {
        super.setCustomerId(customerId);
        this.timeInterval = timeInterval;
        this.modelScore = modelScore;
    }
}
