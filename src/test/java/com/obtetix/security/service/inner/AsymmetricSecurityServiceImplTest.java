/*
 * Round-trips text through AsymmetricSecurityServiceImpl for 3DES_RSA, RSA and NONE, giving the
 * certificate as Base64 text and the private key as raw bytes. It expects an unknown type to
 * throw.
 */
package com.obtetix.security.service.inner;

import static com.obtetix.security.TestSupport.CERTIFICATE;
import static com.obtetix.security.TestSupport.PRIVATE_KEY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;

class AsymmetricSecurityServiceImplTest {

    private final AsymmetricSecurityServiceImpl service = new AsymmetricSecurityServiceImpl();

    @Test
    void encryptsAndDecryptsEachSupportedType() throws Exception {
        String certificate = Base64.encodeBase64String(CERTIFICATE);
        for (String type : new String[]{"3DES_RSA", "RSA", "NONE"}) {
            assertEquals("text 文本", service.decrypt(PRIVATE_KEY, service.encrypt(certificate, "text 文本", type, false), type, false), type);
        }
        // NONE returns the text unchanged rather than encoding it.
        assertEquals("as is", service.encrypt(certificate, "as is", "NONE", false));
    }

    @Test
    void refusesAnUnknownType() {
        // Even with an empty certificate, the failure is a RuntimeException.
        assertThrows(RuntimeException.class, () -> service.encrypt("", "text", "SM2", false));
        assertThrows(RuntimeException.class, () -> service.decrypt(PRIVATE_KEY, "text", "SM2", false));
    }
}
