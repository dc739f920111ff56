/*
 * Runs InnerClientUtils against one InnerHttpService started for the whole class, and against a
 * RecordingServer where a reply must be shaped by hand. The client's key and app id are static, so
 * init runs before every test to undo tests that set an empty or wrong key. Calls succeed only
 * when the service answers with a signature made under the same key; the other tests show what
 * each mismatch reports.
 */
package com.obtetix.security.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtetix.security.TestSupport.RecordingServer;
import com.obtetix.security.exception.PhevosSecurityException;
import com.obtetix.security.stub.InnerHttpService;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InnerClientUtilsTest {

    private static InnerHttpService service;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        service = new InnerHttpService(0, "shared-key");
        url = "http://localhost:" + service.start() + "/inner";
    }

    @AfterAll
    static void stop() {
        service.stop();
    }

    @BeforeEach
    void init() {
        InnerClientUtils.init("shared-key", "app");
    }

    @Test
    void sendsEachKindOfRequestAndVerifiesTheSignedAnswer() throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("page", "1");
        // An already percent-encoded query value is passed as it is.
        query.put("name", "%E5%BC%A0");
        assertEquals("{\"a\":1}", InnerClientUtils.sendNoneWithHmacSha256PostJsonValue("{\"a\":1}", query, url, 3000).getContent());
        assertEquals("some text", InnerClientUtils.sendNoneWithHmacSha256PostTxtValue("some text", query, url, 3000).getContent());

        Map<String, String> form = new HashMap<>();
        form.put("b", "x y+z");
        form.put("a", "");
        // The answer holds the form as encoded on the wire: the empty value stays as a=, the space
        // becomes + and the plus becomes %2B.
        assertEquals("a=&b=x+y%2Bz", InnerClientUtils.sendNoneWithHmacSha256PostWwwForm(form, query, url, 3000).getContent());

        Map<String, String> parameters = new HashMap<>();
        parameters.put("q", "张三");
        String answer = InnerClientUtils.sendNoneWithHmacSha256GetWwwForm(parameters, url, 3000).getContent();
        // For GET, the parameters travel in the query as UTF-8 percent-encoding, and the signature
        // goes with them as jdd-sign.
        assertTrue(answer.contains("q=%E5%BC%A0%E4%B8%89") && answer.contains("jdd-sign="), answer);
    }

    @Test
    void refusesToSendBeforeInit() {
        // An empty key counts as uninitialised, so sending throws PhevosSecurityException.
        InnerClientUtils.init("", "app");
        assertThrows(PhevosSecurityException.class, () -> InnerClientUtils.sendNoneWithHmacSha256PostJsonValue("{}", null, url, 3000));
    }

    @Test
    void reportsTheServiceCodeWhenSignedWithAnotherKey() {
        InnerClientUtils.init("other-key", "app");
        PhevosSecurityException e = assertThrows(PhevosSecurityException.class,
                () -> InnerClientUtils.sendNoneWithHmacSha256PostJsonValue("{}", null, url, 3000));
        // The service rejects the other key, and its reason reaches the exception message.
        assertTrue(e.getMessage().contains("signature check failed"), e.getMessage());
    }

    @Test
    void refusesAnAnswerWithABadSignatureOrStatus() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            server.headers.put("jdd-response-code", "00000");
            // A success code with a forged signature must still be rejected by the client's own
            // check.
            server.headers.put("jdd-sign", "forged");
            PhevosSecurityException e = assertThrows(PhevosSecurityException.class,
                    () -> InnerClientUtils.sendNoneWithHmacSha256PostJsonValue("{}", null, server.url(), 3000));
            assertEquals("验签失败!", e.getMessage());
            // A 500 status is reported with the code in the message.
            server.status = 500;
            e = assertThrows(PhevosSecurityException.class, () -> InnerClientUtils.sendNoneWithHmacSha256PostJsonValue("{}", null, server.url(), 3000));
            assertTrue(e.getMessage().contains("500"), e.getMessage());
        }
    }
}
