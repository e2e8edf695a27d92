/*
 * Minimal HTTP server for tests on loopback with an OS-chosen port. Every path goes to one
 * handler: /file returns the fixed FILE bytes, /fail returns 404 with the body "nope", and any
 * other path returns the request's method, raw query, X-Token and Content-Type headers and body as
 * Gson JSON. Tests build request URLs with url() and stop the server with stop().
 */
package com.q1.common;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Loopback HTTP server for the tests: /echo answers what it received, /fail 404, /file FILE. */
public class EchoServer {

    public static class Echo {
        public String method, query, token, contentType, body;
    }

    /**
     * 5000 bytes holding i cast to byte, so the values wrap: index 255 holds -1 and index 256
     * holds 0 again, which makes a shifted or truncated copy differ.
     */
    public static final byte[] FILE = new byte[5000];

    static {
        for (int i = 0; i < FILE.length; i++) FILE[i] = (byte) i;
    }

    private final HttpServer server;

    public EchoServer() throws IOException {
        // Port 0 lets the OS pick a free port, so servers in parallel or repeated tests don't
        // collide; url() reads the port that was actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Context "/" matches every path, which is why unknown paths such as "/echo" all get the
        // echo branch.
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            int code = 200;
            byte[] out;
            if (path.equals("/file")) {
                out = FILE;
            } else if (path.equals("/fail")) {
                code = 404;
                out = "nope".getBytes(StandardCharsets.UTF_8);
            } else {
                Echo echo = new Echo();
                echo.method = ex.getRequestMethod();
                // getRawQuery is null when the URL has no query at all, which the tests expect for
                // POST and PATCH.
                echo.query = ex.getRequestURI().getRawQuery();
                echo.token = ex.getRequestHeaders().getFirst("X-Token");
                echo.contentType = ex.getRequestHeaders().getFirst("Content-Type");
                echo.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // Gson leaves out null fields, and they read back as null on the client side.
                out = new Gson().toJson(echo).getBytes(StandardCharsets.UTF_8);
            }
            // The exact length is sent up front, so the body is not chunked and the client gets a
            // known Content-Length.
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
