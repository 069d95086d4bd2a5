/*
 * Stores and looks up Ayo inquiry records by inquiry id through AyoConnectInquiryRpt.
 */
package com.galnovia.account.service.balance.ayo;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.domain.ayo.AyoConnectInquiry;
import com.galnovia.account.domain.ayo.AyoConnectInquiryRpt;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class AyoInquiryService {

    @Autowired
    AyoConnectInquiryRpt ayoConnectInquiryRpt;

    /**
     * Saves only when no record with this inquiry id exists, so repeated inquiries keep the first
     * stored record and its data.
     */
    public void saveAyoInquiry(AyoConnectInquiry ayoConnectInquiry) {
        AyoConnectInquiry inquiry = ayoConnectInquiryRpt.findByInquiryId(ayoConnectInquiry.getInquiryId());
        if (Objects.isNull(inquiry)) {
            ayoConnectInquiryRpt.save(ayoConnectInquiry);
        }
    }

    /**
     * Never returns null: a missing record raises BusinessException, which stops order creation
     * and payment for an unknown inquiry id.
     */
    public AyoConnectInquiry findByInquiryId(Long inquiryId) {
        AyoConnectInquiry ayoConnectInquiry = ayoConnectInquiryRpt.findByInquiryId(inquiryId);
        if (Objects.isNull(ayoConnectInquiry)) {
            throw new BusinessException("illegal request for get ayo bill");
        }
        return ayoConnectInquiry;
    }
}
