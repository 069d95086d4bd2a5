/*
 * Routes settled payments to per-order-type strategies that book consumption or liquidate debt on
 * the customer's credit account. Strategies are put into a map through registerStrategy and looked
 * up by the order's type on each call. PaymentOrderService first turns payment results into a
 * PaymentOrder; repayments and refunds do this inside the customer's account lock, while
 * consumption booking does not.
 */
package com.galnovia.account.service.balance;

import com.galnovia.account.Env;
import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.BaseSupport;
import com.galnovia.account.service.balance.strategy.order.OrderStrategy;
import com.galnovia.account.utils.RedisKey;
import com.galnovia.protoss.api.response.PayStatus;
import com.galnovia.protoss.api.response.PaymentResult;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;
import com.galnovia.protoss.api.type.FlowSide;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BookService extends BaseSupport {

  private static final Logger log = LoggerFactory.getLogger(BookService.class);

  /**
   * Keyed by order type; registering the same type again replaces the earlier strategy.
   */
  private final Map<OrderType, OrderStrategy> orderStrategyMap = new HashMap<>();

  @Autowired
  private PaymentOrderService paymentOrderService;

  /**
   * 入账
   *
   * @param payResult 支付结果
   */
  public void bookForAccount(PaymentResult payResult) {
    PaymentOrder paymentOrder = paymentOrderService.handlePayResult(payResult);
    // A null order from handlePayResult means there is nothing to book, so the call ends quietly.
    if (Objects.nonNull(paymentOrder)) {
      bookForAccount(paymentOrder);
    }
  }

  /**
   * 入账
   */
  public void bookForAccount(PaymentOrder paymentOrder) {
    // 根据订单类型获取对应的入账策略
    OrderStrategy strategy = orderStrategyMap.get(paymentOrder.getOrderType());
    // 执行入账策略
    strategy.bookOrder(paymentOrder);
  }

  /**
   * 还款
   *
   * @param payResult 支付结果
   */
  public void repayment(PaymentResult payResult) {
    // 加用户账户锁
    String key = RedisKey.getUserAccountLockKey(payResult.getCustomerId());
    // The lock key is built from the customer id, and both finding or creating the order and the
    // repayment run inside the callback, so they happen under that one key.
    tryLockAndUnlock(key, () -> {
      // 生成/查询订单
      PaymentOrder paymentOrder = paymentOrderService.queryOrCreate(payResult);
      // 还款
      repayment(paymentOrder);
    });
  }

  /**
   * 还款
   */
  public void repayment(PaymentOrder paymentOrder) {
    // 根据订单类型获取对应的还款策略
    OrderStrategy strategy = orderStrategyMap.get(paymentOrder.getOrderType());
    // 还款
    strategy.liquidateOrder(paymentOrder);
  }

  /**
   * 退款
   */
  public void refund(PaymentResult payResult) {
    // Refunds take the repayment path: the same lock, the same order lookup or creation, and the
    // order type's liquidateOrder.
    repayment(payResult);
  }

  /**
   * Every order type that reaches bookForAccount or repayment must be registered here, since a
   * missing entry yields null and the call on it throws NullPointerException.
   */
  public void registerStrategy(OrderType orderType, OrderStrategy orderBookStrategy) {
    orderStrategyMap.put(orderType, orderBookStrategy);
  }

  public void consumptionMock(BigDecimal amount, String customerId) {
    // Runs outside production only; in production the mock books nothing.
    if (Env.isProd()) {
      return;
    }
    PaymentOrder paymentOrder = new PaymentOrder();
    paymentOrder.setCustomerId(customerId);
    paymentOrder.setAmount(amount);
    paymentOrder.setBusinessType(BusinessType.CONSUMPTION);
    paymentOrder.setDirection(FlowSide.OUT);
    paymentOrder.setChannelType(ChannelType.KAS);
    paymentOrder.setRemark("test");
    paymentOrder.setPayStatus(PayStatus.SUCCESS);
    paymentOrder.setTransactionId(UUID.randomUUID().toString());
    paymentOrder.setTransactionDate(LocalDateTime.now());
    paymentOrder.setThirdReference(UUID.randomUUID().toString());
    paymentOrder.setStatus(PaymentOrder.ExecuteStatus.CREATE);
    paymentOrder.setOrderType(OrderType.NORMAL);
    paymentOrder.setUserAccountNumber(customerId);
    // The order is saved first and then booked through the NORMAL order type's strategy.
    paymentOrderService.save(paymentOrder);
    bookForAccount(paymentOrder);
  }
}
