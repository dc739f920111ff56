/*
 * Stand-in for the internal HTTP service that InnerClientUtils and PdClientUtils call, which can't
 * be had here. It listens on localhost, on the JDK's HTTP server, with a shared HmacSHA256 key:
 * - it rebuilds the signed string as the client builds it (MapSortUtil): the JSON or text body as
 *   it came, a form body as its sorted non-blank fields, nothing for GET; then the sorted query
 *   pairs (decoded for GET, where the client's URL builder encoded them; as sent otherwise); then
 *   the sorted non-blank jdd- headers, jdd-sign left out;
 * - where jdd-sign-type is HmacSHA256 (a header, or for GET a query parameter) it checks jdd-sign
 *   against that string; sign type NONE is not checked;
 * - it answers 200 with the body it received (for GET, the query), jdd-response-code 00000 and a
 *   jdd-sign over the answer and its jdd- headers; a bad or missing signature gets 200 with
 *   jdd-response-code 10001 and a URL-encoded jdd-response-message.
 * Run it with: InnerHttpService PORT KEY (port 0 takes a free one).
 */
package com.obtetix.security.stub;

import com.obtetix.security.constants.Constants;
import com.obtetix.security.utils.MapSortUtil;
import com.obtetix.security.utils.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class InnerHttpService {

    private static final List<String> EXCLUDE_KEYS = Collections.singletonList(Constants.JDD_SIGN);

    private static final String SUCCESS_CODE = "00000";

    private static final String SIGN_ERROR_CODE = "10001";

    private final HttpServer server;

    private final String securityKey;

    public InnerHttpService(int port, String securityKey) throws IOException {
        this.securityKey = securityKey;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
    }

    /** Starts listening and returns the port it got. */
    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = new InnerHttpService(Integer.parseInt(args[0]), args[1]).start();
        System.out.println("inner service stand-in listening on http://localhost:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            boolean get = "GET".equals(exchange.getRequestMethod());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Map<String, String> query = pairs(rawQuery, get);
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(Locale.ROOT), values.get(0)));

            String signBody = body;
            if (get) {
                signBody = null;
            } else if (String.valueOf(headers.get("content-type")).startsWith(Constants.CONTENT_TYPE_WWW_FORM_URLENCODED)) {
                signBody = MapSortUtil.formatWithKeysNoEmpty(pairs(body, true));
            }
            Map<String, String> jdd = get ? query : headers;
            String sign = jdd.get(Constants.JDD_SIGN);
            boolean valid = !Constants.HMAC_SHA_256.equals(jdd.get(Constants.JDD_SIGN_TYPE))
                    || StringUtils.isNotBlank(sign) && SecurityUtils.hmacSHA256VeritySign(sign,
                    MapSortUtil.assemblySignData(signBody, headers, query, Constants.JDD_SIGNSTR_FIXED_PRE, EXCLUDE_KEYS), securityKey);

            String answer = get ? StringUtils.defaultString(rawQuery) : body;
            if (!valid) {
                refuse(exchange, "signature check failed", answer);
                return;
            }
            Map<String, String> responseHeaders = Collections.singletonMap(Constants.JDD_RESPONSE_CODE, SUCCESS_CODE);
            String signData = MapSortUtil.assemblyVerifyData(answer, responseHeaders, Constants.JDD_SIGNSTR_FIXED_PRE, EXCLUDE_KEYS);
            exchange.getResponseHeaders().set(Constants.JDD_RESPONSE_CODE, SUCCESS_CODE);
            exchange.getResponseHeaders().set(Constants.JDD_SIGN, SecurityUtils.hmacSHA256(securityKey, signData));
            reply(exchange, answer);
        } catch (Exception e) {
            refuse(exchange, String.valueOf(e.getMessage()), "");
        }
    }

    private static void refuse(HttpExchange exchange, String message, String answer) throws IOException {
        exchange.getResponseHeaders().set(Constants.JDD_RESPONSE_CODE, SIGN_ERROR_CODE);
        exchange.getResponseHeaders().set(Constants.JDD_RESPONSE_MESSAGE, URLEncoder.encode(message, "UTF-8"));
        reply(exchange, answer);
    }

    private static void reply(HttpExchange exchange, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Splits "a=1&b=2" into pairs, URL-decoding each part when asked. */
    private static Map<String, String> pairs(String text, boolean decode) throws IOException {
        Map<String, String> pairs = new HashMap<>();
        if (StringUtils.isNotEmpty(text)) {
            for (String pair : text.split("&")) {
                String[] parts = pair.split("=", 2);
                String value = parts.length > 1 ? parts[1] : "";
                pairs.put(decode ? URLDecoder.decode(parts[0], "UTF-8") : parts[0], decode ? URLDecoder.decode(value, "UTF-8") : value);
            }
        }
        return pairs;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
