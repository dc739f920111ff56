/*
 * Runs GET, form POST, JSON POST and text POST calls on the executor that SyncHttpExecutor.build()
 * returns, and turns each raw response into an HttpResult through toResult. The wrappers hold no
 * state and add nothing to the request. All timeout, header and parameter handling stays with the
 * executor.
 */
package com.obtetix.security.http;

import com.obtetix.security.constants.Constants;
import com.obtetix.security.dto.HttpResult;
import com.obtetix.security.http.executor.SyncHttpExecutor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Sync calls through the shared SyncHttpExecutor, each read into an HttpResult and closed.
 */
public class SyncHttpClientUtils {

    public static HttpResult syncGet(String url, int timeout, Map<String, String> headers, Map<String, String> parameters) throws Exception {
        return toResult(SyncHttpExecutor.build().syncGet(url, timeout, headers, parameters));
    }

    public static HttpResult syncPost(String url, int timeout, Map<String, String> headers, Map<String, String> params) throws Exception {
        return toResult(SyncHttpExecutor.build().syncPost(url, timeout, headers, params));
    }

    public static HttpResult syncJsonPost(String url, int timeout, Map<String, String> headers, String jsonStr) throws Exception {
        return toResult(SyncHttpExecutor.build().syncJsonPost(url, timeout, headers, jsonStr));
    }

    public static HttpResult syncTextPost(String url, int timeout, Map<String, String> headers, String content, String encoding) throws Exception {
        return toResult(SyncHttpExecutor.build().syncTextPost(url, timeout, headers, content, encoding));
    }

    /**
     * Header names are lower-cased, since HTTP compares them without case.
     */
    private static HttpResult toResult(CloseableHttpResponse response) throws Exception {
        try {
            Map<String, String> headers = new HashMap<>();
            for (Header header : response.getAllHeaders()) {
                // A header repeated in the response keeps only its last value, since put
                // overwrites. Locale.ROOT keeps the lower-casing independent of the default
                // locale.
                headers.put(header.getName().toLowerCase(Locale.ROOT), header.getValue());
            }
            // A response with no entity, such as a 204, yields an empty string rather than null.
            String content = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), Constants.ENCODING_CHAR);
            return new HttpResult(response.getStatusLine().getStatusCode(), headers, content);
        } finally {
            // Closing in finally releases the response even when reading the body throws.
            response.close();
        }
    }
}
