/*
 * Signs requests between internal services with HMAC-SHA256 and checks the signature on their
 * responses. Each send method first requires init(sk, appId) to have set the static key, then
 * builds the jdd- headers and assembles the sign string with MapSortUtil from body, query and
 * headers. It stores the signature in jdd-sign, sends through SyncHttpClientUtils and passes the
 * result to valueVerify. That check throws PhevosSecurityException unless the HTTP status, the
 * response code and the response signature all pass. The key, app id and exclude list are static,
 * so one init serves every caller in the process.
 */
package com.obtetix.security.utils;

import com.obtetix.security.dto.HttpResult;
import com.obtetix.security.exception.PhevosSecurityException;
import com.obtetix.security.http.SyncHttpClientUtils;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 本工具类用作内部服务间调用
 */
public class InnerClientUtils {
    private static Logger logger = LoggerFactory.getLogger(InnerClientUtils.class);

    /**
     * Empty until init; verifyInit rejects a blank key but does not check iAppId.
     */
    private static String securityKey = "";
    private static String iAppId = "";
    /**
     * Built lazily by getExcludeKeys and holds only jdd-sign, so the signature header never takes
     * part in its own sign string.
     */
    private static List<String> excludeKeys=null;
    /**
     * Only headers whose names start with this prefix enter the sign string.
     */
    private static final String PREFIX = "jdd-";

    /**
     * Value of the jdd-response-code header that marks success, compared ignoring case.
     */
    private  static final String globalResponseCode = "00000";

    /**
     * 内部服务的JSON POST请求, 使用HmacSHA256签名并校验响应签名
     */
    public static HttpResult sendNoneWithHmacSha256PostJsonValue(String jsonContent,
                                                                 Map<String, String> query,
                                                                 String url,
                                                                 int timeout) throws Exception {
        verifyInit();
        // The initial jdd-sign is blank and also excluded, so it is skipped while signing and
        // overwritten afterwards with the real signature.
        Map<String, String> headers = getHeaders("HmacSHA256", "NONE", "", "");
        // Example: body {"a":1} and query {b=2} give
        // {"a":1}&b=2&jdd-app-id=…&jdd-encrypt-type=NONE&jdd-request-ts=…&jdd-sign-type=HmacSHA256,
        // the headers in sorted key order.
        final String assemblySignData = MapSortUtil.assemblySignData(jsonContent, headers, query, PREFIX, getExcludeKeys());

        String signData = SecurityUtils.hmacSHA256(securityKey, assemblySignData);
        // Must follow signing, because the header map is part of the signed data.
        headers.put("jdd-sign", signData);

        // The query is signed and also appended to the URL, so the receiver can rebuild the same
        // sign string from what it receives.
        HttpResult httpResult = SyncHttpClientUtils
                .syncJsonPost(buildUrl(url, query),
                        timeout,
                        headers,
                        jsonContent);

        valueVerify(httpResult);
        return httpResult;
    }

    public static HttpResult sendNoneWithHmacSha256PostTxtValue(String content,
                                                                Map<String, String> query,
                                                                String url,
                                                                int timeout) throws Exception {
        verifyInit();
        //headers构建
        Map<String, String> headers = getHeaders("HmacSHA256", "NONE", "", "");
        final String assemblySignData = MapSortUtil.assemblySignData(content, headers, query, PREFIX, getExcludeKeys());

        String signData = SecurityUtils.hmacSHA256(securityKey, assemblySignData);
        headers.put("jdd-sign", signData);

        //SyncHttpClientUtils发送封装
        HttpResult httpResult = SyncHttpClientUtils
                .syncTextPost(buildUrl(url, query),
                        timeout,
                        headers,
                        content,
                        null);

        valueVerify(httpResult);
        return httpResult;
    }

    public static HttpResult sendNoneWithHmacSha256PostWwwForm(Map<String, String> parameters,
                                                               Map<String, String> query,
                                                               String url,
                                                               int timeout) throws Exception {
        verifyInit();
        // Form parameters are signed as sorted key=value pairs with blank values dropped, while
        // the raw map is what gets sent.
        final String signBody = MapSortUtil.formatWithKeysNoEmpty(parameters);

        Map<String, String> headers = getHeaders("HmacSHA256", "NONE", "", "");
        final String assemblySignData = MapSortUtil.assemblySignData(signBody, headers, query, PREFIX, getExcludeKeys());

        String signData = SecurityUtils.hmacSHA256(securityKey, assemblySignData);
        headers.put("jdd-sign", signData);

        HttpResult httpResult = SyncHttpClientUtils
                .syncPost(buildUrl(url, query),
                        timeout,
                        headers,
                        parameters);

        valueVerify(httpResult);
        return httpResult;
    }


