/*
 * Checks SymmetricSecurityServiceImpl against a published SM4 vector and by round trips. Both
 * encrypt calls return Base64 text, and the decrypt calls take decoded bytes and return a String.
 */
package com.obtetix.security.service.inner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.junit.jupiter.api.Test;

class SymmetricSecurityServiceImplTest {

    private final SymmetricSecurityServiceImpl service = new SymmetricSecurityServiceImpl();

    @Test
    void m4IsSm4() throws Exception {
        // The SM4 standard's example: key and plaintext 0123456789abcdeffedcba9876543210.
        byte[] key = Hex.decodeHex("0123456789abcdeffedcba9876543210");
        byte[] encrypted = Base64.decodeBase64(service.encryptM4(key, key));
        // Only the first 16 bytes, one block, are compared, since the output may run longer than
        // the input.
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.encodeHexString(Arrays.copyOf(encrypted, 16)));
        String text = service.encryptM4(key, "text".getBytes(StandardCharsets.UTF_8));
        assertEquals("text", service.decryptM4(key, Base64.decodeBase64(text)));
    }

    @Test
    void aesRoundTrip() throws Exception {
        // Sixteen bytes make an AES-128 key.
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        String encrypted = service.encryptAes(key, "text".getBytes(StandardCharsets.UTF_8));
        assertEquals("text", service.decryptAes(key, Base64.decodeBase64(encrypted)));
    }
}
