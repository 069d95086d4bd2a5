/*
 * Models one business event with an ID, a name, a type, order and customer IDs, and two maps: a
 * free-form data map and a parameter map. The named and three-argument constructors store the
 * parameter map itself inside data under the key "parameter", so values added with addParameter
 * travel inside data. Because parameter is excluded from JSON, data is the only route by which
 * parameters reach serialized output. clone() gives the copy its own data and parameter maps and
 * relinks them the same way.
 */
package com.galnovia.event.event;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class Event extends EventBase<Event> {

  /**
   * Kept as a plain string; setEventType(EventType) stores the constant's name(), so both
   * overloads give the same value, e.g. "NOTIFY".
   */
  protected String eventType;

  protected long orderID;

  protected long customerID;

  /**
   * Serialized as is; after the linking constructors it holds the live parameter map, so JSON
   * shows parameters nested under "parameter".
   */
  protected Map<String, Object> data = new HashMap<>();

  /**
   * Excluded from JSON, so its entries appear in serialized output only through the "parameter"
   * entry of data.
   */
  @JsonIgnore private Map<String, Object> parameter = new HashMap<>();

  /**
   * Leaves data without a "parameter" entry, so later addParameter calls do not show up in data.
   */
  public Event() {}

  public Event(EventName name, EventType type) {
    this(name.name(), type);
  }

  public Event(String name, EventType type) {
    this.eventName = name;
    this.eventType = type.name();
    // Stores a reference, not a copy, so later puts into parameter are visible through data.
    data.put("parameter", parameter);
  }

  /**
   * Writes into whatever map parameter holds now; after clone() that is the clone's own copy, which
   * the clone's data holds in place of the original's.
   */
  public void addParameter(String key, Object object) {
    parameter.put(key, object);
  }

  @Override
  public void setEventName(String name) {
    eventName = name;
  }

  public void setEventNameEnum(EventName name) {
    eventName = name.name();
  }

  public void setEventType(EventType type) {
    this.eventType = type.name();
  }

  public void setEventType(String eventType) {
    this.eventType = eventType;
  }

  @Override
  public String content() {
    return toString();
  }

  @Override
  public Event clone() {
    Event clone = new Event();

    clone.setCustomerID(getCustomerID());
    clone.setEventID(getEventID());
    clone.setEventName(getEventName());
    clone.setEventType(getEventType());
    clone.setOrderID(getOrderID());
    // Shallow copies: entry values are shared with the original, but adding or removing keys on
    // one event does not affect the other.
    clone.setData(new HashMap<>(getData()));
    clone.setParameter(new HashMap<>(getParameter()));
    // replace(key, old, new) swaps only when the entry equals the original's parameter, which it
    // does right after the copy, so the clone's data now points at the clone's own parameter;
    // skipping it would leave parameters added to the original visible in the clone's data.
    clone.getData().replace("parameter", getParameter(), clone.getParameter());

    return clone;
  }

  public String getEventType() {
    return eventType;
  }

  public long getOrderID() {
    return orderID;
  }

  public void setOrderID(long orderID) {
    this.orderID = orderID;
  }

  public long getCustomerID() {
    return customerID;
  }

  public void setCustomerID(long customerID) {
    this.customerID = customerID;
  }

  public Map<String, Object> getData() {
    return data;
  }

  public void setData(Map<String, Object> data) {
    this.data = data;
  }

  public Map<String, Object> getParameter() {
    return parameter;
  }

  /**
   * Does not touch data, which keeps whatever map it already held under "parameter".
   */
  public void setParameter(Map<String, Object> parameter) {
    this.parameter = parameter;
  }

  @Override
  public String toString() {
    // When parameter is linked into data, its contents are printed twice, once inside data and
    // once on their own; content() returns this same text.
    return "NotifyEvent{"
        + "eventID='"
        + eventID
        + '\''
        + ", eventName='"
        + eventName
        + '\''
        + ", eventType='"
        + eventType
        + '\''
        + ", orderID="
        + orderID
        + ", customerID="
        + customerID
        + ", data="
        + data
        + ", parameter="
        + parameter
        + '}';
  }

  /**
   * Does not set eventName; parameter is linked into data as in the named constructors.
   */
  public Event(String eventType, long orderID, long customerID) {
    this.eventType = eventType;
    this.orderID = orderID;
    this.customerID = customerID;
    data.put("parameter", parameter);
  }

  /**
   * Constants are stored on the event as name() strings, for example LOGIN becomes "LOGIN".
   */
  public enum EventName {
    ALL,
    TEST,
    REGISTER,
    LOGIN,
    VERIFY_PHONE,
    FINISH_INFO,
    APPLY,
    GET_AMOUNT,
    AMOUNT_INCREASE,
    WITHDRAWN,
    BANKCARD_CHECK_SUCCESS,
    BANKCARD_CHECK_FAILED,
    ISSUE_SUCCESS,
    ROLLOVER_SUCCESS,
    CLOSE,
    REJECT,
    BILL_PAID_OFF,
    BEFORE_REPAYMENT,
    REPAYMENT_DATE,
    OVERDUE,
    CONSUMPTION,
    BILL_PART_PAID,
    BILL_REPAYEMNT_WARNING,
    BILL_PAID_OFF_BEFORE_3_DAY,
    GET_CREDIT_SUCCESS,
    GET_CREDIT_FAILED,
    CARD_ACTIVATED_SUCCESS,
    ORDER_CLOSED_NOT_RENEW_1_DAY,
    REGISTER_NOT_APPLY_0_DAY,
    REGISTER_NOT_COMPLETED_2_DAY,
    REGISTER_NOT_COMPLETED_3_DAY,
    COMPLETED_NOT_APPLY_0_DAY,
    COMPLETED_NOT_APPLY_2_DAY,
    COMPLETED_NOT_APPLY_3_DAY,
    ACTIVATED_NOT_USED_0_DAY,
    ACTIVATED_NOT_USED_2_DAY,
    ACTIVATED_NOT_USED_3_DAY,
    ACTIVATED_NOT_USED_4_DAY,
    USED_ONCE_OVER_1_DAY,
    USED_ONCE_OVER_3_DAY,
    ORDER_CLOSED,
    SYSTEM_MAINTENANCE_BEFORE_2_DAY,
    BUG_FIX,
    DUE_DAY_REMAINDER,
    PTP_DAY_REMAINDER,
    REGISTER_NOT_APPLY,
    GET_CREDIT_NOT_WITHDRAW,
    FINISH_INFO_NOT_APPLY,
    SUPPLEMENT_NOT_APPLY,
    FINISH_LOAN_NOT_REAPPLY,
    GET_CREDIT_NOT_WITHDRAW_0_16_HOUR,
    GET_CREDIT_NOT_WITHDRAW_PAYDAY,
    WHITELIST_WITHOUT_APPLY,
    PRE_DUE,
    GET_CREDIT_NOT_WITHDRAW_1_7_DAY,

    LOAN_STATUS_CHANGE,
    REGISTER_EVENT,
    APPLY_EVENT,
    REJECT_EVENT,
    WITHDRAWN_EVENT,
    ISSUE_SUCCESS_EVENT,
    CREATE_LPAY,
    CUSTOMER_USE_ANDROID,
    REGISTER_NOT_APPLY_INTEREST_FREE_NOT_USED,
    SUPPLEMENT_NOT_APPLY_INTEREST_FREE_NOT_USED,
    GET_CREDIT_NOT_WITHDRAW_INTEREST_FREE_NOT_USED,
    GET_CREDIT_NOT_WITHDRAW_COUPON_NOT_USED,
    SUBMITTED,
    SCORE_AMOUNT_INCREASE_REMINDER,
    CLEAR_DEPOSIT,
    CREDIT_INVALID,
    INVITATION_WITHDRAWN,
    ROLLOVER,
    BIND_CARD_EVENT,

    ISSUE_FAILED_EVENT,
    GOT_AMOUNT_NOT_APPLY,
    INCOMPLETE_INFORMATION,
    COMPLETE_WITHOUT_APPLY,
    CLOSED_WITHOUT_REAPPLY,
    SUPPLEMENT_WITHOUT_REAPPLY,
    PAID_OFF_WITHOUT_REAPPLY,

    FUNDING,
    ISSUE
  }

  public enum EventType {
    MARKETING,
    COLLECTION,
    NOTIFY
  }
}
