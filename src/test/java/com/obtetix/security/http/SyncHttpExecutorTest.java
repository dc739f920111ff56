/*
 * Exercises SyncHttpExecutor against a RecordingServer. It covers a PUT whose form parameters land
 * in the body, a DELETE whose parameters land in the query, a call made after close() to show the
 * shared executor still works, and the charset the JSON entity declares.
 */
package com.obtetix.security.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obtetix.security.TestSupport.RecordingServer;
import com.obtetix.security.http.executor.SyncHttpExecutor;

import java.util.Collections;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.Test;

class SyncHttpExecutorTest {

    @Test
    void putsDeletesAndCallsAgainAfterClose() throws Exception {
        SyncHttpExecutor executor = SyncHttpExecutor.build();
        try (RecordingServer server = new RecordingServer()) {
            try (CloseableHttpResponse response = executor.syncPut(server.url(), 3000, null, Collections.singletonMap("k", "v 1"))) {
                assertEquals(200, response.getStatusLine().getStatusCode());
            }
            // The space in the value is form-encoded as a plus sign.
            assertEquals("PUT k=v+1", server.method + " " + server.body);
            // A zero timeout and a header map are accepted. The response is closed at once, since
            // only the recorded request matters.
            executor.syncDelete(server.url(), 0, Collections.singletonMap("h", "1"), Collections.singletonMap("id", "7")).close();
            assertEquals("DELETE id=7", server.method + " " + server.query);

            executor.close();
            server.status = 204;
            try (CloseableHttpResponse response = executor.syncPutStrEntity(server.url(), 3000, null, "{}", "application/json", null)) {
                assertEquals(204, response.getStatusLine().getStatusCode());
            }
        }
    }

    @Test
    void declaresTheCharsetItEncodesJsonWith() throws Exception {
        HttpPost post = new HttpPost("http://localhost/");
        // Reading the entity back gives the same text only if its bytes were encoded in the
        // charset it declares.
        SyncHttpExecutor.build().setJsonEntityByEncoding("{\"name\":\"张三\"}", post, "GBK");
        assertEquals("application/json;charset=GBK", post.getFirstHeader("Content-Type").getValue());
        assertEquals("{\"name\":\"张三\"}", EntityUtils.toString(post.getEntity()));
    }
}
