// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): a request signed with the caller's private key.
package com.galnovia.protoss.api.safe;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnovia.protoss.api.request.pay.TransferRequest;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The JSON payload of a request and its SHA256withRSA signature, in base64.
 */
@Getter
@Setter
@NoArgsConstructor
public class SafeRequest {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private String payload;

    private String signature;

    /**
     * Signs the JSON of the transfer with the base64 PKCS#8 RSA private key.
     */
    public static SafeRequest buildTransferOutRequest(TransferRequest request, String privateKey) {
        try {
            String payload = MAPPER.writeValueAsString(request);
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey)));
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(key);
            signer.update(payload.getBytes(StandardCharsets.UTF_8));
            SafeRequest safeRequest = new SafeRequest();
            safeRequest.payload = payload;
            safeRequest.signature = Base64.getEncoder().encodeToString(signer.sign());
            return safeRequest;
        } catch (JsonProcessingException | GeneralSecurityException e) {
            throw new IllegalStateException("can't sign transfer request", e);
        }
    }
}
