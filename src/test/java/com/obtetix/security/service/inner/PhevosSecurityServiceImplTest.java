/*
 * Checks that PhevosSecurityServiceImpl's M4 calls invert each other on bytes, and that
 * DefaultSecurityService's digest returns lower-case hex.
 */
package com.obtetix.security.service.inner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wangyin.aks.security.api.model.DigestAlgEnum;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class PhevosSecurityServiceImplTest {

    @Test
    void m4RoundTrip() throws Exception {
        PhevosSecurityServiceImpl service = new PhevosSecurityServiceImpl();
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] data = "text".getBytes(StandardCharsets.UTF_8);
        // decryptM4 here returns bytes, so the comparison is byte for byte.
        assertArrayEquals(data, service.decryptM4(key, service.encryptM4(key, data)));
    }

    @Test
    void digestIsHex() throws Exception {
        // FIPS 180-2's example: SHA-256 of "abc".
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                new DefaultSecurityService().digest(DigestAlgEnum.SHA256, "abc".getBytes(StandardCharsets.UTF_8)));
    }
}
