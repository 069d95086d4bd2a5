/*
 * Lists top-up and bill products, runs inquiries and supplies the payment hooks of PaymentService
 * for payments through the Ayo integration. Mobile products are found by turning the phone number
 * into a four-character prefix, mapping it to an operator name through a cached copy of the
 * operator config table, and asking the integration for that operator's products. Each inquiry
 * response is copied into an AyoConnectInquiry and stored once per inquiry id. createOrderInfo and
 * execPay both read that stored record back by id, so an inquiry must be saved before a payment
 * for it. PLN and Telkom bill products use fixed biller and category values instead of a phone
 * lookup.
 */
package com.galnovia.account.service.balance.ayo;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.api.dto.PayResult;
import com.galnovia.account.api.dto.RequestPayDTO;
import com.galnovia.account.api.dto.ayo.AyoProductListVO;
import com.galnovia.account.api.dto.ayo.InquiryVO;
import com.galnovia.account.api.type.PayBankCode;
import com.galnovia.account.common.assemble.AyoAssemble;
import com.galnovia.account.common.assemble.PaymentOrderAssemble;
import com.galnovia.account.config.AyoProConfig;
import com.galnovia.account.domain.account.user.CreditBalance;
import com.galnovia.account.domain.ayo.AyoConnectInquiry;
import com.galnovia.account.domain.ayo.AyoOperatorConfig;
import com.galnovia.account.domain.ayo.AyoOperatorConfigRpt;
import com.galnovia.account.domain.order.PaymentOrder;
import com.galnovia.account.service.balance.CreditBalanceService;
import com.galnovia.account.service.balance.pay.PaymentService;
import com.galnovia.account.service.integration.AyoConnectIntegration;
import com.galnovia.account.utils.AmountUtils;
import com.galnovia.account.utils.InquiryDateUtils;
import com.galnovia.protoss.api.response.PaymentResult;
import com.galnovia.protoss.api.response.ayo.InquiryResponse;
import com.galnovia.protoss.api.response.ayo.ProductListResponse;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
@Slf4j
public class AyoConnectService extends PaymentService {

    /**
     * Cache from number segment to operator name, filled by initMap on first use and reloaded
     * after a cache miss; initMap swaps in a whole new map rather than changing this one, and
     * volatile makes the new reference visible to other threads.
     */
    private volatile Map<String,String> ayoConfigMap = new HashMap<>();

    @Autowired
    AyoInquiryService ayoInquiryService;

    @Autowired
    AyoOperatorConfigRpt ayoOperatorConfigRpt;
    @Autowired
    AyoConnectIntegration ayoConnectIntegration;

    @Autowired
    CreditBalanceService balanceService;

    @Autowired
    AyoProConfig ayoProConfig;

    /**
     * An empty phone number falls back to the customer's stored phone, and an unknown prefix
     * throws BusinessException before any product call is made.
     */
    public List<AyoProductListVO> getProductList(String userId,String mobileNumber,String category) {
        String numberSegment = checkoutMobileNumber(userId,mobileNumber);
        String operatorName = getOperatorName(numberSegment,category);
        List<ProductListResponse> productListResponses =  ayoConnectIntegration.products(userId,operatorName,category);
        // Dots are stripped before parsing, so an amount of "10.000" is compared as 10000 against
        // ayoProConfig.sumMaxAmount() through AmountUtils.greaterThan; an amount with other
        // non-digit characters makes the BigDecimal parse throw NumberFormatException.
        return productListResponses.stream()
                .filter(result -> AmountUtils.greaterThan(ayoProConfig.sumMaxAmount(),new BigDecimal(result.getAmount().replace(".",""))))
                .map(result -> new AyoProductListVO(result.getProductCode(),result.getProductName(),result.getAmount()))
                .collect(Collectors.toList());
    }

