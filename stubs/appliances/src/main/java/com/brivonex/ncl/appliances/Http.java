// Stand-in: HTTP plumbing of the program that stands in for the BlackPearl and the Verde appliances.
package com.brivonex.ncl.appliances;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Gives the appliances' three listeners their shared HTTP plumbing: handler reads each request
 * body first, then runs the handler under the one lock and turns what it throws into an answer. A
 * Failure goes out with its own status, an unreadable JSON body or an IllegalArgumentException as
 * 400, and any other RuntimeException as 500 with its stack trace printed; the exchange is closed
 * in every case. send writes a String as UTF-8 text and any other object as JSON. json, text,
 * enumOf and query read request input, checkBasicAuth throws a 401 Failure, and selfSignedContext
 * builds the TLS context with the JDK's keytool.
 */
final class Http {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private Http() {
    }

    /**
     * An answer other than 2xx; it goes out as {"message": ...}.
     */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(final int status, final String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        /** Sends the answer, or throws Failure. */
        void handle(HttpExchange exchange, byte[] body) throws IOException;
    }

    /**
     * Runs each request under the one lock that guards all state of the appliances.
     */
    static HttpHandler handler(final Object lock, final Handler handler) {
        return exchange -> {
            try {
                final byte[] body = exchange.getRequestBody().readAllBytes();
                synchronized (lock) {
                    try {
                        handler.handle(exchange, body);
                    } catch (final Failure e) {
                        send(exchange, e.status, Collections.singletonMap("message", e.getMessage()));
                    } catch (final JsonProcessingException e) {
                        send(exchange, 400, Collections.singletonMap("message", "Unreadable body: " + e.getMessage()));
                    } catch (final IllegalArgumentException e) {
                        send(exchange, 400, Collections.singletonMap("message", String.valueOf(e.getMessage())));
                    } catch (final RuntimeException e) {
                        e.printStackTrace();
                        send(exchange, 500, Collections.singletonMap("message", String.valueOf(e)));
                    }
                }
            } finally {
                exchange.close();
            }
        };
    }

    /**
     * A String goes out as text, anything else as JSON; null sends no body.
     */
    static void send(final HttpExchange exchange, final int status, final Object body) throws IOException {
        final byte[] bytes = body == null ? new byte[0]
                : body instanceof String ? ((String) body).getBytes(StandardCharsets.UTF_8)
                : MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type",
                body instanceof String ? "text/plain; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static JsonNode json(final byte[] body) throws IOException {
        return body.length == 0 ? MAPPER.createObjectNode() : MAPPER.readTree(body);
    }

    /** The field's text, null when it is missing or null. */
    static String text(final JsonNode node, final String field) {
        final JsonNode value = node.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }

    static <E extends Enum<E>> E enumOf(final Class<E> type, final JsonNode node, final String field) {
        final String value = text(node, field);
        try {
            return value == null ? null : Enum.valueOf(type, value);
        } catch (final IllegalArgumentException e) {
            throw new Failure(400, "Bad " + field + ": " + value);
        }
    }

    static Map<String, String> query(final HttpExchange exchange) {
        final Map<String, String> query = new HashMap<>();
        final String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (final String pair : raw.split("&")) {
                final int equals = pair.indexOf('=');
                query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /**
     * Throws 401 unless the request carries Basic auth with the management user and password.
     */
    static void checkBasicAuth(final HttpExchange exchange, final Settings settings) {
        final String expected = "Basic " + Base64.getEncoder().encodeToString(
                (settings.managementUser() + ":" + settings.managementPassword()).getBytes(StandardCharsets.UTF_8));
        final String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                header.getBytes(StandardCharsets.UTF_8))) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"appliance\"");
            throw new Failure(401, "Wrong user name or password");
        }
    }

    /**
     * A TLS context with a self-signed certificate made now by the JDK's keytool. The key store lives in a temp
     * folder only until it is loaded.
     */
    static SSLContext selfSignedContext() throws IOException {
        final Path folder = Files.createTempDirectory("appliances-tls");
        final Path file = folder.resolve("appliances.p12");
        final char[] password = UUID.randomUUID().toString().toCharArray();
        try {
            final Process keytool = new ProcessBuilder(
                    Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "appliances", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=Appliances stand-in", "-storetype", "PKCS12", "-keystore", file.toString(),
                    "-storepass", new String(password), "-keypass", new String(password), "-noprompt")
                    .redirectErrorStream(true).start();
            final String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!keytool.waitFor(60, TimeUnit.SECONDS) || keytool.exitValue() != 0) {
                throw new IOException("keytool could not make a certificate: " + output);
            }
            final KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) {
                keyStore.load(in, password);
            }
            final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (final GeneralSecurityException e) {
            throw new IOException("Could not set up TLS", e);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while making the certificate", e);
        } finally {
            Files.deleteIfExists(file);
            Files.deleteIfExists(folder);
        }
    }
}
