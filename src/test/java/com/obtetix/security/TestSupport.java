/*
 * Supplies fixed RSA material and a local HTTP server for the tests. The key pair and certificate
 * are made once, when the class loads, so every test in one JVM shares the same pair. Each
 * RecordingServer is a separate loopback server. The test presets the status and headers the
 * server will answer with, and the server keeps the method, raw query and body of the latest
 * request for assertions.
 */
package com.obtetix.security;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** A self-signed RSA certificate with its PKCS#8 key, and a loopback server that records what it gets. */
public final class TestSupport {

    public static final byte[] PRIVATE_KEY;
    public static final byte[] CERTIFICATE;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            X500Name name = new X500Name("CN=test");
            // getEncoded on an RSA private key gives its PKCS#8 bytes.
            PRIVATE_KEY = keyPair.getPrivate().getEncoded();
            // The certificate is self-signed: issuer and subject are both CN=test, the serial is
            // 1, and it is valid from now for 86400000 ms, which is one day.
            CERTIFICATE = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(),
                    new Date(System.currentTimeMillis() + 86400000L), name, keyPair.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers every request with status and headers, no body, and keeps the last request's parts. */
    public static final class RecordingServer implements AutoCloseable {
        public final Map<String, String> headers = new HashMap<>();
        /**
         * These fields are volatile because the handler writes them on the server's thread while
         * the test reads them on its own.
         */
        public volatile int status = 200;
        public volatile String method;
        public volatile String query;
        public volatile String body;
        private final HttpServer server;

        public RecordingServer() throws Exception {
            // Port 0 takes any free port, and the loopback address keeps the server off other
            // interfaces.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                method = exchange.getRequestMethod();
                query = exchange.getRequestURI().getRawQuery();
                body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                        .lines().collect(Collectors.joining("\n"));
                headers.forEach((key, value) -> exchange.getResponseHeaders().set(key, value));
                // A length of -1 sends no body.
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            });
            server.start();
        }

        public String url() {
            return "http://localhost:" + server.getAddress().getPort() + "/path";
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