    public InquiryVO inquiry (String userId,String productCode,String mobileNumber){
        InquiryResponse inquiryResponse = ayoConnectIntegration.inquiry(userId,productCode,mobileNumber);
        AyoConnectInquiry ayoConnectInquiry = new AyoConnectInquiry();
        BeanUtils.copyProperties(inquiryResponse,ayoConnectInquiry);
        // Stores the inquiry only when no record with its inquiry id exists yet, so a repeated
        // inquiry keeps the first stored copy, which the later payment steps read.
        ayoInquiryService.saveAyoInquiry(ayoConnectInquiry);
        return new InquiryVO(inquiryResponse);
    }

    @Override
    protected CreditBalance preCheck(CreditBalance balance, RequestPayDTO dto) {
        log.info("start check ayo pending order");
        // The base checks run first, then orders already pending or successful for the same
        // inquiry id are checked.
        super.preCheck(balance, dto);
        paymentOrderService.checkPendingOrder(dto.getInquiryId());
        paymentOrderService.checkSuccessOrder(dto.getInquiryId());
        // The customer's monthly total is only checked when the request is flagged as limited,
        // with the new amount passed in.
        if (dto.isLimit()) {
            paymentOrderService.checkByCustomerMonthSumAmount(balance.getCustomerId(), dto.getAmount());
        }
        return balance;
    }

    @Override
    protected PayResult toPayResult(PaymentOrder order) {
        return order.toAyoResult();
    }

    public List<AyoProductListVO> getPLNProductList(String userId) {
        // Unlike getProductList, no phone lookup or amount filter applies here; the biller and
        // category are fixed constants.
        return getAyoProductList(userId,AyoBillerType.PLN_AFTER,AyoCategory.PLN);
    }

    public List<AyoProductListVO> getTelkomProductList(String userId) {
        return getAyoProductList(userId,AyoBillerType.TELKOM_SPEEDY,AyoCategory.TELKOM);
    }

    private List<AyoProductListVO> getAyoProductList(String userId,String biller,String category){
        List<ProductListResponse> productListResponses =  ayoConnectIntegration.products(userId,biller,category);
        return productListResponses.stream()
                .map(result -> new AyoProductListVO(result.getProductCode(),result.getProductName(),result.getAmount()))
                .collect(Collectors.toList());
    }

    @Override
    protected PaymentOrder createOrderInfo(final CreditBalance balance, final RequestPayDTO dto) {
        // Throws BusinessException when no inquiry was saved for this id, so an order is never
        // built or saved without a stored inquiry.
        AyoConnectInquiry ayoConnectInquiry =  ayoInquiryService.findByInquiryId(dto.getInquiryId());
        PaymentOrder order = PaymentOrderAssemble.toPendingAyoOrder(balance.getCustomerId(),dto,ayoConnectInquiry);
        paymentOrderService.save(order);
        return order;
    }
    @Override
    protected PaymentResult execPay(PaymentOrder order, CreditBalance balance) {
        // The order's business id is used as the inquiry id here, so it must match an inquiry
        // saved earlier; the product code sent for payment comes from that stored inquiry, not
        // from the request.
        AyoConnectInquiry ayoConnectInquiry =  ayoInquiryService.findByInquiryId(order.getBusinessId());
        return ayoConnectIntegration.payment(order, balance, ayoConnectInquiry.getProductCode());
    }

