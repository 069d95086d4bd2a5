/*
 * Manages the customer's repayment virtual accounts, one per customer and bank.
 * queryOrCreateRepaymentNumber returns the stored account for that pair, or creates one through
 * InstamoneyService using the customer name from the credit balance and then saves it.
 * queryCustomerRepaymentNumber checks that the bill belongs to the customer, then combines the
 * bill with all of the customer's virtual accounts into a BillRepaymentVO. queryByCustomerId
 * returns the stored accounts for the customer.
 */
package com.galnovia.account.service.balance;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.api.type.RepaymentBank;
import com.galnovia.account.api.vo.BillRepaymentVO;
import com.galnovia.account.common.assemble.BillAssemble;
import com.galnovia.account.domain.account.number.VirtualAccount;
import com.galnovia.account.domain.account.number.VirtualAccountRpt;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.service.integration.InstamoneyService;
import com.galnovia.protoss.api.response.account.VirtualAccountDTO;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 虚拟账号服务
 */
@Service
public class VirtualAccountService {
    private final static Logger log = LoggerFactory.getLogger(VirtualAccountService.class);

    @Autowired
    private VirtualAccountRpt virtualAccountRpt;
    @Autowired
    private InstamoneyService instamoneyService;
    @Autowired
    private CreditBillService creditBillService;
    @Autowired
    private CreditBalanceService creditBalanceService;

    /**
     * 创建或获取虚拟还款号
     */
    public VirtualAccount queryOrCreateRepaymentNumber(String customerId, RepaymentBank bankCode) {
        // The lookup is by customer and bank, so each bank gets its own account number and later
        // calls reuse the stored one.
        VirtualAccount virtualAccount = virtualAccountRpt.findByCustomerIdAndBankCode(customerId, bankCode);

        if (Objects.isNull(virtualAccount)) {
            CreditBalance creditBalance = creditBalanceService.findByCustomerId(customerId);
            // 没有，创建
            VirtualAccountDTO info = instamoneyService.createRepaymentVirtualAccount(customerId, bankCode, creditBalance.getCustomerName());
            // The number returned by the external call is stored locally, so the external service
            // is called only when no account is stored.
            virtualAccount = new VirtualAccount(customerId, bankCode, info.getAccountNumber());
            virtualAccountRpt.save(virtualAccount);
        }

        return virtualAccount;
    }

    /**
     * 根据账单ID查询 账单所有的还款short code
     */
    public BillRepaymentVO queryCustomerRepaymentNumber(String customerId, Long billId) {

        CreditBill creditBill = creditBillService.findByCustomerIdAndId(customerId, billId);

        // The bill is looked up by both customer and id, so a bill id of another customer fails
        // here the same way as an unknown id.
        if (Objects.isNull(creditBill)) {
            throw new BusinessException("Can't find bill by billId " + billId);
        }

        // All of the customer's accounts are passed on, whatever their bank, and BillAssemble
        // combines them with the bill.
        List<VirtualAccount> accounts = virtualAccountRpt.findByCustomerId(customerId);

        return BillAssemble.makeBillRepaymentVOByDebitAccountAndBill(accounts, creditBill);
    }

    public List<VirtualAccount> queryByCustomerId(String customerId) {
        return virtualAccountRpt.findByCustomerId(customerId);
    }
}
