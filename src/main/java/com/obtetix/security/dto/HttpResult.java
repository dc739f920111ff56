package com.obtetix.security.dto;

import java.util.Map;

/**
 * Result of a sync HTTP call: the status code, the response headers keyed by lower-case name, and
 * the body as text.
 */
public class HttpResult {

    private int code;

    private Map<String, String> headers;

    private String content;

    public HttpResult(int code, Map<String, String> headers, String content) {
        this.code = code;
        this.headers = headers;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getContent() {
        return content;
    }
}
