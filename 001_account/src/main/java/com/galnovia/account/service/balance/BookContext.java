/*
 * Carries the working state for booking one payment order against a customer's credit balance: the
 * order, the balance, an optional installment plan, the amounts, the dates and the service-fee
 * switch. The public constructor and the two factories seed the amounts from the order, and
 * callers then adjust fields through book or the setters. The balance is loaded lazily on the
 * first getBalance call unless book or setBalance has already supplied it.
 */
package com.galnovia.account.service.balance;

import com.galnovia.account.config.BillProperties;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.installment.InstallmentPlan;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.springboot.utils.SpringContextUtil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookContext {

  private static final Logger log = LoggerFactory.getLogger(BookContext.class);
  /**
   * 订单
   */
  private PaymentOrder paymentOrder;
  /**
   * 账本
   */
  private CreditBalance balance;
  /**
   * 分期计划
   */
  private InstallmentPlan installmentPlan;
  /**
   * 最终入账的金额
   */
  private BigDecimal bookAmount = BigDecimal.ZERO;
  /**
   * 实际消费金额，默认是订单的金额
   */
  private BigDecimal perConsumeAmount = BigDecimal.ZERO;
  /**
   * 消费还款日
   */
  private LocalDate repaymentDay;
  /**
   * 开始日期
   */
  private LocalDate startDate;
  /**
   * 结束日期
   */
  private LocalDate endDate;
  /**
   * 是否开启服务费，默认不开启
   */
  private boolean serviceFeeOpen = false;

  /**
   * Both bookAmount and perConsumeAmount start as the order amount, and serviceFeeOpen comes from
   * billProperties; a null order or properties object throws NullPointerException here.
   */
  public BookContext(PaymentOrder paymentOrder,
      BillProperties billProperties) {
    this.paymentOrder = paymentOrder;
    this.bookAmount = paymentOrder.getAmount();
    this.perConsumeAmount = paymentOrder.getAmount();
    this.serviceFeeOpen = billProperties.isServiceFeeOpen();
  }

  /**
   * Seeds both amounts from the order and attaches the installment plan, while serviceFeeOpen
   * keeps its false default.
   */
  public static BookContext getMinRepayBookContext(PaymentOrder paymentOrder,
      BillProperties billProperties, InstallmentPlan installmentPlan) {
    BookContext bookContext = new BookContext();
    bookContext.paymentOrder = paymentOrder;
    bookContext.bookAmount = paymentOrder.getAmount();
    bookContext.perConsumeAmount = paymentOrder.getAmount();
    bookContext.setInstallmentPlan(installmentPlan);
    return bookContext;
  }

  /**
   * Only bookAmount is seeded, so perConsumeAmount stays ZERO and no installment plan is set.
   */
  public static BookContext getInterestBookContext(PaymentOrder paymentOrder,
      BillProperties billProperties) {
    BookContext bookContext = new BookContext();
    bookContext.paymentOrder = paymentOrder;
    bookContext.bookAmount = paymentOrder.getAmount();
    return bookContext;
  }

  /**
   * Replaces the booked amount without touching perConsumeAmount: an order of 100 booked with 80
   * leaves bookAmount 80 and perConsumeAmount 100. Setting the balance here also stops getBalance
   * from looking it up.
   */
  public void book(CreditBalance balance, BigDecimal bookAmount) {
    this.balance = balance;
    this.bookAmount = bookAmount;
  }

  public CreditBalance getBalance() {
    // On first use, looks up the customer's balance through the Spring context and caches it in
    // the field, so later calls return the same object; this needs paymentOrder to be set.
    if (Objects.isNull(balance)) {
      this.balance = SpringContextUtil.getBean(CreditBalanceService.class)
          .findByCustomerId(paymentOrder.getCustomerId());
    }
    return balance;
  }

  public PaymentOrder getPaymentOrder() {
    return paymentOrder;
  }

  public InstallmentPlan getInstallmentPlan() {
    return installmentPlan;
  }

  public BigDecimal getBookAmount() {
    return bookAmount;
  }

  public BigDecimal getPerConsumeAmount() {
    return perConsumeAmount;
  }

  public LocalDate getRepaymentDay() {
    return repaymentDay;
  }

  public LocalDate getStartDate() {
    return startDate;
  }

  public LocalDate getEndDate() {
    return endDate;
  }

  public boolean isServiceFeeOpen() {
    return serviceFeeOpen;
  }

  public void setPaymentOrder(PaymentOrder paymentOrder) {
    this.paymentOrder = paymentOrder;
  }

  public void setBalance(CreditBalance balance) {
    this.balance = balance;
  }

  public void setInstallmentPlan(InstallmentPlan installmentPlan) {
    this.installmentPlan = installmentPlan;
  }

  public void setBookAmount(BigDecimal bookAmount) {
    this.bookAmount = bookAmount;
  }

  public void setPerConsumeAmount(BigDecimal perConsumeAmount) {
    this.perConsumeAmount = perConsumeAmount;
  }

  public void setRepaymentDay(LocalDate repaymentDay) {
    this.repaymentDay = repaymentDay;
  }

  public void setStartDate(LocalDate startDate) {
    this.startDate = startDate;
  }

  public void setEndDate(LocalDate endDate) {
    this.endDate = endDate;
  }

  public void setServiceFeeOpen(boolean serviceFeeOpen) {
    this.serviceFeeOpen = serviceFeeOpen;
  }

  /**
   * An instance built here has no order, so getBalance needs setPaymentOrder or setBalance first.
   */
  public BookContext() {
  }
}
