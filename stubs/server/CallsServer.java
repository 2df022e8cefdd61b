/*
 * Calls live only in this handler's in-memory map, so they are lost when the server stops; handle
 * is synchronized, so requests are served one at a time.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the calls server that the app sends to. POST /calls takes a JSON array of calls and
 * keeps each by its callId (a repeat replaces it); GET /calls returns what is kept. Nothing is
 * written to disk. Run: CallsServer PORT.
 */
public class CallsServer implements HttpHandler {
    private final Map<String, JSONObject> calls = new LinkedHashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/calls", new CallsServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("calls server on http://localhost:" + server.getAddress().getPort() + "/calls");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer = "";
        if ("GET".equals(exchange.getRequestMethod())) {
            answer = new JSONArray(calls.values()).toString();
        } else if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            status = store(body) ? 200 : 400;
        } else {
            status = 405;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Keeps nothing unless the whole body is an array of objects that each have a callId.
     */
    private boolean store(String body) {
        Map<String, JSONObject> received = new LinkedHashMap<>();
        try {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                JSONObject call = array.getJSONObject(i);
                received.put(call.getString("callId"), call);
            }
        } catch (JSONException e) {
            return false;
        }
        calls.putAll(received);
        return true;
    }
}
