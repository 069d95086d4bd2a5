/*
 * Loads stored AYO connect inquiries by inquiry id, returning null when no row matches.
 */
package com.galnovia.account.domain.ayo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AyoConnectInquiryRpt extends JpaRepository<AyoConnectInquiry, Long> {
    /**
     * 根据inquiryId查询ayo请求信息
     */
    AyoConnectInquiry findByInquiryId(Long inquiryId);
}
