// Stand-in server for the payment platform "protoss": serves the ProtossAccountFacade endpoints from memory.
package com.galnovia.stub.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovia.protoss.api.facade.ProtossAccountFacade;
import com.galnovia.protoss.api.request.account.virtual.VirtualAccountRequest;
import com.galnovia.protoss.api.request.ayo.InquiryRequest;
import com.galnovia.protoss.api.request.ayo.ProductListRequest;
import com.galnovia.protoss.api.request.kas.KasOpenAccountDTO;
import com.galnovia.protoss.api.request.pay.TransferRequest;
import com.galnovia.protoss.api.request.platform.PlatformName;
import com.galnovia.protoss.api.response.DataResponse;
import com.galnovia.protoss.api.response.PayStatus;
import com.galnovia.protoss.api.response.PaymentResult;
import com.galnovia.protoss.api.response.Response;
import com.galnovia.protoss.api.response.account.VirtualAccountDTO;
import com.galnovia.protoss.api.response.ayo.InquiryResponse;
import com.galnovia.protoss.api.response.ayo.ProductListResponse;
import com.galnovia.protoss.api.safe.SafeRequest;
import com.galnovia.protoss.api.type.CurrencyUnit;
import com.galnovia.protoss.api.type.PayType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Keeps transfers, virtual accounts and KAS accounts in memory and answers from them. Transfers
 * succeed at once, or stay PENDING while transfers are held; a status query settles a pending
 * transfer as SUCCESS.
 */
@RestController
public class ProtossController {

    private static final Logger log = LoggerFactory.getLogger(ProtossController.class);

    private final ObjectMapper mapper = new ObjectMapper();

