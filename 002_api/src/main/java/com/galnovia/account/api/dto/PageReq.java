package com.galnovia.account.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galnovia.account.api.constant.Constants;

import javax.validation.constraints.Min;

import lombok.Getter;
import lombok.Setter;

/**
 * Paging request: the client counts pages from 1, JPA from 0.
 */
@Setter
@Getter
public class PageReq {

    /**
     * 页码，从 1 开始
     */
    @Min(value = 1, message = "page min is 1")
    private Integer page = 1;

    /**
     * 每页条数
     */
    private Integer pageSize = Constants.PAGE_SIZE;

    /**
     * Zero-based page index for PageRequest.of, e.g. page 1 gives 0. Ignored by Jackson so the
     * derived value is not written as an extra property.
     */
    @JsonIgnore
    public Integer getJpaPage() {
        // @Min applies only where the request is validated. Page 0 would give -1, and a null page
        // throws on unboxing.
        return page - 1;
    }
}
