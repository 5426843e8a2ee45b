/*
 * Stands in for QRPay, a payment service that the app's QRPay client (rest.QRPayAPI) calls.
 * A plain HTTP server on this machine (127.0.0.1, a free port) answering the two calls of the API,
 * POST pay and POST payUsingHashCode (form fields). Every payment is answered as unpaid
 * (402 with a JSON body) unless setPaying(true) was called; every request is kept (path and
 * decoded parameters) for the test to read. Tests point the app's preference qrpayBaseUrl at baseUrl().
 */
package com.iot.tech.afic.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QRPayServer {

    /** One call the server was asked: its path ("pay" or "payUsingHashCode") and decoded parameters. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private volatile boolean paying;
    private HttpServer server;

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay", this::handle);
        server.createContext("/payUsingHashCode", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL of the API, ending with "/". */
    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Payments are answered as paid after setPaying(true), as unpaid otherwise. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** Every request so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (!path.equals("pay") && !path.equals("payUsingHashCode")) {
                respond(exchange, 404, "{\"status\":\"error\",\"message\":\"Not found\"}");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                respond(exchange, 405, "{\"status\":\"error\",\"message\":\"Method not allowed\"}");
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            decode(exchange.getRequestURI().getRawQuery(), params);
            decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            requests.add(new Request(path, params));

            String referenceNo = params.get("referenceNo");
            if (paying) {
                respond(exchange, 200, "{\"status\":\"paid\",\"message\":\"Payment received\",\"referenceNo\":"
                        + quote(referenceNo) + "}");
            } else {
                respond(exchange, 402, "{\"status\":\"unpaid\",\"message\":\"Payment declined\",\"referenceNo\":"
                        + quote(referenceNo) + "}");
            }
        } finally {
            exchange.close();
        }
    }

    private static void respond(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void decode(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String quote(String s) {
        if (s == null) {
            return "null";
        }
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
