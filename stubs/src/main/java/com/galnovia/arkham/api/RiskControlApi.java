// Stand-in for com.galnovia.arkham.api (the API jar of the risk-control service "arkham"): its risk-control API, as a Feign client.
package com.galnovia.arkham.api;

import com.galnovia.arkham.api.dto.rct.QueryUserAppV4ModelScoreDTO;
import com.galnovia.arkham.api.dto.rct.SubmitTaskDTO;
import com.yinsan.common.utils.response.DataResponse;
import com.yinsan.common.utils.response.Response;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(contextId = "riskControlApi", name = "arkham", path = RiskControlApi.PATH)
public interface RiskControlApi {

    String PATH = "/rct";

    @PostMapping("/task/submit")
    Response submitTask(@RequestBody SubmitTaskDTO dto);

    @PostMapping("/model/appV4/score")
    DataResponse<Long> queryUserAppV4ModelScore(@RequestBody QueryUserAppV4ModelScoreDTO dto);
}
