/*
 * Walks through the library end to end. It signs, verifies and envelope-encrypts a string under
 * the key alias through AskPlatformSecurityStandard, round-trips the string through AES with a
 * local key, then starts an InnerHttpService and sends it a signed JSON POST through
 * InnerClientUtils. The client and the service must be given the same key string, or the check on
 * the answer's signature fails. The finally block shuts the shared HTTP executor and stops the
 * service, whether or not the call succeeded.
 */
package com.obtetix.security.example;

import com.obtetix.security.dto.HttpResult;
import com.obtetix.security.http.executor.SyncHttpExecutor;
import com.obtetix.security.service.AskPlatformSecurityStandard;
import com.obtetix.security.service.inner.SymmetricSecurityServiceImpl;
import com.obtetix.security.stub.InnerHttpService;
import com.obtetix.security.utils.InnerClientUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;

/**
 * The library in use: the key service (config/aks.properties, on the key service stand-in), AES
 * with a key of one's own, and a signed call to the internal service stand-in.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        String text = "hello, security";

        AskPlatformSecurityStandard ask = new AskPlatformSecurityStandard();
        String sign = ask.sign("demo", null, text, "SHA256withRSA", "CER");
        System.out.println("signature verified: " + ask.verify("demo", null, text, sign, "SHA256withRSA", "CER"));
        String encrypted = ask.encrypt("demo", null, text, "3DES_RSA", "CER");
        System.out.println("decrypted: " + ask.decrypt("demo", null, encrypted, "3DES_RSA", "CER"));

        SymmetricSecurityServiceImpl symmetric = new SymmetricSecurityServiceImpl();
        // Sixteen UTF-8 bytes, which is the AES-128 key length.
        byte[] aesKey = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        String aes = symmetric.encryptAes(aesKey, text.getBytes(StandardCharsets.UTF_8));
        // encryptAes returns Base64 text, so that text is decoded back to bytes before decryptAes.
        System.out.println("AES round trip: " + symmetric.decryptAes(aesKey, Base64.decodeBase64(aes)));

        InnerHttpService service = new InnerHttpService(0, "shared-key");
        int port = service.start();
        try {
            InnerClientUtils.init("shared-key", "demo-app");
            HttpResult result = InnerClientUtils.sendNoneWithHmacSha256PostJsonValue("{\"greeting\":\"" + text + "\"}",
                    new HashMap<>(), "http://localhost:" + port + "/echo", 3000);
            System.out.println("service answered: " + result.getContent());
        } finally {
            SyncHttpExecutor.build().close();
            service.stop();
        }
    }
}