    /**
     * Joins the pairs in the map's iteration order without URL-encoding, e.g. /p with {a=1, b=2}
     * gives /p?a=1&b=2; a null or empty map returns the URL unchanged.
     */
    private static String buildUrl(String url, Map<String, String> queryString) {
        if (Objects.isNull(queryString) || queryString.isEmpty()){
            return url;
        }

        StringBuilder urlQuery = new StringBuilder(url).append("?");
        for (Map.Entry<String, String> entry: queryString.entrySet()) {
            urlQuery.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // A non-empty map always leaves a trailing &, which this removes.
        return urlQuery.toString().endsWith("&") ? urlQuery.deleteCharAt(urlQuery.length() - 1).toString() : urlQuery.toString();
    }

    /**
     * The signing headers travel as request parameters, not HTTP headers; the caller's map is
     * changed in place and must be mutable.
     */
    public static HttpResult sendNoneWithHmacSha256GetWwwForm(Map<String, String> parameters,
                                                              String url,
                                                              int timeout) throws Exception {
        verifyInit();
        Map<String, String> headers = getHeaders("HmacSHA256", "NONE", "", "");
        parameters.putAll(headers);
        // With a null body and an empty header map, the sign string is just the sorted non-blank
        // parameters, jdd- ones included, minus jdd-sign.
        final String assemblySignData = MapSortUtil.assemblySignData(null, new HashMap<>(), parameters, PREFIX, getExcludeKeys());

        String signData = SecurityUtils.hmacSHA256(securityKey, assemblySignData);
        parameters.put("jdd-sign", signData);

        HttpResult httpResult = SyncHttpClientUtils
                .syncGet(url, timeout, null, parameters);

        valueVerify(httpResult);
        return httpResult;
    }

    /**
     * Returns normally only for HTTP 200 with response code 00000 and a matching signature; each
     * other case throws PhevosSecurityException.
     */
    private static void valueVerify(HttpResult httpResult) throws Exception {
        if (httpResult.getCode() == HttpURLConnection.HTTP_OK) {
            Map<String, String> responseHeaders = httpResult.getHeaders();

            String responseCode = responseHeaders.get("jdd-response-code");

            if (StringUtils.isNotBlank(responseCode) && globalResponseCode.equalsIgnoreCase(responseCode)) {
                String responseSign = responseHeaders.get("jdd-sign");

                // The verify string is the response body, then the sorted non-blank jdd- response
                // headers without jdd-sign; unlike the request side, it has no query part.
                String responseSrcSign = MapSortUtil.assemblyVerifyData(
                        String.valueOf(httpResult.getContent()),
                        httpResult.getHeaders(),
                        PREFIX,
                        getExcludeKeys());

                if (!SecurityUtils.hmacSHA256VeritySign(responseSign, responseSrcSign, securityKey)) {
                    logger.info("signStr: " + responseSign);
                    logger.info("signSrc: " + responseSrcSign);
                    throw new PhevosSecurityException("验签失败!");
                }

            } else {
                // The error text is URL-decoded; when the header is missing, String.valueOf makes
                // it the text null.
                throw new PhevosSecurityException("请求失败: 请求头 " + URLDecoder.decode(String.valueOf(responseHeaders.get("jdd-response-message")), "UTF-8") + " 消息体: " + httpResult.getContent());
            }
        } else {
            throw new PhevosSecurityException("请求失败: 请求头 " + httpResult.getCode() + " 消息体: " + httpResult.getContent());
        }
    }

    /**
     * jdd-sign is always added, even when blank; jdd-env-key only when non-blank, which no caller
     * here passes.
     */
    private static Map<String, String> getHeaders(String signType, String encryptType, String  signData, String envKey) {
        Map<String, String> headers = new HashMap<>();
        headers.put("jdd-app-id", iAppId);
        headers.put("jdd-sign-type", signType);
        headers.put("jdd-encrypt-type", encryptType);
        // Millisecond timestamp that is part of the signed data, so two calls sign different
        // strings.
        headers.put("jdd-request-ts", String.valueOf(System.currentTimeMillis()));
        headers.put("jdd-sign", signData);
        if(StringUtils.isNotBlank(envKey)){
            headers.put("jdd-env-key", envKey);
        }
        return headers;
    }

    /**
     * Overwrites the shared key and app id for every later call in the process.
     */
    public static void init(String sk, String appId){
        securityKey = sk;
        iAppId = appId;
    }

    private static void verifyInit() throws Exception {
        if(verifyIsInit()){
            throw new PhevosSecurityException("please init Client, InnerClientUtils.init(#String,#String)");
        }
    }

    /**
     * Returns true when the key is blank, which verifyInit treats as not initialised.
     */
    private static boolean verifyIsInit(){
        return StringUtils.isBlank(securityKey);
    }

    /**
     * Synchronized so concurrent first calls create the list only once.
     */
    private static synchronized List<String> getExcludeKeys(){
        if(excludeKeys==null){
            excludeKeys=new ArrayList<>();
            excludeKeys.add("jdd-sign");
        }
        return excludeKeys;
    }
}
