/*
 * Request-preparation helpers shared by HTTP executors built on Apache HttpClient: they copy
 * headers onto a request, turn one timeout into its three timeout settings, build a query string,
 * and set form, JSON, text or arbitrary string bodies. The helpers keep no state of their own
 * beyond the shared logger, so a subclass builds a request, calls them in the order it needs and
 * then sends it. A null header or parameter map is skipped, and a blank encoding falls back to
 * UTF-8 from Constants. Subclasses supply init() plus start() and close() from HttpExecutor.
 */
package com.obtetix.security.http.executor;

import com.obtetix.security.constants.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHeaders;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseHttpExecutor implements HttpExecutor {

    public static Logger logger = LoggerFactory.getLogger(BaseHttpExecutor.class);


    /**
     * Package-private, so only classes in this package can extend it.
     */
    BaseHttpExecutor(){}

    /**
     * 设置httpMethod的header
     *
     * @param headers    header头
     * @param httpMethod 请求方式
     */
    public void setHeaderInfo(Map<String, String> headers, HttpRequestBase httpMethod) {
        if (headers != null) {
            // setHeader replaces an existing header of the same name, so a Content-Type here
            // overrides one set earlier by setEntity when headers are applied afterwards.
            headers.forEach((key, value) -> httpMethod.setHeader(key, value));
        }
    }

    /**
     * 给request设置统一请求超时时间
     *
     * @param httpMethod httpMethod
     * @param timeout   请求超时时间
     */
    public void setRequestConfig(HttpRequestBase httpMethod, int timeout) {
        // A timeout of 0 or less leaves the request's config alone, so the client default applies;
        // a timeout of 3000 sets the socket, connection-request and connect timeouts each to 3000
        // ms.
        if (timeout > 0) {
            RequestConfig config = RequestConfig.custom().setSocketTimeout(timeout)
                    .setConnectionRequestTimeout(timeout)
                    .setConnectTimeout(timeout)
                    .build();
            setRequestConfig(httpMethod, config);
        }
    }

    /**
     * 设置RequestConfig
     *
     * @param httpMethod httpMethod
     * @param config     请求配置
     */
    public void setRequestConfig(HttpRequestBase httpMethod, RequestConfig config) {
        httpMethod.setConfig(config);
    }


    /**
     * 根据参数获取URIBuilder
     *
     * @param url        url
     * @param parameters 参数
     * @return URIBuilder
     * @throws URISyntaxException url格式错误
     */
    public URIBuilder getUriParametersBuilder(String url, Map<String, String> parameters) throws URISyntaxException {
        URIBuilder uriBuilder = new URIBuilder(url);
        if (parameters != null) {
            parameters.forEach((key, value) -> uriBuilder.setParameter(key, value));
        }
        return uriBuilder;
    }

    public void setParametersInfo(Map<String, String> params, HttpEntityEnclosingRequestBase httpMethod) throws UnsupportedEncodingException {
        if (params != null) {
            // Each map entry becomes one name-value pair, form-encoded in UTF-8; with null params
            // the request keeps whatever entity it had.
            List<NameValuePair> nvps = new ArrayList<>();
            params.forEach((key, value) -> nvps.add(new BasicNameValuePair(key, value)));

            httpMethod.setEntity(new UrlEncodedFormEntity(nvps, Constants.ENCODING_CHAR));
        }
    }


    /**
     * 设置json形式的entity -- 限定post
     *
     * @param jsonStr  json str
     * @param httpPost post request
     * @throws UnsupportedEncodingException e
     */
    public void setJsonEntity(String jsonStr, HttpPost httpPost) throws UnsupportedEncodingException {
        setJsonEntityByEncoding(jsonStr, httpPost, Constants.ENCODING_CHAR);
    }

    /**
     * 设置json形式的entity -- 限定post
     *
     * @param jsonStr  json str
     * @param httpPost post request
     * @throws UnsupportedEncodingException e
     */
    public void setJsonEntityByEncoding(String jsonStr, HttpPost httpPost, String encoding) throws UnsupportedEncodingException {
        if (StringUtils.isBlank(encoding)) {
            encoding = Constants.ENCODING_CHAR;
        }
        // The charset goes into the content type, so encoding GBK gives
        // application/json;charset=GBK.
        setEntity(jsonStr, httpPost, "application/json;charset=" + encoding, encoding);
    }

    /**
     * 设置文本形式的entity -- 限定post
     *
     * @param content  content
     * @param httpPost post request
     * @throws UnsupportedEncodingException e
     */
    public void setTextHtmlEntityByEncoding(String content, HttpPost httpPost, String encoding) throws UnsupportedEncodingException {
        if (StringUtils.isBlank(encoding)) {
            encoding = Constants.ENCODING_CHAR;
        }
        // Unlike the JSON variant, the content type names no charset, though the body is still
        // encoded with the given encoding.
        setEntity(content, httpPost, Constants.CONTENT_TYPE_TEXT, encoding);
    }

    public void setEntity(String content, HttpEntityEnclosingRequestBase requestBase, String contentType, String encoding) {
        if (StringUtils.isBlank(encoding)) {
            encoding = Constants.ENCODING_CHAR;
        }
        // The same content type is set on the request header and on the entity, so both agree.
        requestBase.setHeader(HttpHeaders.CONTENT_TYPE, contentType);
        StringEntity se = new StringEntity(content, encoding);
        se.setContentType(contentType);
        requestBase.setEntity(se);
    }

    /**
     * 初始化执行器
     */
    public abstract void init();

}
