/*
 * Sends a JSON POST with a fixed set of prefixed headers, then rejects the response unless the
 * HTTP status is 200 and the response-code header equals "00000". sendPostJsonValue builds the
 * headers through getHeaders, posts through SyncHttpClientUtils and checks the result with
 * valueVerify. The app id and key sit in static fields set by initApp, so initApp must run first;
 * otherwise the app-id header is an empty string.
 */
package com.obtetix.security.utils.sec;

import com.obtetix.security.dto.HttpResult;
import com.obtetix.security.exception.PhevosSecurityException;
import com.obtetix.security.http.SyncHttpClientUtils;
import com.obtetix.security.http.executor.SyncHttpExecutor;
import com.obtetix.security.utils.InnerClientUtils;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 该类封装了真实的数据发送流程
 *
 */
public class PdClientUtils {

    private static Logger logger = LoggerFactory.getLogger(InnerClientUtils.class);

    private static String gSecurityKey = "";

    private static String gAppId = "";

    private static List<String> excludeKeys = null;

    private static final String PREFIX = "jdd-";

    private static final String globalResponseCode = "00000";

    /**
     * 发送json数据并校验响应结果， 失败时抛出异常
     */

    public static HttpResult sendPostJsonValue(String jsonContent, Map<String, String> query, String url, int timeout)
            throws Exception {

        // An empty signData means getHeaders adds no jdd-sign header, so these requests go out
        // unsigned.
        Map<String, String> headers = getHeaders("NONE", "NONE", "");
        HttpResult httpResult = SyncHttpClientUtils.syncJsonPost(SyncHttpExecutor.build().getUriParametersBuilder(url, query).toString(), timeout, headers, jsonContent);
        valueVerify(httpResult);
        return httpResult;
    }

    /**
     * 校验HTTP状态码及响应码
     */
    private static void valueVerify(HttpResult httpResult) throws Exception {
        // A non-200 status fails here, before any response header is read.
        if (httpResult.getCode() != HttpURLConnection.HTTP_OK) {
            throw new PhevosSecurityException("请求失败: 请求头 " + httpResult.getCode() + " 消息体: " + httpResult.getContent());
        }
        Map<String, String> responseHeaders = httpResult.getHeaders();
        String responseCode = responseHeaders.get(PREFIX + "response-code");
        // The code match ignores case, and a missing or blank response-code header also falls
        // through to the exception.
        if (StringUtils.isNotBlank(responseCode) && globalResponseCode.equalsIgnoreCase(responseCode)) {
            return;
        }
        // If the message header is missing, String.valueOf turns it into the text "null", so
        // URLDecoder never receives null.
        throw new PhevosSecurityException("请求失败: 请求头 " + URLDecoder.decode(String.valueOf(responseHeaders.get(PREFIX + "response-message")), "UTF-8") + " 消息体: " + httpResult.getContent());
    }

    /**
     * 获取header
     */
    private static Map<String, String> getHeaders(String signType, String encryptType, String signData) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(PREFIX + "app-id", gAppId);
        headers.put(PREFIX + "sign-type", signType);
        headers.put(PREFIX + "encrypt-type", encryptType);
        // A millisecond timestamp plus a 32-character hex sequence id, the UUID with its four
        // dashes removed, make each request's headers distinct.
        headers.put(PREFIX + "request-ts", String.valueOf(System.currentTimeMillis()));
        headers.put(PREFIX + "cert-version", "");
        headers.put(PREFIX + "msg-seq", UUID.randomUUID().toString().replace("-", "").toLowerCase());
        if (StringUtils.isNotBlank(signData)) {
            headers.put(PREFIX + "sign", signData);
        }

        return headers;
    }

    /**
     * 初使化时的一些参数
     */
    public static void initApp(String appId, String securityKey) {
        // Each call overwrites the earlier values without any checks, and the new values apply to
        // every later request.
        gAppId = appId;
        gSecurityKey = securityKey;
    }

    /**
     * Builds a one-element list holding the jdd-sign header name on the first call, then returns
     * that same list on every later call.
     */
    private static List<String> getExcludeKeys() {
        if (excludeKeys == null) {
            excludeKeys = new ArrayList<String>();
            excludeKeys.add("jdd-sign");
        }
        return excludeKeys;
    }

}
