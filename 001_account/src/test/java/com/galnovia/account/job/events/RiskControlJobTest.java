package com.galnovia.account.job.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovia.account.JobTestSupport;
import com.galnovia.account.api.constant.Constants;
import com.galnovia.account.api.enums.CreditBalanceAdjustEventType;
import com.galnovia.account.api.type.AccountStatus;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.account.user.CreditBalanceAdjust;
import com.galnovia.account.domain.account.user.repository.CreditBalanceAdjustRpt;
import com.galnovia.account.domain.account.user.repository.CreditBalanceAdjustTokenRpt;
import com.galnovia.account.service.balance.CreditBalanceService;
import com.galnovia.account.service.risk.control.RiskControlService;
import com.yinsan.common.utils.exception.BusinessException;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The risk-control crons and the risk check before paying, with the BEFORE_PAY rule of
 * application.yml and the model score of the stand-in's settings (600).
 */
public class RiskControlJobTest extends JobTestSupport {

    @Autowired
    private CreditBalanceService creditBalanceService;

    @Autowired
    private CreditBalanceAdjustRpt adjustRpt;

    @Autowired
    private CreditBalanceAdjustTokenRpt tokenRpt;

    @Autowired
    private RiskControlService riskControlService;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The crons: a customer whose line was raised 30 days ago, with no payment since, is frozen; a
     * customer given a line 6 days ago gets an AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT task (its token).
     */
    @Test
    public void cronsFreezeIdleCustomersAndSubmitTasks() {
        String idle = newCustomerId();
        CreditBalance balance = openAccount(idle, "1000000");
        BigDecimal line = balance.getLineAmount();
        BigDecimal raised = line.add(new BigDecimal("500000"));
        // The same old, new and delta triple is passed twice. The recorded delta is raised minus
        // line, which is 500000.
        adjustRpt.save(new CreditBalanceAdjust(balance.getId(), Long.valueOf(idle), CreditBalanceAdjustEventType.BATCH_MANUAL,
                "batch", line, raised, raised.subtract(line), line, raised, raised.subtract(line)));
        // Every adjustment of this customer is moved back 30 days, the opening one included, so
        // the freeze cron sees a raise that old with no payment since.
        backdateAdjustments(idle, 30);
        String fresh = newCustomerId();
        openAccount(fresh, "1000000");
        // Six days matches the 6L passed to the task cron below. Changing one without the other
        // means no token is created.
        backdateAdjustments(fresh, 6);

        creditBalanceService.freezeLimitsAdjustedCustomersWithoutPaymentOrders();
        // This argument is the day distance the cron looks back, and it must equal the backdate
        // given to fresh.
        creditBalanceService.submitTaskOnPositiveAmountAdjustmentWithoutPayment(6L);

        assertEquals(AccountStatus.FREEZE, creditBalanceRpt.findByCustomerId(idle).getStatus());
        // The token's event id is today's date in ISO form, so this finds only the token created
        // by today's cron run.
        assertTrue(tokenRpt.findFirstByCustomerIdAndEventTypeAndEventIdOrderByIdDesc(Long.valueOf(fresh),
                CreditBalanceAdjustEventType.AMOUNT_ADJUSTMENT_WITHOUT_PAYMENT, LocalDate.now().toString()).isPresent());
    }

    /**
     * A customer given a line just now (0 hours) passes with the stand-in's score.
     */
    @Test
    public void riskCheckBeforePayPassesAGoodScore() {
        String customerId = newCustomerId();
        openAccount(customerId, "1000000");
        assertTrue(riskControlService.checkRiskControlBeforePay(customerId));
    }

    /**
     * The default constant in either input skips the rules; otherwise the BEFORE_PAY rule
     * (under 24 hours and a score under 500) blocks with its message, and passes outside it.
     */
    @Test
    public void beforePayRuleBlocksOnlyAMatchAndSkipsDefaults() {
        // checkRule is private, and the bean may be a Spring proxy. The method is therefore
        // invoked by reflection on the underlying object.
        Object service = AopTestUtils.getUltimateTargetObject(riskControlService);
        Long unset = Constants.RISK_CONTROL_PARAM_DEFAULT_VALUE;
        assertEquals(true, ReflectionTestUtils.invokeMethod(service, "checkRule", "1", unset, 400L));
        assertEquals(true, ReflectionTestUtils.invokeMethod(service, "checkRule", "1", 1L, unset));
        // Exactly 24 hours is not under 24, so the rule does not match even with a score of 400.
        assertEquals(true, ReflectionTestUtils.invokeMethod(service, "checkRule", "1", 24L, 400L));
        try {
            // Both inputs fall inside the rule: 23 is under 24 and 499 is under 500.
            ReflectionTestUtils.invokeMethod(service, "checkRule", "1", 23L, 499L);
            fail("the rule matched but did not block");
        } catch (BusinessException e) {
            assertEquals("Payment is not allowed yet, please try again later", e.getMessage());
        }
    }

    private void backdateAdjustments(String customerId, int days) {
        // make_interval is PostgreSQL syntax. This shifts all of the customer's adjustment rows,
        // not just the latest.
        jdbc.update("update t_credit_balance_adjust set create_time = create_time - make_interval(days => ?) where customer_id = ?",
                days, Long.valueOf(customerId));
    }
}
