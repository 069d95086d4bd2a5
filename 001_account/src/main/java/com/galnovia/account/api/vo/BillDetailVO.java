package com.galnovia.account.api.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.galnovia.account.api.constant.TypeNameEnum;
import com.galnovia.account.api.dto.BaseDTO;
import com.galnovia.account.api.type.PayBankCode;
import com.galnovia.protoss.api.type.BusinessType;
import com.galnovia.protoss.api.type.ChannelType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.apache.commons.lang.StringUtils;

@Getter
@Setter
@NoArgsConstructor
public class BillDetailVO extends BaseDTO {

    private String transactionId;

    private String typeName;

    private BigDecimal amount;

    @JsonFormat(pattern = "dd-MM-yyyy HH:mm:ss")
    private LocalDateTime date;

    /**
     * Picks the displayed type name; checks run in order, so any inflow is REPAYMENT whatever the
     * channel or bank code.
     */
    public BillDetailVO(Long id, BigDecimal amount, BusinessType businessType, ChannelType channelType, String payBankCode, LocalDateTime createTime) {
        this.date = createTime;
        this.amount = amount;
        this.transactionId = String.valueOf(id);
        // A null businessType throws NullPointerException here.
        if (businessType.isFlowIn()) {
            this.typeName = BusinessType.REPAYMENT.name();
        } else if (isAyoPulsa(businessType, channelType, payBankCode)) {
            this.typeName = TypeNameEnum.PHONE_TOPUP.name();
        } else if (isAyoPaketData(businessType, channelType, payBankCode)) {
            this.typeName = TypeNameEnum.PHONE_PAKET_DATA_TOPUP.name();
        } else if (Objects.equals(BusinessType.INSTALLMENT_CONSUMPTION, businessType)) {
            this.typeName = BusinessType.CONSUMPTION.name();
        } else {
            this.typeName = businessType.name();
        }
    }

    /**
     * True only for AYO consumption paid with the Pulsa bank code; a null code never matches.
     */
    public boolean isAyoPulsa(BusinessType businessType, ChannelType channelType, String payBankCode) {
        return isAyo(businessType, channelType) && StringUtils.equals(PayBankCode.Pulsa.name(), payBankCode);

    }

    public boolean isAyoPaketData(BusinessType businessType, ChannelType channelType, String payBankCode) {
        return isAyo(businessType, channelType) && StringUtils.equals(PayBankCode.PaketData.name(), payBankCode);

    }

    /**
     * Shared test for the AYO top-up labels; other channels fall through to later branches.
     */
    public boolean isAyo(BusinessType businessType, ChannelType channelType) {
        return BusinessType.CONSUMPTION.equals(businessType) && ChannelType.AYO.equals(channelType);
    }
}