    private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());

    /**
     * Transfers by relation id (the caller's order id).
     */
    private final Map<String, PaymentResult> transfers = new ConcurrentHashMap<>();

    /**
     * Virtual account numbers by user id and bank.
     */
    private final Map<String, String> virtualAccounts = new ConcurrentHashMap<>();

    private final Map<String, KasOpenAccountDTO> kasAccounts = new ConcurrentHashMap<>();

    private volatile boolean holdTransfers;

    @Autowired
    private StandInProperties properties;

    @PostMapping(ProtossAccountFacade.PATH + "/transferOut")
    public DataResponse<PaymentResult> transferOut(@RequestBody SafeRequest request) throws JsonProcessingException {
        log.info("transferOut payload={} signed={}", request.getPayload(), request.getSignature() != null);
        TransferRequest transfer = mapper.readValue(request.getPayload(), TransferRequest.class);
        PaymentResult result = new PaymentResult();
        result.setTransactionId(String.valueOf(sequence.incrementAndGet()));
        result.setRelationId(transfer.getRelationId());
        result.setCustomerId(transfer.getCustomerId());
        result.setAmount(transfer.getAmount());
        result.setCurrencyUnit(CurrencyUnit.IDR);
        result.setBusinessType(transfer.getBusinessType());
        result.setChannelType(transfer.getChannelType());
        result.setPlatformName(transfer.getPlatformName());
        result.setPayType(PayType.FULL);
        result.setAccountNumber(transfer.getAccountNumber());
        result.setFromAccountNumber(transfer.getAccountNumber());
        result.setFromAccountName(transfer.getCustomerName());
        result.setToAccountNumber(Objects.nonNull(transfer.getPaymentCode()) ? transfer.getPaymentCode() : transfer.getProductCode());
        result.setThirdReferenceId("REF" + result.getTransactionId());
        result.setTransactionDate(LocalDateTime.now());
        if (holdTransfers) {
            result.setStatus(PayStatus.PENDING);
            result.setMessage("pending");
        } else {
            settle(result);
        }
        transfers.put(transfer.getRelationId(), result);
        log.info("transferOut relationId={} transactionId={} status={}", result.getRelationId(), result.getTransactionId(), result.getStatus());
        return DataResponse.success(result);
    }

    @GetMapping(ProtossAccountFacade.PATH + "/queryTransferStatus")
    public DataResponse<PaymentResult> queryTransferStatus(@RequestParam("orderId") String orderId,
                                                           @RequestParam("platformName") PlatformName platformName) throws JsonProcessingException {
        PaymentResult result = transfers.get(orderId);
        log.info("queryTransferStatus orderId={} platformName={} found={}", orderId, platformName, result != null);
        if (result == null) {
            return fail("404", "no transfer for order " + orderId);
        }
        if (result.getStatus() == PayStatus.PENDING) {
            result.setTransactionDate(LocalDateTime.now());
            settle(result);
        }
        return DataResponse.success(result);
    }

    /**
     * Wallet balance: the configured start balance less the successful transfers out of the account.
     */
    @GetMapping(ProtossAccountFacade.PATH + "/queryWalletBalance")
    public DataResponse<BigDecimal> queryWalletBalance(@RequestParam("accountNumber") String accountNumber) {
        BigDecimal paid = transfers.values().stream()
                .filter(t -> t.isSuccess() && Objects.equals(accountNumber, t.getFromAccountNumber()))
                .map(PaymentResult::getAmount)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal balance = properties.getWalletBalance().subtract(paid);
        log.info("queryWalletBalance accountNumber={} balance={}", accountNumber, balance);
        return DataResponse.success(balance);
    }

    /**
     * Each user and bank gets its own number, the same one on every call.
     */
    @PostMapping(ProtossAccountFacade.PATH + "/createFixedVaNumber")
    public DataResponse<VirtualAccountDTO> createFixedVaNumber(@RequestBody VirtualAccountRequest request) {
        String number = virtualAccounts.computeIfAbsent(request.getUserId() + "|" + request.getRepaymentType(),
                key -> String.format("8808%012d", sequence.incrementAndGet() % 1_000_000_000_000L));
        log.info("createFixedVaNumber userId={} bank={} name={} number={}", request.getUserId(), request.getRepaymentType(),
                request.getCustomerName(), number);
        VirtualAccountDTO dto = new VirtualAccountDTO();
        dto.setUserId(request.getUserId());
        dto.setBankCode(request.getRepaymentType());
        dto.setAccountNumber(number);
        return DataResponse.success(dto);
    }

    @PostMapping(ProtossAccountFacade.PATH + "/ayo/products")
    public DataResponse<List<ProductListResponse>> products(@RequestBody ProductListRequest request) {
        List<ProductListResponse> list = properties.getProducts().stream()
                .filter(p -> Objects.equals(p.getBiller(), request.getBiller()) && Objects.equals(p.getCategory(), request.getCategory()))
                .map(p -> {
                    ProductListResponse response = new ProductListResponse();
                    response.setProductCode(p.getProductCode());
                    response.setProductName(p.getProductName());
                    response.setAmount(p.getAmount());
                    return response;
                })
                .collect(Collectors.toList());
        log.info("products biller={} category={} count={}", request.getBiller(), request.getCategory(), list.size());
        return DataResponse.success(list);
    }

    @PostMapping(ProtossAccountFacade.PATH + "/ayo/inquiry")
    public DataResponse<InquiryResponse> inquiry(@RequestBody InquiryRequest request) throws JsonProcessingException {
        log.info("inquiry productCode={} accountNumber={} userId={}", request.getProductCode(), request.getAccountNumber(), request.getUserId());
        StandInProperties.Product product = properties.getProducts().stream()
                .filter(p -> Objects.equals(p.getProductCode(), request.getProductCode()))
                .findFirst().orElse(null);
        if (product == null) {
            return fail("404", "unknown product " + request.getProductCode());
        }
        InquiryResponse response = new InquiryResponse();
        response.setInquiryId(sequence.incrementAndGet());
        response.setAccountNumber(request.getAccountNumber());
        response.setProductCode(product.getProductCode());
        response.setProductName(product.getProductName());
        response.setCategory(product.getCategory());
        response.setCustomerName("CUSTOMER " + request.getAccountNumber());
        response.setAmount(new BigDecimal(product.getAmount().replace(".", "")));
        response.setTotalAdmin(BigDecimal.ZERO);
        response.setProcessingFee(BigDecimal.ZERO);
        response.setCustomerDetail(mapper.writeValueAsString(List.of(
                Map.of("key", "Nama", "value", response.getCustomerName()),
                Map.of("key", "Periode", "value", LocalDateTime.now().format(DateTimeFormatter.ofPattern("H:m | dd MMM yyyy", Locale.US))))));
        return DataResponse.success(response);
    }

    @PostMapping(ProtossAccountFacade.PATH + "/kas/openAccount")
    public Response openAccountOfKas(@RequestBody KasOpenAccountDTO request) {
        kasAccounts.put(request.getUserId(), request);
        log.info("openAccountOfKas userId={} mobile={} name={} {} {}", request.getUserId(), request.getMobileNumber(),
                request.getFirstName(), request.getMiddleName(), request.getLastName());
        return Response.success();
    }

    /**
     * While hold is on, new transfers stay PENDING until their status is queried.
     */
    @PostMapping("/stand-in/hold-transfers")
    public Response holdTransfers(@RequestParam("hold") boolean hold) {
        holdTransfers = hold;
        log.info("hold transfers: {}", hold);
        return Response.success();
    }

    private void settle(PaymentResult result) throws JsonProcessingException {
        result.setStatus(PayStatus.SUCCESS);
        result.setMessage("success");
        Map<String, String> subjoin = new LinkedHashMap<>();
        subjoin.put("transactionType", "QRIS");
        subjoin.put("customerPan", result.getFromAccountNumber());
        subjoin.put("merchantPan", result.getToAccountNumber());
        subjoin.put("acquirerName", "STAND-IN");
        subjoin.put("merchantName", properties.getMerchantName());
        subjoin.put("merchantLocation", properties.getMerchantLocation());
        subjoin.put("terminalID", properties.getTerminalId());
        result.setSubjoin(mapper.writeValueAsString(subjoin));
    }

    private static <T> DataResponse<T> fail(String code, String message) {
        DataResponse<T> response = new DataResponse<>();
        response.setCode(code);
        response.setMessage(message);
        return response;
    }
}
