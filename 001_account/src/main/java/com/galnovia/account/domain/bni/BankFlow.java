/*
 * JPA entity stored in table t_bank_flow that records one bank transaction together with a
 * processing status. supplement fills the record from an incoming BankFlowDTO and generates a
 * fresh strike transaction id. makeNewOrder later turns the record into a ManualOrderDTO that
 * carries the strike id and the original transaction id. The status starts at CREATE, and each
 * transition method overwrites it without checking the current state, so callers decide the order
 * of transitions.
 */
package com.galnovia.account.domain.bni;

import com.yinsan.common.utils.date.DateUtils;
import com.galnovia.account.api.dto.ManualOrderDTO;
import com.galnovia.account.domain.base.BaseEntity;
import com.galnovia.account.utils.IdMaker;
import com.galnovia.protoss.api.request.bni.BankFlowDTO;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;
import com.galnovia.protoss.api.type.FlowSide;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

@Entity
@Table(name="t_bank_flow")
public class BankFlow extends BaseEntity {

    private String customerId;
    private String transactionId;
    private BigDecimal amount;
    private String cardNo;
    private String journalNo;
    private String accountNumber;
    private String customerName;
    private String transactionType;
    private String merchant;
    private String clientCode;
    private LocalDateTime transactionDate;
    /**
     * Enum columns here are stored by constant name, not ordinal, so renaming a constant stops
     * existing rows from loading while reordering constants is harmless.
     */
    @Enumerated(EnumType.STRING)
    private BusinessType businessType;
    @Enumerated(EnumType.STRING)
    private FlowSide flowSide;
    @Enumerated(EnumType.STRING)
    private ChannelType channelType;
    @Enumerated(EnumType.STRING)
    private Status status = Status.CREATE;
    /**
     * Only its setter assigns strikeBusinessType, so makeNewOrder copies null into the order
     * unless a caller set it first.
     */
    @Enumerated(EnumType.STRING)
    private BusinessType strikeBusinessType;
    private String strikeTransactionId;

    /**
     * Copies the DTO's fields onto this entity, so any value already held is replaced. Fields the
     * DTO does not carry, such as cardNo, journalNo, clientCode and merchant, are left untouched.
     */
    public void supplement(BankFlowDTO dto){
        setCustomerId(dto.getCustomerId());
        // Each call stores whatever IdMaker.getStringId returns, so calling supplement twice
        // replaces the strike id that an earlier order may already have used.
        setStrikeTransactionId(IdMaker.getStringId());
        setTransactionId(dto.getSourceTransactionId());
        setBusinessType(dto.getBusinessType());
        // The flow side is derived from the business type's direction rather than read from the
        // DTO; a null business type throws NullPointerException here.
        setFlowSide(dto.getBusinessType().getDirection());
        setAmount(dto.getAmount());
        setChannelType(dto.getChannelType());
        setCustomerName(dto.getCustomerName());
        setCustomerId(dto.getCustomerId());
        // The DTO date must match the pattern yyyy-MM-dd HH:mm:ss, for example a date followed by
        // a space and 14:05:09.
        setTransactionDate(DateUtils.parseLocalDateTime(dto.getTransactionDate(),"yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Like the other transition methods, this sets the status unconditionally, even after FINISH.
     */
    public void verifySuccess(){
        this.status = Status.VERIFY_SUCCESS;
    }
    public void verifyFailure(){
        this.status = Status.VERIFY_FAILURE;
    }
    public void finish(){this.status = Status.FINISH;}

    public boolean isVerifySuccess(){
        return status == Status.VERIFY_SUCCESS;
    }

    /**
     * The order amount comes from the caller, not from this flow's amount. The strike id becomes
     * the order's transaction id, the bank transaction id becomes its original id, and the channel
     * is always MATAHARI.
     */
    public ManualOrderDTO makeNewOrder(BigDecimal amount){
        ManualOrderDTO manualOrderDTO = new ManualOrderDTO();
        manualOrderDTO.setAmount(amount);
        manualOrderDTO.setTransactionId(getStrikeTransactionId());
        manualOrderDTO.setOriginalTransactionId(getTransactionId());
        manualOrderDTO.setCustomerId(getCustomerId());
        manualOrderDTO.setBusinessType(getStrikeBusinessType());
        manualOrderDTO.setChannelType(ChannelType.MATAHARI);
        return manualOrderDTO;
    }

    public void noCondition(){
        this.status = Status.NO_CONDITION;
    }

    public void onCondition(){
        this.status = Status.ON_CONDITION;
    }

    public boolean isCreate(){
        return this.status == Status.CREATE;
    }

    public boolean isOnCondition(){
        return this.status == Status.ON_CONDITION;
    }

    public boolean isVerifyFail(){return this.status == Status.VERIFY_FAILURE;}

    public void setCustomerId(final String customerId) {
        this.customerId = customerId;
    }

    public void setTransactionId(final String transactionId) {
        this.transactionId = transactionId;
    }

    public void setAmount(final BigDecimal amount) {
        this.amount = amount;
    }

    public void setCardNo(final String cardNo) {
        this.cardNo = cardNo;
    }

    public void setJournalNo(final String journalNo) {
        this.journalNo = journalNo;
    }

    public void setAccountNumber(final String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setCustomerName(final String customerName) {
        this.customerName = customerName;
    }

    public void setTransactionType(final String transactionType) {
        this.transactionType = transactionType;
    }

    public void setMerchant(final String merchant) {
        this.merchant = merchant;
    }

    public void setClientCode(final String clientCode) {
        this.clientCode = clientCode;
    }

    public void setTransactionDate(final LocalDateTime transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setBusinessType(final BusinessType businessType) {
        this.businessType = businessType;
    }

    public void setFlowSide(final FlowSide flowSide) {
        this.flowSide = flowSide;
    }

    public void setChannelType(final ChannelType channelType) {
        this.channelType = channelType;
    }

    public void setStatus(final Status status) {
        this.status = status;
    }

    public void setStrikeBusinessType(final BusinessType strikeBusinessType) {
        this.strikeBusinessType = strikeBusinessType;
    }

    public void setStrikeTransactionId(final String strikeTransactionId) {
        this.strikeTransactionId = strikeTransactionId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getJournalNo() {
        return journalNo;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getClientCode() {
        return clientCode;
    }

    public LocalDateTime getTransactionDate() {
        return transactionDate;
    }

    public BusinessType getBusinessType() {
        return businessType;
    }

    public FlowSide getFlowSide() {
        return flowSide;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public Status getStatus() {
        return status;
    }

    public BusinessType getStrikeBusinessType() {
        return strikeBusinessType;
    }

    public String getStrikeTransactionId() {
        return strikeTransactionId;
    }

    /**
     * The enum is private, so other classes can move a flow between states only through the named
     * transition methods.
     */
    private enum Status{
        CREATE,
        ON_CONDITION,
        VERIFY_FAILURE,
        VERIFY_SUCCESS,
        NO_CONDITION,
        FINISH
    }
}
