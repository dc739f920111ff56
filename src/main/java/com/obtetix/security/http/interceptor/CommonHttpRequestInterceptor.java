/*
 * Writes the method, URI and protocol of each outgoing request to the debug log, and leaves the
 * request unchanged.
 */
package com.obtetix.security.http.interceptor;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs each outgoing request line at debug.
 */
public class CommonHttpRequestInterceptor implements HttpRequestInterceptor {

    private static Logger logger = LoggerFactory.getLogger(CommonHttpRequestInterceptor.class);

    @Override
    public void process(HttpRequest request, HttpContext context) {
        // The placeholder defers formatting until debug is enabled.
        logger.debug("http request: {}", request.getRequestLine());
    }
}
