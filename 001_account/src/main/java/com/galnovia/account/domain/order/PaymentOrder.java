/*
 * Records one payment order as a persisted entity and turns channel payment results into a
 * pending-to-final payment status plus an internal execution status. Orders are built from a
 * channel PaymentResult or a manual DTO, and both constructors and setBusinessType derive the flow
 * direction from the business type. parsePayResult settles a pending payment once, and canBook or
 * canLiquidate then gate the next step by direction: outgoing orders are booked, incoming ones
 * liquidated. finish moves execution to FINISH, after which an outgoing successful order becomes
 * refundable. toPayResult builds a channel-specific view, and the KAS path reads merchant details
 * from the JSON remark or loads them on demand.
 */
package com.galnovia.account.domain.order;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yinsan.common.utils.date.DateUtils;
import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.api.dto.KasPayResult;
import com.galnovia.account.api.dto.ManualOrderDTO;
import com.galnovia.account.api.dto.PayResult;
import com.galnovia.account.api.dto.ayo.AyoPayResult;
import com.galnovia.account.api.type.OrderType;
import com.galnovia.account.common.enums.Block;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.utils.IdMaker;
import com.galnovia.account.utils.KasCodeSpecification;
import com.galnovia.protoss.api.response.PayStatus;
import com.galnovia.protoss.api.response.PaymentResult;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;
import com.galnovia.protoss.api.type.FlowSide;
import com.galnovia.springboot.utils.SpringContextUtil;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * With dynamic insert and update, Hibernate writes only non-null columns on insert and only
 * changed columns on update, so columns left null here keep their database defaults.
 */
@Slf4j
@Entity
@Getter
@Setter
@DynamicUpdate
@DynamicInsert
@Table(name = "t_payment_order")
public class PaymentOrder extends BaseEntity {


    protected BigDecimal amount;

    protected Long billId;

    protected String customerId;

    protected String transactionId;

    protected String originalId;

    protected LocalDateTime transactionDate;

    /**
     * 公司账号
     */
    protected String companyAccount;

    /**
     * 用户账号
     */
    protected String userAccountNumber;

    @Enumerated(EnumType.STRING)
    protected BusinessType businessType;

    @Enumerated(EnumType.STRING)
    protected ChannelType channelType;

    protected String payBankCode;

    @Enumerated(EnumType.STRING)
    protected FlowSide direction;

    protected String remark;

    @Enumerated(EnumType.STRING)
    protected PayStatus payStatus;

    @Enumerated(EnumType.STRING)
    protected ExecuteStatus status;

    /**
     * Initialised here so the flag is written on insert even though dynamic insert skips null
     * columns.
     */
    protected Boolean deleted = false;

    @Enumerated(EnumType.STRING)
    protected OrderType orderType;

    /**
     * Not persisted; it caches the merchant that toKasPayResult looks up, so the repository is
     * queried at most once per loaded instance.
     */
    @Transient
    private PaymentMerchant paymentMerchant;

    protected String thirdReference;

    protected Long businessId;


    /**
     * Used by JPA and plain creation; only the execution status is preset, while payment status
     * and direction stay null until set.
     */
    public PaymentOrder() {
        this.status = ExecuteStatus.CREATE;
    }

    /**
     * The result's business type and pay type must be non-null, because getDirection and name are
     * called on them. The user account is taken from the sending side for inflows and from the
     * receiving side otherwise.
     */
    public PaymentOrder(PaymentResult paymentResult) {
        this.customerId = paymentResult.getCustomerId();
        this.amount = paymentResult.getAmount();
        this.businessType = paymentResult.getBusinessType();
        this.direction = businessType.getDirection();
        this.channelType = paymentResult.getChannelType();
        this.remark = paymentResult.getMessage();
        this.payBankCode = paymentResult.getPayType().name();
        this.payStatus = paymentResult.getStatus();
        this.transactionId = paymentResult.getTransactionId();
        this.originalId = paymentResult.getOriginalTransactionId();
        this.transactionDate = paymentResult.getTransactionDate();
        this.thirdReference = paymentResult.getThirdReferenceId();
        this.status = ExecuteStatus.CREATE;
        this.orderType = OrderType.NORMAL;
        if (this.direction == FlowSide.IN) {
            userAccountNumber = paymentResult.getFromAccountNumber();
        } else {
            userAccountNumber = paymentResult.getToAccountNumber();
        }
    }

