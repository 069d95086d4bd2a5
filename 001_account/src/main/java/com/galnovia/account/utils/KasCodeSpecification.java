/*
 * Validates payment QR codes written as tag-length-value fields: a two-character id, a two-digit
 * length, then that many characters of content. checkQrCode runs the private recursive parse over
 * the whole code, then requires the Block.POINT_INITIATION_METHOD and Block.MCC fields. The public
 * one-argument parse parses nothing and always throws a business exception saying payments are
 * temporarily unavailable.
 */
package com.galnovia.account.utils;

import com.yinsan.common.utils.exception.BusinessException;
import com.galnovia.account.common.enums.Block;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class KasCodeSpecification {

    private static final Logger log = LoggerFactory.getLogger(KasCodeSpecification.class);

    public static String STATIC_QR="11";
    public static String DYNAMIC_QR="12";

    public static Map<String, String> checkQrCode(String code){
        // Any code shorter than 100 characters is rejected before parsing.
        if(StringUtils.isEmpty(code) || code.length()<100){
            throw new BusinessException("payment code is illegal");
        }

        Map<String, String> qrCodeMap = parse(code,null);
        String pointMethod = qrCodeMap.get(Block.POINT_INITIATION_METHOD.getId());
        if(StringUtils.isEmpty(pointMethod) || StringUtils.isEmpty(qrCodeMap.get(Block.MCC.getId()))){
            throw new BusinessException("payment code is illegal");
        }
        // Only dynamic codes (12) must also carry an amount.
        if(pointMethod.equalsIgnoreCase(DYNAMIC_QR)){
            String amount = qrCodeMap.get(Block.TRANSACTION_AMOUNT.getId());
            if(StringUtils.isEmpty(amount)){
                throw new BusinessException("payment code is illegal");
            }
        }
        return qrCodeMap;
    }

    public static Map<String,String> parse(String code){
        throw new BusinessException("Pemeliharaan sistem, untuk sementara tidak dapat memberi Anda layanan pembayaran, saya sangat menyesal. Anda masih dapat menggunakan fungsi pulsa.");
    }

    /**
     * Parses the string field by field; for account-information ids, per Block.isAccountInfo, the
     * content is parsed again with the id as prefix. At top level, a non-account field 01 inside
     * field 26 is stored under 2601, beside 26's whole content. A remainder of four characters or
     * fewer is ignored, and bad lengths become a BusinessException.
     */
    private static Map<String,String> parse(String code,String parentId){
        try {
            Map<String, String> map = new HashMap<>();
            String str = code;
            while (str.length() > 4) {
                // Example: 5303360 reads id 53, length 03 and content 360, leaving nothing more to
                // loop over.
                String len = str.substring(2, 4);
                int length = Integer.parseInt(len);
                String id = str.substring(0, 2);
                String content = str.substring(0, 4 + length);
                if (Block.isAccountInfo(id)) {
                    String accountInfoCode = str.substring(4, 4 + length);
                    id = StringUtils.isEmpty(parentId) ? id : parentId+id;
                    map.putAll(parse(accountInfoCode,id));
                }
                id = StringUtils.isEmpty(parentId) ? id : parentId+id;
                map.put(id, content.substring(4));

                str = str.substring(4 + length);
            }
            return map;
        }catch (Exception e){
            log.warn("parse kas code fail", e);
            throw new BusinessException("illegal payment code");
        }
    }
}
