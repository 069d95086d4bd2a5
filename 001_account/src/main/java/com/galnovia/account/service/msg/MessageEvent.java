/*
 * Carries one outgoing message: event name and type, customer and order ids, and a data map that
 * forms the payload. The customer-id constructor seeds data with the parameter map, a random refId
 * and a fixed product tag. Values added later with addParam go into that same map, so they appear
 * under data.parameter when serialized, while the JsonIgnore-marked parameter field is left out at
 * the top level.
 */
package com.galnovia.account.service.msg;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galnovia.aws.sns.SqsEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class MessageEvent extends SqsEvent {

    private String eventName;

    private String eventType;

    private long customerID;

    protected long orderID;

    private Map<String, Object> data = new HashMap<>();

    @JsonIgnore
    private Map<String, Object> parameter = new HashMap<>();

    public MessageEvent(final String customerId) {
        // A null or non-numeric id throws NumberFormatException here, so no event is built.
        this.customerID = Long.parseLong(customerId);
        this.data.put("parameter", this.parameter);
        this.data.put("refId", UUID.randomUUID().toString());
        this.data.put("product", "CREDINEX");
    }

    public void setEvent(final EventName eventName, final EventType eventType) {
        setEventName(eventName.name());
        setEventType(eventType.name());
    }

    public void setEvent(final String eventName, final EventType eventType) {
        setEventName(eventName);
        setEventType(eventType.name());
    }

    public void addParam(final String key, final Object value) {
        this.parameter.put(key, value);
    }

    /**
     * True once setEvent or setEventName has stored a non-null name. Type and ids are not checked.
     */
    public boolean canSend() {
        return Objects.nonNull(eventName);
    }

    public void setEventName(final String eventName) {
        this.eventName = eventName;
    }

    public void setEventType(final String eventType) {
        this.eventType = eventType;
    }

    public void setCustomerID(final long customerID) {
        this.customerID = customerID;
    }

    public void setOrderID(final long orderID) {
        this.orderID = orderID;
    }

    public void setData(final Map<String, Object> data) {
        this.data = data;
    }

    /**
     * Replaces only this field. The "parameter" entry in data still points at the earlier map, so
     * later addParam values do not reach the payload unless data is also updated.
     */
    public void setParameter(final Map<String, Object> parameter) {
        this.parameter = parameter;
    }

    public String getEventName() {
        return this.eventName;
    }

    public String getEventType() {
        return this.eventType;
    }

    public long getCustomerID() {
        return this.customerID;
    }

    public long getOrderID() {
        return this.orderID;
    }

    public Map<String, Object> getData() {
        return this.data;
    }

    public Map<String, Object> getParameter() {
        return this.parameter;
    }

    /**
     * Leaves customerID at 0 and keeps data and parameter as separate empty maps, with no refId,
     * no product and no link between them.
     */
    public MessageEvent() {
    }

    public enum EventName {
        // 刷卡消费
        CONSUMPTION,
        // 新额度
        NEW_QUOTA,
        // 信用额度申请成功
        GET_CREDIT_SUCCESS,
        // 还款消息
        BILL_PART_PAID,
        // 账单还清消息
        BILL_PAID_OFF,

        // 还款提醒
        CREDINEX_BEFORE_REPAYMENT,

        CREDINEX_REPAYMENT_DAY,
        // 逾期提醒
        CREDINEX_OVERDUE_FIRST, CREDINEX_OVERDUE_SECOND,CREDINEX_OVERDUE_THIRD,
        CREDINEX_OVERDUE_FOURTH, CREDINEX_OVERDUE_FIVE,CREDINEX_OVERDUE_SIX,
        // 逾期运营提醒
        OVERDUE,
        // account消息，账单还款预警
        BILL_REPAYEMNT_WARNING,

    }

    public enum EventType {
        MARKETING,
        COLLECTION,
        NOTIFY
    }

}
