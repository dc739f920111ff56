/*
 * Checks the local variant, which takes key material as bytes instead of an alias. The PKCS#8
 * private key signs and decrypts, and the DER certificate verifies and encrypts, using
 * TestSupport's pair on both sides.
 */
package com.obtetix.security.service;

import static com.obtetix.security.TestSupport.CERTIFICATE;
import static com.obtetix.security.TestSupport.PRIVATE_KEY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LocalPlatformSecurityStandardTest {

    private final LocalPlatformSecurityStandard local = new LocalPlatformSecurityStandard();

    @Test
    void signsWithTheKeyAndVerifiesWithTheCertificate() throws Exception {
        String sign = local.sign(null, PRIVATE_KEY, "text", "SHA256withRSA", "CER");
        assertTrue(local.verify(null, CERTIFICATE, "text", sign, "SHA256withRSA", "CER"));
        // Changing the text must make the same signature fail.
        assertFalse(local.verify(null, CERTIFICATE, "text!", sign, "SHA256withRSA", "CER"));
    }

    @Test
    void encryptsWithTheCertificateAndDecryptsWithTheKey() throws Exception {
        // Composite results are read through the class's own key constants, not literal map keys.
        Object encrypted = local.encryptCompositeStructure(null, CERTIFICATE, "text", "3DES_RSA", "CER").get(LocalPlatformSecurityStandard.ENCRYPT_KEY);
        assertEquals("text", local.decryptCompositeStructure(null, PRIVATE_KEY, (String) encrypted, "3DES_RSA", "CER").get(LocalPlatformSecurityStandard.DECRYPT_KEY));
    }
}