    // Returns the first four digits of the number, with a leading 0, which identify the operator
    private String checkoutMobileNumber(String userId,String mobileNumber) {
        // Fills the operator cache on the first call, because getOperatorName reads it right after
        // this method returns.
        if (ayoConfigMap.isEmpty()){
            initMap();
        }
        if (StringUtils.isEmpty(mobileNumber)){
            CreditBalance balance = balanceService.findByCustomerId(userId);
            mobileNumber = balance.getCustomerPhone();
        }
        char fir = mobileNumber.charAt(0);
        // 0 + mobileNumber is int-to-string concatenation, so "81234567890" becomes "081234567890"
        // and the result is "0812"; a number under four characters at this point makes substring
        // throw.
        mobileNumber = fir == '0' ? mobileNumber : 0+mobileNumber;
        return mobileNumber.substring(0,4);
    }
    private String getOperatorName(String numberSegment,String category) {
        String operatorName = ayoConfigMap.get(numberSegment);
        // On a cache miss the table is queried for this segment, and when a row is found the whole
        // cache is reloaded so later calls hit it.
        if (StringUtils.isEmpty(operatorName)){
            AyoOperatorConfig ayoOperatorConfig = ayoOperatorConfigRpt.findByNumberSegment(numberSegment);
            if (Objects.isNull(ayoOperatorConfig)){
                throw new BusinessException("Maaf, nomor ini tidak terdaftar, silahkan periksa dan coba lagin.");
            }
            operatorName = ayoOperatorConfig.getOperatorName();
            initMap();
        }
        // Every category other than Pulsa goes through the data-package check, which can reject
        // the operator.
        if (!PayBankCode.Pulsa.name().equals(category)) {
            operatorName = getOperatorPaketDataName(operatorName);
        }
        return operatorName;
    }
    private String getOperatorPaketDataName(String operatorName) {
        // Operators in the configured biller collection are rejected for these categories; any
        // other name is returned unchanged.
        if (ayoProConfig.getBiller().contains(operatorName)){
            throw new BusinessException("The supplier of this number has not opened Paket data.");
        }
        return operatorName;
    }

    private void initMap() {
        List<AyoOperatorConfig> operatorConfigs = ayoOperatorConfigRpt.findAll();
        // Collectors.toMap throws IllegalStateException if two config rows share a number segment,
        // and NullPointerException on a null operator name.
        ayoConfigMap = operatorConfigs.stream()
                .collect(Collectors.toMap(AyoOperatorConfig::getNumberSegment,AyoOperatorConfig::getOperatorName));
    }

    public List<InquiryVO> inquiryPln(String userId,String productCode,String houseNumber) {
        InquiryResponse inquiryResponse = ayoConnectIntegration.inquiry(userId,productCode,houseNumber);
        AyoConnectInquiry ayoConnectInquiry = new AyoConnectInquiry();
        BeanUtils.copyProperties(inquiryResponse,ayoConnectInquiry);
        ayoInquiryService.saveAyoInquiry(ayoConnectInquiry);
        String customerDetail = inquiryResponse.getCustomerDetail();
        // payDate stays "---" when the response carries no customer detail.
        String payDate = "---";
        if (!StringUtils.isEmpty(customerDetail)){
            // customerDetail is parsed as a JSON array of objects and the second entry's "value"
            // becomes the pay date, so a detail with fewer than two entries throws
            // IndexOutOfBoundsException.
            List<Map<String,String>> listCustomer = (List) JSONArray.parse(customerDetail);
            payDate = InquiryDateUtils.convertDate(listCustomer.get(1).get("value"));
        }
        return Lists.newArrayList(new InquiryVO(inquiryResponse,payDate));
    }

    public List<InquiryVO> inquiryTelkom(String userId,String productCode,String houseNumber) {
        // Any exception from the inquiry call, the property copy or the save is rethrown as a
        // BusinessException with one fixed message.
        try {
            InquiryResponse inquiryResponse = ayoConnectIntegration.inquiry(userId,productCode,houseNumber);
            AyoConnectInquiry ayoConnectInquiry = new AyoConnectInquiry();
            BeanUtils.copyProperties(inquiryResponse,ayoConnectInquiry);
            ayoInquiryService.saveAyoInquiry(ayoConnectInquiry);
            return Lists.newArrayList(AyoAssemble.toInquiryVO(inquiryResponse));
        }catch (Exception e){
            throw new BusinessException("Kueri gagal, silakan coba lagi");
        }
    }

}
