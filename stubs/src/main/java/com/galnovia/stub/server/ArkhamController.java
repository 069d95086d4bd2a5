// Stand-in server for the risk-control service "arkham": the AF report and the RiskControlApi endpoints.
package com.galnovia.stub.server;

import com.galnovia.arkham.api.RiskControlApi;
import com.galnovia.arkham.api.dto.rct.QueryUserAppV4ModelScoreDTO;
import com.galnovia.arkham.api.dto.rct.SubmitTaskDTO;
import com.yinsan.common.utils.response.DataResponse;
import com.yinsan.common.utils.response.Response;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Records AF reports (GET /stand-in/af/reports lists them as userId:eventName) and submitted tasks;
 * the model score comes from the settings.
 */
@RestController
public class ArkhamController {

    private static final Logger log = LoggerFactory.getLogger(ArkhamController.class);

    private final List<String> afReports = new CopyOnWriteArrayList<>();

    private final List<SubmitTaskDTO> tasks = new CopyOnWriteArrayList<>();

    @Autowired
    private StandInProperties properties;

    @GetMapping("/user/af/report")
    public Response reportToAF(@RequestParam("userId") Long userId, @RequestParam("eventName") String eventName) {
        afReports.add(userId + ":" + eventName);
        log.info("af report userId={} eventName={} total={}", userId, eventName, afReports.size());
        return Response.success();
    }

    @GetMapping("/stand-in/af/reports")
    public List<String> afReports() {
        return afReports;
    }

    @PostMapping(RiskControlApi.PATH + "/task/submit")
    public Response submitTask(@RequestBody SubmitTaskDTO dto) {
        tasks.add(dto);
        log.info("submitTask {} total={}", dto, tasks.size());
        return Response.success();
    }

    @PostMapping(RiskControlApi.PATH + "/model/appV4/score")
    public DataResponse<Long> queryUserAppV4ModelScore(@RequestBody QueryUserAppV4ModelScoreDTO dto) {
        log.info("queryUserAppV4ModelScore customerId={} timeInterval={} score={}", dto.getCustomerId(),
                dto.getTimeInterval(), properties.getModelScore());
        return DataResponse.success(properties.getModelScore());
    }
}
