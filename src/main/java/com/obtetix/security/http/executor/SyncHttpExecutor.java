/*
 * Process-wide synchronous HTTP client on a pooled Apache CloseableHttpClient, reached only
 * through build(). Each sync method shapes one request, putting parameters in the query for GET
 * and DELETE or a form, JSON, text or string body for POST and PUT, then hands it to doExecute.
 * doExecute starts the executor on first use, which creates the client once, then applies headers
 * and the per-call timeout and sends the request. The response is returned unread, so consuming
 * and closing it to free the pooled connection is left to the caller.
 */
package com.obtetix.security.http.executor;

import com.obtetix.security.http.interceptor.CommonHttpRequestInterceptor;
import com.obtetix.security.http.interceptor.CommonHttpResponseInterceptor;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class SyncHttpExecutor extends BaseHttpExecutor {
    private CloseableHttpClient httpClient;
    /**
     * Volatile because both flags are read outside the lock in init and doExecute; inited guards
     * client creation, and started marks that start has run.
     */
    private volatile boolean inited = false;

    private volatile boolean started = false;

    private SyncHttpExecutor() {
    }

    public static SyncHttpExecutor build() {
        // The holder class is loaded on the first build call, and class initialization makes
        // creating the single instance thread-safe; build itself creates no client.
        return Instance.instance;
    }

    @Override
    public void init() {
        // Double-checked locking: the outer check skips the lock once the client exists, and the
        // inner one stops two threads that both passed it from building two clients.
        if (!inited) {
            synchronized (SyncHttpExecutor.class) {
                if (!inited) {
                    RequestConfig requestConfig = RequestConfig.custom()
                            .setConnectTimeout(5000)
                            .setSocketTimeout(5000)
                            .setConnectionRequestTimeout(5000)
                            .build();
                    PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager();
                    // Up to 100 pooled connections in total, all of which may go to one route.
                    connManager.setMaxTotal(100);
                    connManager.setDefaultMaxPerRoute(100);
                    this.httpClient = HttpClients.custom()
                            .addInterceptorLast(new CommonHttpRequestInterceptor())
                            .addInterceptorLast(new CommonHttpResponseInterceptor())
                            .setConnectionManager(connManager)
                            .setDefaultRequestConfig(requestConfig)
                            .build();
                    // Set only after httpClient is assigned; being a volatile write, it means a
                    // thread that sees inited true also sees the client.
                    this.inited = true;
                    logger.info("syncHttpExecutor 初始化完成");
                }
            }
        }
    }


    @Override
    public void start() {
        this.init();
        this.started = true;
    }

    @Override
    public void close() {
        try {
            if (this.httpClient != null) {
                this.httpClient.close();
            }
            // Clearing both flags makes the next doExecute run start and init again, which builds
            // a new client in place of the closed one.
            this.inited = false;
            this.started = false;
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
        logger.info("syncHttpExecutor 关闭资源");
    }

    public CloseableHttpResponse syncGet(String url, int timeout, Map<String, String> headers, Map<String, String> parameters) throws Exception {
        URIBuilder uriBuilder = new URIBuilder(url);
        if (parameters != null) {
            parameters.forEach((key, value) -> uriBuilder.setParameter(key, value));
        }
        HttpGet httpGet = new HttpGet(uriBuilder.build());
        return doExecute(headers, timeout, httpGet);
    }

    public CloseableHttpResponse syncDelete(String url, int timeout, Map<String, String> headers, Map<String, String> parameters) throws Exception {
        URIBuilder uriBuilder = new URIBuilder(url);
        if (parameters != null) {
            parameters.forEach((key, value) -> uriBuilder.setParameter(key, value));
        }
        HttpDelete httpDelete = new HttpDelete(uriBuilder.build());
        return doExecute(headers, timeout, httpDelete);
    }


    public CloseableHttpResponse syncPost(String url, int timeout, Map<String, String> headers, Map<String, String> params) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        // Parameters go in a UTF-8 form body; with a null map the POST is sent without a body.
        setParametersInfo(params, httpPost);
        return doExecute(headers, timeout, httpPost);
    }

    public CloseableHttpResponse syncPut(String url, int timeout, Map<String, String> headers, Map<String, String> params) throws Exception {
        HttpPut httpPut = new HttpPut(url);
        setParametersInfo(params, httpPut);
        return doExecute(headers, timeout, httpPut);
    }

    public CloseableHttpResponse syncJsonPost(String url, int timeout, Map<String, String> headers, String jsonStr) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        setJsonEntity(jsonStr, httpPost);
        return doExecute(headers, timeout, httpPost);
    }

    public CloseableHttpResponse syncTextPost(String url, int timeout, Map<String, String> headers, String content, String encoding) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        // A blank encoding falls back to UTF-8; the content type is text/plain with no charset.
        setTextHtmlEntityByEncoding(content, httpPost, encoding);
        return doExecute(headers, timeout, httpPost);
    }



    public CloseableHttpResponse syncPostStrEntity(String url, int timeout, Map<String, String> headers, String content, String contentType, String encoding) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        setEntity(content, httpPost, contentType, encoding);
        return doExecute(headers, timeout, httpPost);
    }

    public CloseableHttpResponse syncPutStrEntity(String url, int timeout, Map<String, String> headers, String content, String contentType, String encoding) throws Exception {
        HttpPut httpPut = new HttpPut(url);
        setEntity(content, httpPut, contentType, encoding);
        return doExecute(headers, timeout, httpPut);
    }

    public CloseableHttpResponse doExecute(Map<String, String> headers, int timeout, HttpRequestBase httpMethod) throws Exception {
        // Lazy start lets callers skip start(); when several threads arrive together, the lock in
        // init still builds only one client.
        if (!this.started) {
            this.start();
        }
        // Headers are applied after the body is set, so a Content-Type in headers replaces the one
        // the entity setup put on the request.
        setHeaderInfo(headers, httpMethod);
        // A timeout of 0 or less keeps the client's default of 5000 ms for connect, socket and
        // pool wait.
        setRequestConfig(httpMethod, timeout);
        return this.httpClient.execute(httpMethod);
    }

    private static class Instance {
        private static SyncHttpExecutor instance = new SyncHttpExecutor();
    }

}
