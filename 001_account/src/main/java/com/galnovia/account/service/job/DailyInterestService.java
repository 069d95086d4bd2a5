/*
 * Computes daily interest for credit bills, handing the work out through a shared Redis queue. A
 * scheduled run pages the ids of due bills into the queue and then publishes on a topic. Every
 * listener registered at startup drains that queue and calculates each bill, publishing a finish
 * event per bill. A later check recalculates any bills still due in the calling thread, then
 * empties the queue.
 */
package com.galnovia.account.service.job;

import com.galnovia.account.domain.bill.CreditBill;
import com.galnovia.account.domain.bill.CreditBillRpt;
import com.galnovia.account.event.inner.InnerEvent;
import com.galnovia.account.event.inner.InnerEventName;
import com.galnovia.account.service.BaseSupport;
import com.galnovia.account.service.balance.InterestService;
import com.galnovia.account.service.integration.AfReportService;
import com.galnovia.account.service.msg.MsgService;
import com.galnovia.account.utils.AccountDateUtils;
import com.galnovia.account.utils.MDCUtils;
import com.galnovia.account.utils.RedisKey;

import java.util.List;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.redisson.api.RQueue;
import org.redisson.api.RTopic;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DailyInterestService extends BaseSupport {

	private static final Logger log = LoggerFactory.getLogger(DailyInterestService.class);

	@Autowired
	private MsgService msgService;

	@Autowired
	private CreditBillRpt creditBillRpt;

	@Autowired
	private InterestService interestService;

	@Autowired
	private AfReportService afReportService;

	/**
	 * Both the publisher in pushBillToRedis and the listener use this name, so changing it on one
	 * side only would leave the queue unconsumed.
	 */
	private static final String trigger_topic = "trigger_bill_interest_consume";

	/**
	 * The trigger is published only after every page is pushed, so consumers start on a full queue
	 * instead of draining a partial one and stopping early.
	 */
	public void pushBillToRedis() {
		String lockKey = RedisKey.getDailyInterestQueueLockKey();
		distributedTaskOnce(lockKey, () -> {
			log.info("start to exec task pushBillToRedis");
			push(0L);
			publish(trigger_topic, "trigger bill interest");
			log.info("finish to exec task pushBillToRedis");
		});
	}

	/**
	 * Keyset paging: fetch ids above startId, append them, then recurse with the last id as the
	 * new cursor, e.g. 0 gives [5, 9, 12], then the next call is 12, and an empty page stops. The
	 * query must return ids in ascending order, or pages would be skipped or repeated.
	 */
	private void push(Long startId) {
		List<Long> billIds = creditBillRpt.findDailyInterestBillByIdGreaterThan(startId, AccountDateUtils.getNow());
		log.info("id > {}, {} bills need to push interest", startId, billIds.size());
		if (billIds.size() > 0) {
			String key = RedisKey.getDailyInterestQueueKey();
			RQueue<Long> rQueue = getQueue(key);
			rQueue.addAll(billIds);
			push(billIds.get(billIds.size() - 1));
		}
	}

	/**
	 * Runs once when the bean is created; the message text is only logged, and any message
	 * triggers a full drain.
	 */
	@PostConstruct
	public void listenerOnTopic() {
		log.info("subscribe the consume trigger_topic: {}", trigger_topic);
		RTopic topic = getTopic(trigger_topic);
		topic.addListener(String.class, (channel, msg) -> {
			log.info("receive consume, msg={}", msg);
			pullBillFromRedisForInterest();
		});
	}

	public void pullBillFromRedisForInterest() {
		String key = RedisKey.getDailyInterestQueueKey();
		RQueue<Long> bills = getQueue(key);
		int count = 0;
		// isEmpty and poll are separate calls, so another consumer can empty the queue in between;
		// poll then returns null, which calculate ignores.
		while (!bills.isEmpty()) {
			calculate(bills.poll());
			count++;
		}
		log.info("finish calculate bill interest , count={}", count);
	}

	/**
	 * sendMsg decides whether a warning is sent when due bills remain; those bills are then
	 * calculated one by one in this thread, not through the queue.
	 */
	public void checkOmission(boolean sendMsg) {
		String lockKey = RedisKey.getDailyInterestCheckLockKey();
		log.info("current data is {}", AccountDateUtils.getNow());
		boolean locked = distributedTaskOnce(lockKey, () -> {
			log.info("start to exec task checkOmission");
			List<Long> list = creditBillRpt.findDailyInterestBill(AccountDateUtils.getNow());
			// This return leaves only the lambda, so the queue below is still cleared when no bill
			// was left.
			if (list.size() == 0) {
				return;
			}
			log.info("already rest {} size bill need to interest", list.size());
			if (sendMsg) {
				msgService.sendWarningMsg("checkOmission to calculate bill interest, count= " + list.size() + ", you need to check");
			}
			list.forEach(this::calculate);
		});
		if (locked) {
			// 清空之前积存的队列任务
			String key = RedisKey.getDailyInterestQueueKey();
			RQueue<Long> bills = redisService.getQueue(key);
			bills.clear();
		}
	}

	/**
	 * Same check as the scheduled one, but with no warning message.
	 */
	public void checkOmissionForBackDoor() {
		checkOmission(false);
	}

	/**
	 * Exceptions are caught per bill, so one failure sends a warning and the drain loop or forEach
	 * goes on with the next id. A null result from interestService means no finish event is
	 * published.
	 */
	private void calculate(Long billId) {
		if (Objects.isNull(billId)) return;
		try {
			// Each bill gets a new trace id in the MDC so its log lines can be told apart.
			MDCUtils.randomSleuthTraceId();
			CreditBill creditBill = interestService.calculate(billId);
			if (Objects.nonNull(creditBill)) {
				publish(new InnerEvent(InnerEventName.BILL_DAILY_INTEREST_FINISH, creditBill));
				log.info("finish calculate interest for bill={}", creditBill.getId());
			}
			MDCUtils.remove();
		}catch (Exception e) {
			msgService.sendWarningMsg("credit bill " + billId + " daily interest calculate error");
			log.error("daily interest calculate error bill id={}", billId, e);
		}
	}

}
