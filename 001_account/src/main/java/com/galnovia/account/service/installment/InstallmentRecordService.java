/*
 * Saves and finds installment records. For an InstallmentContext it makes sure one record exists
 * per customer and bill, then passes that record's id back to the context.
 */
package com.galnovia.account.service.installment;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.installment.InstallmentRecord;
import com.galnovia.account.domain.installment.InstallmentRecordRpt;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InstallmentRecordService {

    @Autowired
    private InstallmentRecordRpt installmentRecordRpt;

    public void save(InstallmentRecord installmentRecord) {
        installmentRecordRpt.save(installmentRecord);
    }

    public InstallmentRecord findByCustomerIdAndBillId(String customerId, Long billId) {
        return installmentRecordRpt.findByCustomerIdAndBillId(customerId, billId);
    }

    /**
     * 创建分期记录并为上下文设置分期记录id
     */
    public void createRecordByInstallmentContext(InstallmentContext installmentContext) {
        CreditBill creditBill = installmentContext.getCreditBill();
        // An existing record for the same customer and bill is reused, so repeated calls do not
        // create a second record.
        InstallmentRecord installmentRecord = this.findByCustomerIdAndBillId(creditBill.getCustomerId(),
                creditBill.getId());
        if(Objects.isNull(installmentRecord)) {
            installmentRecord = installmentContext.makeInstallmentRecord();
            this.save(installmentRecord);
        }
        // The id is read from the record instance after save; later steps copy it into the plans
        // and the repayment order.
        installmentContext.setInstallmentRecordId(installmentRecord.getId());
    }
}
