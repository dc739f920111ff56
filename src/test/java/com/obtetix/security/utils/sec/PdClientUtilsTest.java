/*
 * Checks PdClientUtils.sendPostJsonValue against a RecordingServer. The JSON goes out as the body
 * and the map as the query. A reply is accepted with code 00000 in jdd-response-code and no
 * signature, while a failed code or status becomes a PhevosSecurityException.
 */
package com.obtetix.security.utils.sec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtetix.security.TestSupport.RecordingServer;
import com.obtetix.security.exception.PhevosSecurityException;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class PdClientUtilsTest {

    @Test
    void sendsTheJsonWithItsQuery() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            server.headers.put("jdd-response-code", "00000");
            assertEquals(200, PdClientUtils.sendPostJsonValue("{\"a\":1}", Collections.singletonMap("q", "a b"), server.url(), 3000).getCode());
            // The space is form-encoded as a plus sign in the query.
            assertEquals("q=a+b", server.query);
            assertEquals("{\"a\":1}", server.body);
        }
    }

    @Test
    void refusesAFailedStatusOrCode() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            server.headers.put("jdd-response-code", "10001");
            server.headers.put("jdd-response-message", "bad%20request");
            PhevosSecurityException e = assertThrows(PhevosSecurityException.class, () -> PdClientUtils.sendPostJsonValue("{}", null, server.url(), 3000));
            // The service message is percent-decoded before it reaches the exception.
            assertTrue(e.getMessage().contains("bad request"), e.getMessage());
            server.status = 404;
            e = assertThrows(PhevosSecurityException.class, () -> PdClientUtils.sendPostJsonValue("{}", null, server.url(), 3000));
            // An error status is reported by its number.
            assertTrue(e.getMessage().contains("404"), e.getMessage());
        }
    }
}
