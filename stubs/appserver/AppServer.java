/*
 * Stand-in for the app's server, which can't be had here: a plain JDK HTTP server on this machine that
 * serves POST /api/calls/decline ({"chatId": …} with the session's Cookie header), records each decline
 * it gets and answers 200.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AppServer {

    /** One decline as the server got it. */
    public static class Decline {
        public final String chatId;
        public final String cookie;

        Decline(String chatId, String cookie) {
            this.chatId = chatId;
            this.cookie = cookie;
        }
    }

    private final HttpServer http;
    private final BlockingQueue<Decline> declines = new LinkedBlockingQueue<>();

    public AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/api/calls/decline", this::decline);
        http.start();
    }

    private void decline(HttpExchange exchange) throws IOException {
        int status = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                declines.add(new Decline(new JSONObject(body).getString("chatId"),
                    exchange.getRequestHeaders().getFirst("Cookie")));
                status = 200;
            } catch (JSONException e) {
                status = 400;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    /** The next decline received, waiting up to timeoutMillis; null when none came. */
    public Decline nextDecline(long timeoutMillis) throws InterruptedException {
        return declines.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        http.stop(0);
    }
}
