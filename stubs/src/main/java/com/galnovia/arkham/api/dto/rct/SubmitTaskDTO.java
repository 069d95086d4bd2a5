// Stand-in for com.galnovia.arkham.api (the API jar of the risk-control service "arkham"): a risk-control task for a customer.
package com.galnovia.arkham.api.dto.rct;

import com.galnovia.arkham.api.enums.RiskControlTaskEventType;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SubmitTaskDTO {

    private Long customerId;

    private RiskControlTaskEventType eventType;

    private String eventId;
}
