// Stand-in for com.galnovia.arkham.api (the API jar of the risk-control service "arkham"): query of a customer's app v4 model score.
package com.galnovia.arkham.api.dto.rct;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class QueryUserAppV4ModelScoreDTO {

    private Long customerId;

    private Long timeInterval;
}
