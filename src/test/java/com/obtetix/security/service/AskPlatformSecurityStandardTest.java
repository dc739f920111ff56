/*
 * Checks AskPlatformSecurityStandard through its alias-based calls, passing null for the key bytes
 * so the material comes from the key service. It covers sign and verify, RSA and 3DES_RSA round
 * trips, and the composite map results. These include the CCP path, where a session key arrives
 * with the ciphertext and is reused for the reply. It also covers the symmetric calls and HMAC,
 * the key types and algorithms that are refused, and the AKS_ENABLED switch.
 */
package com.obtetix.security.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtetix.security.constants.Constants;
import com.obtetix.security.exception.AksEnabledException;
import com.obtetix.security.exception.PhevosSecurityException;
import com.obtetix.security.exception.UnSupportArithmeticException;
import com.wangyin.aks.security.api.AksClientServiceImpl;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;

class AskPlatformSecurityStandardTest {

    private static final AskPlatformSecurityStandard ASK = new AskPlatformSecurityStandard();
    /**
     * The non-ASCII character makes the round trips depend on a consistent charset.
     */
    private static final String TEXT = "pay 100 元";

    @Test
    void signsAndVerifiesAndRefusesATamperedSignature() throws Exception {
        String sign = ASK.sign("alias", null, TEXT, "SHA256withRSA", "CER");
        assertTrue(ASK.verify("alias", null, TEXT, sign, "SHA256withRSA", "CER"));
        assertFalse(ASK.verify("alias", null, TEXT + "!", sign, "SHA256withRSA", "CER"));
        byte[] tampered = Base64.decodeBase64(sign);
        // Flipping one bit of the signature must make verify return false, not throw.
        tampered[0] ^= 1;
        assertFalse(ASK.verify("alias", null, TEXT, Base64.encodeBase64String(tampered), "SHA256withRSA", "CER"));
    }

    @Test
    void encryptsAndDecryptsWithRsaAndTheEnvelope() throws Exception {
        for (String type : new String[]{"RSA", "3DES_RSA"}) {
            // The type is passed as the assertion message, so a failure names the algorithm.
            assertEquals(TEXT, ASK.decrypt("alias", null, ASK.encrypt("alias", null, TEXT, type, "CER"), type, "CER"), type);
        }
    }

    @Test
    void compositeStructuresCarryTheResultAndTheCcpSession() throws Exception {
        Map<String, Object> encrypted = ASK.encryptCompositeStructure("alias", null, TEXT, "3DES_RSA", "CER");
        // Decryption is requested with KEY_PAIR although encryption used CER, and it still returns
        // the text under the decrypt key.
        Map<String, Object> decrypted = ASK.decryptCompositeStructure("alias", null, (String) encrypted.get("encrypt"), "3DES_RSA", "KEY_PAIR");
        assertEquals(TEXT, decrypted.get("decrypt"));

        AksClientServiceImpl aks = new AksClientServiceImpl();
        byte[] session = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        // The incoming value is the session key in Base64, a colon, then the text encrypted under
        // that key.
        String mobile = Base64.encodeBase64String(session) + ":" + aks.encryptString(session, TEXT.getBytes(StandardCharsets.UTF_8));
        Map<String, Object> fromMobile = ASK.decryptCompositeStructure("alias", null, mobile, "CCP", "CER");
        assertEquals(TEXT, fromMobile.get("decrypt"));
        assertEquals("0", fromMobile.get("errorcode"));
        // ccp_info carries the raw session key bytes taken from the input.
        assertArrayEquals(session, (byte[]) fromMobile.get("ccp_info"));

        // The six-argument form takes that session back and encrypts the reply under it, and the
        // same key then decrypts the reply.
        Map<String, Object> toMobile = ASK.encryptCompositeStructure("alias", null, "reply", "CCP", "CER", fromMobile.get("ccp_info"));
        assertEquals("reply", new String(aks.decrypt(session, Base64.decodeBase64((String) toMobile.get("encrypt"))), StandardCharsets.UTF_8));
    }

    @Test
    void symmetricEncryptAndDecryptUseTheAliasKey() throws Exception {
        // Null key bytes again select the alias key, in both directions.
        String encrypted = ASK.symmetricEncrypt("alias", null, TEXT, null);
        assertEquals(TEXT, ASK.symmetricDecrypt("alias", null, encrypted, null));
    }

    @Test
    void symmetricSignIsHmacSha256() throws Exception {
        // echo -n data | openssl dgst -sha256 -hmac key -binary | base64
        String sign = ASK.symmetricSign("key", "data", "HmacSHA256");
        assertEquals("UDH+PZicbRU3oBP6bnOdojRj/a7DtwE32Cjjas4iG9A=", sign);
        // Verification must accept the signature just made, and reject it once the data changes.
        assertTrue(ASK.symmetricVerify("key", "data", sign, "HmacSHA256"));
        assertFalse(ASK.symmetricVerify("key", "data!", sign, "HmacSHA256"));
    }

    @Test
    void refusesKeyPairsUnknownKeyTypesAndUnknownAlgorithms() throws Exception {
        // For sign and verify, KEY_PAIR is refused outright. The encrypt calls are checked only
        // against PhevosSecurityException.
        assertThrows(UnSupportArithmeticException.class, () -> ASK.sign("alias", null, TEXT, "SHA256withRSA", "KEY_PAIR"));
        assertThrows(UnSupportArithmeticException.class, () -> ASK.verify("alias", null, TEXT, "x", "SHA256withRSA", "KEY_PAIR"));
        assertThrows(PhevosSecurityException.class, () -> ASK.encrypt("alias", null, TEXT, "RSA", "KEY_PAIR"));
        assertThrows(PhevosSecurityException.class, () -> ASK.encryptCompositeStructure("alias", null, TEXT, "RSA", "OTHER"));
        assertThrows(UnSupportArithmeticException.class, () -> ASK.decrypt("alias", null, TEXT, "RSA", "OTHER"));
        assertThrows(UnSupportArithmeticException.class, () -> ASK.decryptCompositeStructure("alias", null, TEXT, "RSA", "OTHER"));
        assertThrows(UnSupportArithmeticException.class, () -> ASK.sign("alias", null, TEXT, "MD5", "CER"));
        assertThrows(UnSupportArithmeticException.class, () -> ASK.encrypt("alias", null, TEXT, "SM4", "CER"));
        assertThrows(UnSupportArithmeticException.class, () -> ASK.decrypt("alias", null, TEXT, "SM4", "CER"));
        // verify reports an unknown algorithm as false rather than throwing, unlike sign.
        assertFalse(ASK.verify("alias", null, TEXT, "x", "MD5", "CER"));
    }

    @Test
    void refusesEveryAsymmetricCallWhileAksIsDisabled() {
        // The switch is a shared static, so it is restored in finally. Leaving it false would make
        // later alias-based tests in the JVM throw.
        Constants.AKS_ENABLED = false;
        try {
            assertThrows(AksEnabledException.class, () -> ASK.sign("alias", null, TEXT, "SHA256withRSA", "CER"));
            assertThrows(AksEnabledException.class, () -> ASK.decryptCompositeStructure("alias", null, TEXT, "RSA", "CER"));
        } finally {
            Constants.AKS_ENABLED = true;
        }
    }
}
