/*
 * Routes risk-control task results to one handler per task type. Each subclass instance adds
 * itself to a static map, keyed by its type(), from this constructor. The static handle() looks up
 * the DTO's type and calls doHandle. doHandle takes a per-customer lock through tryLockAndUnlock
 * and, while holding it, calls approve or reject according to the result status.
 */
package com.galnovia.account.service.risk.control;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.api.dto.RiskControlTaskResultDTO;
import com.galnovia.account.api.enums.RiskControlTaskType;
import com.galnovia.account.service.BaseSupport;
import com.galnovia.account.utils.RedisKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

/**
 * 风控任务结果处理：按任务类型注册处理器，加锁后分派到通过/拒绝分支
 * 模板方法
 *
 */
@Slf4j
public abstract class AbstractRiskControlTaskResultHandler extends BaseSupport {

    /**
     * This map is filled only by constructors, so a later instance with the same type replaces the
     * earlier entry.
     */
    private static final Map<RiskControlTaskType, AbstractRiskControlTaskResultHandler> handlers = new HashMap<>(3);

    public AbstractRiskControlTaskResultHandler() {
        log.info("RiskControlTaskResultHandler name={} registered", this.getClass().getSimpleName());
        // type() is a virtual call made before the subclass constructor body runs, so it must not
        // rely on subclass fields; every shown subclass returns a constant.
        handlers.put(type(), this);
    }

    public static void handle(RiskControlTaskResultDTO dto) {
        AbstractRiskControlTaskResultHandler handler = handlers.get(dto.getType());
        // A type with no registered handler is only logged; the result is dropped and no exception
        // is raised.
        if (Objects.isNull(handler)) {
            log.info("handle, Objects.isNull(handler), RiskControlTaskType: {}", dto.getType());
            return;
        }
        handler.doHandle(dto);
    }

    protected void doHandle(RiskControlTaskResultDTO dto) {
        // The customer id must be non-null, because it is converted to a string to build the lock
        // key.
        String customerId = dto.getCustomerId().toString();
        tryLockAndUnlock(RedisKey.getUserAccountLockKey(customerId), () -> {
            switch (dto.getResultStatus()) {
                case APPROVED:
                    approve(dto);
                    break;
                case REJECTED:
                    reject(dto);
                    break;
                // Any status other than APPROVED or REJECTED throws BusinessException from inside
                // the locked block, so the exception reaches the caller of handle.
                default:
                    log.warn("handle error, unexpected resultStatus: {}", dto.getResultStatus());
                    throw new BusinessException("unexpected resultStatus");
            }
        });
    }

    protected abstract RiskControlTaskType type();

    protected abstract void approve(RiskControlTaskResultDTO dto);

    protected abstract void reject(RiskControlTaskResultDTO dto);
}
