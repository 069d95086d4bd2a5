/*
 * Registers the account module's cron jobs with Spring's scheduler, with each expression read from
 * a configuration bean. The jobs push and check daily interest, check and finish payment orders,
 * send the daily transaction email, and run risk-control tasks. The three risk-control jobs are
 * wrapped here in distributedTaskOnce, each with its own Redis key. The two interest jobs use
 * their lock keys inside DailyInterestService.
 */
package com.galnovia.account.service.job;

import com.galnovia.account.config.CreditBalanceConfig;
import com.galnovia.account.config.DailyInterestProp;
import com.galnovia.account.config.EmailConfig;
import com.galnovia.account.service.BaseSupport;
import com.galnovia.account.service.balance.CreditBalanceService;
import com.galnovia.account.service.balance.PaymentOrderService;
import com.galnovia.account.service.email.EmailService;
import com.galnovia.account.utils.RedisKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.stereotype.Service;

@Service
public class JobTriggerService extends BaseSupport implements SchedulingConfigurer {

	private static final Logger log = LoggerFactory.getLogger(JobTriggerService.class);

	@Autowired
	DailyInterestProp dailyInterestProp;

	@Autowired
	DailyInterestService dailyInterestService;

	@Autowired
	PaymentOrderService paymentOrderService;

	@Autowired
	EmailService emailService;

	@Autowired
	EmailConfig emailConfig;

	@Autowired
	CreditBalanceConfig creditBalanceConfig;

	@Autowired
	CreditBalanceService creditBalanceService;

	/**
	 * Spring calls this once when it sets up scheduling, so each cron string is fixed at that
	 * point and later config changes need a restart.
	 */
	@Override
	public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
		log.info("JobTriggerService configureTasks =============>");
		taskRegistrar.addCronTask(new CronTask(() -> dailyInterestService.pushBillToRedis(), dailyInterestProp.getCronPushBillToRedis()));
		// The scheduled check passes true so that leftover bills raise a warning; the back-door
		// path in DailyInterestService passes false.
		taskRegistrar.addCronTask(new CronTask(() -> dailyInterestService.checkOmission(true), dailyInterestProp.getCronCheckOmission()));
		taskRegistrar.addCronTask(new CronTask(() -> paymentOrderService.checkOrderStatus(), dailyInterestProp.getCronCheckKasOrderStatus()));
		taskRegistrar.addCronTask(new CronTask(() -> paymentOrderService.handleUnFinishOrder(), dailyInterestProp.getCronUnFinishOrder()));
		taskRegistrar.addCronTask(new CronTask(() -> emailService.sendTransEmailDaily(), emailConfig.getConsume().getCron()));
		// Unlike the jobs above, this task's guard key is taken here, and the service method runs
		// inside it.
		taskRegistrar.addCronTask(new CronTask(() -> distributedTaskOnce(RedisKey.getRiskControlFreezeAccountKey(),
				() -> creditBalanceService.freezeLimitsAdjustedCustomersWithoutPaymentOrders()), creditBalanceConfig.getFreezeCron()));
		// The 6- and 14-day jobs share one cron, but each builds its key from its own day count,
		// e.g. 6L versus 14L. So both run on the same firing instead of one blocking the other.
		taskRegistrar.addCronTask(new CronTask(() -> distributedTaskOnce(RedisKey.getRiskControlSubmitOnAmountAdjustmentWithoutPaymentKey(6L),
				() -> creditBalanceService.submitTaskOnPositiveAmountAdjustmentWithoutPayment(6L)), creditBalanceConfig.getPositiveAmountAdjustmentWithoutPaymentCron()));
		taskRegistrar.addCronTask(new CronTask(() -> distributedTaskOnce(RedisKey.getRiskControlSubmitOnAmountAdjustmentWithoutPaymentKey(14L),
				() -> creditBalanceService.submitTaskOnPositiveAmountAdjustmentWithoutPayment(14L)), creditBalanceConfig.getPositiveAmountAdjustmentWithoutPaymentCron()));
	}
	
}
