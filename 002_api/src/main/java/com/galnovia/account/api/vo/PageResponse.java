/*
 * Carries one page of results: the item list plus the total count and page count, on top of
 * whatever fields it inherits from PageReq.
 */
package com.galnovia.account.api.vo;

import com.galnovia.account.api.dto.PageReq;

import java.util.List;

public class PageResponse<DATA> extends PageReq {

    protected Long total;

    protected Integer pageCount;

    /**
     * Has package access, so classes in this package can read it directly; others go through
     * getData.
     */
    List<DATA> data;

    /**
     * The primitive arguments are boxed into Long and Integer, so a response built this way never
     * has a null total or page count, unlike one made with the no-argument constructor.
     */
    public PageResponse(long totalElements, int totalPages, List<DATA> content) {
        setTotal(totalElements);
        setPageCount(totalPages);
        setData(content);
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public void setData(List<DATA> data) {
        this.data = data;
    }

    public Long getTotal() {
        return total;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public List<DATA> getData() {
        return data;
    }

    public PageResponse() {
    }
}
