/*
 * Persists and looks up installment plans through InstallmentPlanRpt. It also fills an
 * InstallmentContext with its plan list, building plans from the context only when none are stored
 * under the context's record id.
 */
package com.galnovia.account.service.installment;

import com.galnovia.account.domain.installment.InstallmentPlan;
import com.galnovia.account.domain.installment.InstallmentPlanRpt;
import com.galnovia.account.domain.order.PaymentOrder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class InstallmentPlanService {

    private static final Logger log = LoggerFactory.getLogger(InstallmentPlanService.class);

    @Autowired
    private InstallmentPlanRpt installmentPlanRpt;

    public void saveAll(List<InstallmentPlan> installmentPlanList) {
        installmentPlanRpt.saveAll(installmentPlanList);
    }

    public void save(InstallmentPlan installmentPlan) {
        installmentPlanRpt.save(installmentPlan);
    }

    public List<InstallmentPlan> findByCustomerIdAndBillId(String customerId, Long billId) {
        return installmentPlanRpt.findByCustomerIdAndBillId(customerId, billId);
    }

    public List<InstallmentPlan> findByInstallmentRecordId(Long installmentRecordId) {
        return installmentPlanRpt.findByInstallmentRecordId(installmentRecordId);
    }

    public InstallmentPlan findByOrder(PaymentOrder order) {
        // The plan id is taken from the order's original id converted to a Long.
        return installmentPlanRpt.findById(Long.valueOf(order.getOriginalId())).get();
    }

    /**
     *  创建分期账本并为上下文设置分期账本列表属性
     */
    public void createInstallmentPlanListByInstallmentContext(InstallmentContext installmentContext) {

        // The lookup is by record id, so the context's installmentRecordId must already be set.
        // Stored plans are reused as they are, so a repeated call neither rebuilds nor saves
        // again. Either way the context ends up holding a list the payment-order builders can
        // iterate.
        List<InstallmentPlan> planList = this.findByInstallmentRecordId(installmentContext.getInstallmentRecordId());
        if (CollectionUtils.isEmpty(planList)) {
            planList = installmentContext.makeInstallmentPlanList();
            this.saveAll(planList);
        }
        installmentContext.setInstallmentPlanList(planList);
    }
}