    /**
     * Manual orders are recorded as already successful and wait in CREATE to be booked or
     * liquidated; the order type is left null, so getOrderType reports NORMAL.
     */
    public PaymentOrder(ManualOrderDTO dto) {
        this.customerId = dto.getCustomerId();
        this.amount = dto.getAmount();
        this.businessType = dto.getBusinessType();
        this.direction = businessType.getDirection();
        this.channelType = dto.getChannelType();
        this.remark = dto.getRemark();
        this.payStatus = PayStatus.SUCCESS;
        this.status = ExecuteStatus.CREATE;
        // A transaction id is generated when the DTO supplies none.
        this.transactionId = Objects.nonNull(dto.getTransactionId())  ? dto.getTransactionId() : IdMaker.getStringId();
        this.transactionDate = LocalDateTime.now();
    }

    /**
     * Overrides the Lombok setter so direction never lags behind the business type; a null type
     * throws.
     */
    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
        this.direction = businessType.getDirection();
    }

    public void finish() {
        this.status = ExecuteStatus.FINISH;
    }

    public boolean isCreate() {
        return this.status == ExecuteStatus.CREATE;
    }

    public boolean isRepayment() {
        return this.businessType == BusinessType.REPAYMENT;
    }

    /**
     * For example, an OUT order with payStatus SUCCESS and status CREATE can be booked, but once
     * finish is called the same order is refused.
     */
    public boolean canBook() {
        return isPaySuccess() && isCreate() && this.direction == FlowSide.OUT;
    }

    public void checkBook() {
        if (!canBook()) {
            throw new BusinessException("not allow to booking for orderId=" + getId());
        }
    }

    /**
     * Mirror of canBook for incoming money: only a successful IN order still in CREATE can be
     * liquidated.
     */
    public boolean canLiquidate() {
        return isPaySuccess() && isFlowIn() && isCreate();
    }

    public void checkLiquidate() {
        if (!canLiquidate()) {
            throw new BusinessException("not allow to liquidate for orderId=" + getId());
        }
    }

    public boolean isFlowIn() {
        return this.direction == FlowSide.IN;
    }
    public boolean isIn() {
        return this.direction == FlowSide.IN;
    }

    public boolean isOut() {
        return this.direction == FlowSide.OUT;
    }

    /**
     * Refund needs the booking to be done, so it asks for FINISH where canBook asks for CREATE.
     */
    public boolean canRefund() {
        return isPaySuccess() && this.direction == FlowSide.OUT && this.status == ExecuteStatus.FINISH;
    }

    /**
     * Applies only when this order is still PENDING and the incoming status is final. Repeated or
     * late callbacks therefore cannot overwrite a settled status.
     */
    public void parsePayResult(PaymentResult paymentResult) {
        if (this.isPending() && paymentResult.isFinalStatus()) {
            log.info("order={} pay status from pending to {}", this.id, paymentResult.getStatus());
            this.payStatus = paymentResult.getStatus();
            this.setTransactionId(paymentResult.getTransactionId());
            this.setTransactionDate(paymentResult.getTransactionDate());
            if (Objects.nonNull(paymentResult.getThirdPayId())) {
                // The third-party pay id is preferred, and the reference id is the fallback.
                this.setThirdReference(paymentResult.getThirdPayId());
            } else {
                this.setThirdReference(paymentResult.getThirdReferenceId());
            }
            // This runs after payStatus is replaced above, so it checks the new status. On success
            // the remark holds the subjoin text, which toKasPayResult later parses as JSON.
            if (this.isPaySuccess()) {
                this.setRemark(paymentResult.getSubjoin());
            } else {
                this.setRemark(paymentResult.getMessage());
            }
        }
    }

    public boolean isPending() {
        return this.payStatus == PayStatus.PENDING;
    }

    public boolean isPaySuccess() {
        return this.payStatus == PayStatus.SUCCESS;
    }

    /**
     * First binding wins: later calls, even with a different bill id, are ignored.
     */
    public void bindBill(Long billId) {
        if (Objects.isNull(this.billId)) {
            this.billId = billId;
        }
    }
    /**
     * Sets CLOSE whatever the current payment status is, and replaces any earlier remark.
     */
    public void closePay() {
        this.payStatus = PayStatus.CLOSE;
        this.remark = "timeout and pay close";
    }

    public OrderType getOrderType() {
        if (Objects.isNull(orderType)) {
            return OrderType.NORMAL;
        }
        return orderType;
    }

    public boolean isFinish() {
        return this.status == ExecuteStatus.FINISH;
    }

    /**
     * Only KAS and AYO are handled; any other channel, including null, throws.
     */
    public PayResult toPayResult() {
        if (this.channelType == ChannelType.KAS) {
            return toKasPayResult();
        }
        if (this.channelType == ChannelType.AYO) {
            return toAyoResult();
        }
        throw new RuntimeException("unknow channelType " + this.channelType);
    }

    /**
     * For a successful order the fee is fixed at zero, so total equals amount; otherwise only
     * status and the remark as message are returned.
     */
    public PayResult toKasPayResult() {
        KasPayResult result = new KasPayResult();
        result.setOrderId(this.id);
        result.setStatus(this.payStatus.name());
        if (isPaySuccess()) {
            // On success the remark must be a JSON object string, as parsePayResult stores it from
            // the subjoin.
            JSONObject payRemark = JSON.parseObject(this.remark);
            result.setAmount(this.amount);
            result.setFee(BigDecimal.ZERO);
            result.setTotal(this.amount.add(result.getFee()));
            result.setReffNumber(this.getThirdReference());
            // Stamped with the time of formatting, not the stored transaction date.
            result.setDate(DateUtils.format(LocalDateTime.now(), "dd/MM/yyyy HH:mm"));
            result.setTransaction(payRemark.getString("transactionType"));
            result.setCustomerPAN(payRemark.getString("customerPan"));
            result.setMerchantPAN(payRemark.getString("merchantPan"));
            result.setAcquirerName(payRemark.getString("acquirerName"));
            result.setSourceOfFund("Saldo Kaspro");
            // Merchant fields come from the remark when it names a merchant; otherwise they come
            // from the stored merchant record.
            if (Objects.nonNull(payRemark.getString("merchantName"))) {
                result.setMerchantName(payRemark.getString("merchantName"));
                result.setMerchantLocation(payRemark.getString("merchantLocation"));
                result.setTerminalID(payRemark.getString("terminalID"));
            } else {
                if (Objects.isNull(paymentMerchant)) {
                    // The entity has no injected dependencies, so the repository is fetched from
                    // the Spring context and its result is kept in the transient field.
                    PaymentMerchantRpt rpt = SpringContextUtil.getBean(PaymentMerchantRpt.class);
                    paymentMerchant = rpt.findByOrderId(this.id);
                }
                result.setMerchantName(paymentMerchant.getMerchantName());
                result.setMerchantLocation(paymentMerchant.getMerchantCity());
                result.setTerminalID(getTerminalId(paymentMerchant));
            }
        } else {
            result.setMessage(this.remark);
        }
        return result;
    }

    /**
     * Splits the merchant's payment code into blocks keyed by id and keeps the last three
     * characters of the terminal block. For example, a terminal block of "TRM00789" gives "789",
     * and a blank or absent block gives "A01".
     */
    public String getTerminalId(PaymentMerchant merchant) {
        Map<String, String> map = KasCodeSpecification.parse(merchant.getPaymentCode());
        String id = map.get(Block.TERMINAL_ID.getId());
        if (StringUtils.isBlank(id)) {
            return "A01";
        }

        return id.substring(id.length()-3);
    }

    /**
     * AYO results carry no merchant details, only amount, a zero fee and the total.
     */
    public PayResult toAyoResult() {
        AyoPayResult result = new AyoPayResult();
        result.setOrderId(this.id);
        result.setStatus(this.payStatus.name());
        if (isPaySuccess()) {
            result.setAmount(this.amount);
            result.setFee(BigDecimal.ZERO);
            result.setTotal(this.amount.add(result.getFee()));
        } else {
            result.setMessage(this.remark);
        }
        return result;
    }

    public boolean isConsumption() {
        return this.businessType == BusinessType.CONSUMPTION;
    }

    /**
     * True only when the given order exists and has this order's id; a null argument or a
     * different id yields false.
     */
    public boolean isTheFirstConsumption(PaymentOrder existConsumptionOrder) {
        return Objects.nonNull(existConsumptionOrder) && existConsumptionOrder.getId().equals(this.getId());
    }

    /**
     * Internal processing state, kept separately from the channel's payStatus; an order stays in
     * CREATE until finish is called.
     */
    public enum ExecuteStatus {
        /**
         * create the pay order.
         */
        CREATE,
        /**
         * after booking, it will identify the order is entry.
         */
        FINISH,


    }
}
