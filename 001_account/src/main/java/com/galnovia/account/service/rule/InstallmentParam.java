package com.galnovia.account.service.rule;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 分期参数实体: read by the rule expressions as installmentParam.period.
 */
@Getter
@AllArgsConstructor
public class InstallmentParam {

    // 分期期数
    private Integer period;
}
