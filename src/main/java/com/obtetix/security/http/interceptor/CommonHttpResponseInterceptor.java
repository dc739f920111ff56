/*
 * Writes the status line of each incoming response (protocol, code and reason) to the debug log,
 * leaving the response as it is.
 */
package com.obtetix.security.http.interceptor;

import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs each response status line at debug.
 */
public class CommonHttpResponseInterceptor implements HttpResponseInterceptor {

    private static Logger logger = LoggerFactory.getLogger(CommonHttpResponseInterceptor.class);

    @Override
    public void process(HttpResponse response, HttpContext context) {
        // The placeholder defers formatting unless debug is enabled.
        logger.debug("http response: {}", response.getStatusLine());
    }
}
