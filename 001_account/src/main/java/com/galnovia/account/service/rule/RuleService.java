/*
 * Loads rule definitions from RuleProperties and evaluates them with SpelExecutor against a
 * RuleParamContext. checkRuleByOrder reads the rule ids configured for a rule type, resolves each
 * id to a RuleEntity and runs the rules in list order. The first rule whose expression is true, or
 * whose evaluation fails, throws a BusinessException carrying the rule's message, and the
 * remaining rules do not run. buildRuleParamContextForInstallment assembles the context used for
 * installment checks.
 */
package com.galnovia.account.service.rule;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.api.type.BillStatus;
import com.galnovia.account.config.BillProperties;
import com.galnovia.account.config.RuleEntity;
import com.galnovia.account.config.RuleProperties;
import com.galnovia.account.config.RuleType;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.interest.InterestInfo;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class RuleService {
    @Autowired
    private RuleProperties ruleProperties;

    @Autowired
    private SpelExecutor spelExecutor;

    @Autowired
    private BillProperties billProperties;

    /**
     * Every field of the context is set here; billProperties comes from the injected configuration
     * rather than from the caller.
     */
    public RuleParamContext buildRuleParamContextForInstallment(String customerId,
                                                                Long billId,
                                                                CreditBill creditBill,
                                                                Map<BillStatus, Integer> billStatusCount,
                                                                CreditBalance creditBalance,
                                                                InterestInfo interestInfo,
                                                                Integer period) {
        RuleParamContext ruleParamContext = new RuleParamContext();
        ruleParamContext.setCustomerId(customerId);
        ruleParamContext.setBillId(billId);
        ruleParamContext.setBillCountMap(billStatusCount);
        ruleParamContext.setBalance(creditBalance);
        ruleParamContext.setCreditBill(creditBill);
        // The period is wrapped in a new InstallmentParam for each context.
        ruleParamContext.setInstallmentParam(new InstallmentParam(period));
        ruleParamContext.setBillProperties(billProperties);
        ruleParamContext.setInterestInfo(interestInfo);

        return ruleParamContext;
    }

    public List<RuleEntity> getRuleListByRuleType(RuleType ruleType) {
        // A rule type with no entry in the ids map makes get return null and stream() throw
        // NullPointerException. An id with no entry in the rule map becomes a null element in the
        // list.
        return ruleProperties.getIdsConfigMap()
                .get(ruleType)
                .stream()
                .map(this::getRuleContentByRuleId)
                .collect(Collectors.toList());
    }

    public RuleEntity getRuleContentByRuleId(Long id) {
        return ruleProperties.getRuleConfigMap().get(id);
    }

    public void checkRuleByOrder(RuleType ruleType, RuleParamContext ruleParamContext) {
        List<RuleEntity> ruleList = getRuleListByRuleType(ruleType);

        // Rules run in the order of the configured id list, and the first rule that throws stops
        // the loop.
        ruleList.forEach(ruleEntity -> executeRule(ruleEntity, ruleParamContext));
    }

    public void executeRule(RuleEntity ruleEntity, RuleParamContext ruleParamContext) {
        // The default is true, so an evaluation that throws is logged and then handled like a
        // matching rule, which blocks the operation.
        boolean execute = true;
        try {
            execute = spelExecutor.execute(ruleEntity.getRuleContent(), ruleParamContext);
        } catch (Exception e) {
            log.error("spel execute error", e);
        }

        // True means the rule's condition holds, which rejects the request; false lets the next
        // rule run.
        if (execute) {
            // The rule message is concatenated into the log format, so the two placeholders after
            // it receive the customer and bill ids.
            log.warn(ruleEntity.getMessage() + ", customerId: {}, billId: {}", ruleParamContext.getCustomerId(), ruleParamContext.getBillId());
            throw new BusinessException(ruleEntity.getMessage());
        }
    }
}
