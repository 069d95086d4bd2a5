/*
 * Forwards risk tasks and score queries to RiskControlApi. The class extends Integration but calls
 * the API directly instead of through the exec helpers.
 */
package com.galnovia.account.service.integration;

import com.galnovia.arkham.api.RiskControlApi;
import com.galnovia.arkham.api.dto.rct.QueryUserAppV4ModelScoreDTO;
import com.galnovia.arkham.api.dto.rct.SubmitTaskDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class RiskControlIntegration extends Integration {

    private static final Logger log = LoggerFactory.getLogger(RiskControlIntegration.class);

    @Autowired
    private RiskControlApi riskControlApi;


    @Async
    public void submitTask(SubmitTaskDTO dto) {
        log.info("submitTask, dto: {}", dto);
        riskControlApi.submitTask(dto);
    }


    public Long queryUserAppV4ModelScore(Long customerId,Long timeInterval) {
        // Returns the response's data directly, without the success check that execWithResult
        // applies.
        return riskControlApi.queryUserAppV4ModelScore(new QueryUserAppV4ModelScoreDTO(customerId,timeInterval)).getData();
    }

}
