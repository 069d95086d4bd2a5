package com.galnovia.account.domain.event;

import com.galnovia.account.domain.base.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A consumed SQS event whose handling failed (built by EventConsumer.newInstanceFromEvent).
 */
@Entity
@Table(name = "t_failed_event_log")
@Getter
@Setter
@NoArgsConstructor
public class FailedEventLog extends BaseEntity {

    //事件id
    private String eventId;
    //事件名称
    private String eventName;
    //事件类型
    private String eventType;
    //事件的订单id
    private Long loanId;
    //用户id
    private Long customerId;
    //状态, e.g. FAILED
    private String status;
    //失败原因, unbounded text since it carries exception messages
    @Column(columnDefinition = "text")
    private String failureReason;
    //失败次数
    private Integer failedCount;
}
