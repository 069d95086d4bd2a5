package com.galnovia.account.api.constant;

/**
 * 工程常量类
 */
public class Constants {

    // 分页大小
    public static final Integer PAGE_SIZE = 20;
    // customer请求header中的用户id
    public static final String AUTH_CUSTOMER_HEADER = "userId";

    // admin请求header中的用户id
    public static final String AUTH_ADMIN_HEADER = "adminId";

    // 风控参数默认值: no first adjustment time, or no model score; the risk rules are then skipped
    public static final Long RISK_CONTROL_PARAM_DEFAULT_VALUE = -1L;

}
