/*
 * Constants are lower case, so valueOf matches only the exact lowercase names.
 */
package com.galnovia.account.api.dto;

/**
 * 用户类型
 */
public enum CustomerType {
    white,
    b2b,
    normal,
    //马塔哈利用户
    matahari
}
