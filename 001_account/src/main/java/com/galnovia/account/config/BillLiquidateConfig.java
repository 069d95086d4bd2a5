/*
 * Builds, at startup, two ordered chains of BillLiquidation beans, one for refunds and one for
 * repayments, and runs an amount through the matching chain. init scans the liquidate package for
 * subclasses, fetches each bean from Spring, reads its @Component name and puts it at the position
 * that name has in refundOrderMap or repaymentOrderMap; check then stops startup if a configured
 * name got no bean. liquidate picks the chain by business type, and cost passes the amount through
 * the steps in position order, each step getting what the previous one left.
 */
package com.galnovia.account.config;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.flow.BillFlow;
import com.galnovia.account.service.liquidate.BillLiquidation;
import com.galnovia.account.utils.AmountUtils;
import com.galnovia.account.utils.ReflectionsUtils;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.springboot.utils.SpringContextUtil;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.PostConstruct;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

/**
 * @description: 账单清偿规则配置
 **/
@RefreshScope
@Configuration
@ConfigurationProperties(prefix = "bill.liquidate")
public class BillLiquidateConfig {
    private Map<String, Integer> refundOrderMap;
    /**
     * Static, so every instance and every liquidate call share the chains that the last init
     * built.
     */
    private static TreeMap<Integer, BillLiquidation> refundItem = new TreeMap<>();
    private Map<String, Integer> repaymentOrderMap;
    private static TreeMap<Integer, BillLiquidation> repaymentItem = new TreeMap<>();

    private static final Set<BusinessType> REPAYMENT_BUSINESS_TYPE_SET = new HashSet<>();

    @PostConstruct
    protected void init() {
        // Cleared first so a rebuild after a configuration refresh keeps no positions from the old
        // map.
        refundItem.clear();
        repaymentItem.clear();
        initBusinessTypeSet();
        Set<Class<? extends BillLiquidation>> subClass = ReflectionsUtils.getSubClasses("com.galnovia.account.service.liquidate", BillLiquidation.class);
        subClass.forEach(tClass -> {
            BillLiquidation liquidation = SpringContextUtil.getBean(tClass);
            // This name must equal a key of the order maps; if two names share one position, the
            // bean handled later replaces the earlier one.
            String name = tClass.getAnnotation(Component.class).value();
            Integer repaymentOrder = repaymentOrderMap.get(name);
            if (Objects.nonNull(repaymentOrder)) {
                repaymentItem.put(repaymentOrder, liquidation);
            }
            Integer refundOrder = refundOrderMap.get(name);
            if (Objects.nonNull(refundOrder)) {
                refundItem.put(refundOrder, liquidation);
            }
        });
        // Runs after both chains are filled; a configured name whose position stayed empty throws
        // RuntimeException and stops startup.
        check();
    }

    private void initBusinessTypeSet() {
        REPAYMENT_BUSINESS_TYPE_SET.add(BusinessType.REPAYMENT); // 普通还款
        REPAYMENT_BUSINESS_TYPE_SET.add(BusinessType.INSTALLMENT_REPAYMENT); // 还分期
        REPAYMENT_BUSINESS_TYPE_SET.add(BusinessType.DEDUCTION); // 其他扣款
    }

    private void check() {
        refundOrderMap.forEach((beanName, order) -> {
            if (Objects.isNull(refundItem.get(order))) {
                throw new RuntimeException("loss refund liquidate for name: " + beanName);
            }
        });
        repaymentOrderMap.forEach((beanName, order) -> {
            if (Objects.isNull(repaymentItem.get(order))) {
                throw new RuntimeException("loss repayment liquidate for name: " + beanName);
            }
        });
    }

    public BigDecimal liquidate(CreditBill bill, BillFlow billFlow, BigDecimal repayment) {
        if (billFlow.getBusinessType() == BusinessType.REFUND) {
            return cost(bill, billFlow, repayment, 1, refundItem);
        } else if (REPAYMENT_BUSINESS_TYPE_SET.contains(billFlow.getBusinessType())) {
            return cost(bill, billFlow, repayment, 1, repaymentItem);
        } else {
            throw new BusinessException("unknown business type for liquidate, type=" + billFlow.getBusinessType());
        }
    }

    /**
     * Positions are read as 1, 2, 3 and so on up to the map size, so configured orders must run
     * from 1 without gaps. Example: steps at 1, 2 and 3 with 100 paid; step 1 takes 30 and returns
     * 70, step 2 takes 70 and returns 0, and the call for step 3 returns zero at once.
     */
    private BigDecimal cost(CreditBill bill, BillFlow billFlow, BigDecimal repayment, Integer order, TreeMap<Integer, BillLiquidation> liquidationTreeMap) {
        // A zero or negative amount ends the chain early and yields zero.
        if (AmountUtils.lessEqZero(repayment)) {
            return BigDecimal.ZERO;
        }
        BigDecimal rest = liquidationTreeMap.get(order).cost(bill, billFlow, repayment);
        order = order + 1;
        if (order <= liquidationTreeMap.size()) {
            rest = cost(bill, billFlow, rest, order, liquidationTreeMap);
        }
        return rest;
    }


    public void setRefundOrderMap(Map<String, Integer> refundOrderMap) {
        this.refundOrderMap = refundOrderMap;
    }

    public void setRepaymentOrderMap(Map<String, Integer> repaymentOrderMap) {
        this.repaymentOrderMap = repaymentOrderMap;
    }

    public Map<String, Integer> getRefundOrderMap() {
        return refundOrderMap;
    }

    public Map<String, Integer> getRepaymentOrderMap() {
        return repaymentOrderMap;
    }
}
