package com.ixnofen.jzservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the JZ service, the SDK's sign-in and billing back end, which is not rebuilt: a
 * small HTTP server on loopback for the example run and the tests. It checks each request for the
 * fields that the SDK's messages name and answers with the codes that SimpleDefaultPay lists; it
 * keeps the reports it gets. The default channel answers not paid unless a test sets
 * defaultChannelPays.
 */
public class JZServiceStandIn {
    private static JZServiceStandIn running;

    /**
     * Each report (payState, role, exit) as its form fields, with "path" added.
     */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    public volatile boolean defaultChannelPays = false;

    /**
     * sdkappid to pf of the games that the service knows.
     */
    private final Map<String, String> games = new ConcurrentHashMap<>();
    private final Set<String> orders = ConcurrentHashMap.newKeySet();
    private int nextOrder = 1;

    /**
     * Starts the service on the port of the JZ_SERVER_URL, once per process, and knows the game.
     */
    public static synchronized JZServiceStandIn start(String serverUrl, String sdkappid, String pf) throws IOException {
        if (running == null) {
            running = new JZServiceStandIn();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(serverUrl).getPort()), 0);
            server.createContext("/", running::handle);
            server.start();
        }
        running.games.put(sdkappid, pf);
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> fields = parse(exchange.getRequestBody());
        String answer;
        try {
            answer = answer(path, fields).toString();
        } catch (Exception e) {
            answer = "{\"code\":\"1\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> fields) throws Exception {
        if (path.equals("order")) {
            return order(fields);
        }
        String idField = fields.containsKey("uIn") ? "uIn" : "userId";
        String missing = path.equals("auth") ? check(fields, "sdkappid", "pf", idField) : check(fields, "sdkappid", "pf");
        if (missing != null) {
            return code(missing);
        }
        switch (path) {
            case "init":
                return code("0").put("extension", "{\"sdkappid\":\"" + fields.get("sdkappid") + "\"}");
            case "auth":
                return code("0").put("userId", fields.get(idField)).put("token", UUID.randomUUID().toString());
            case "defaultPay":
                return orders.contains(fields.get("orderId")) ? code("0").put("paid", defaultChannelPays) : code("2007");
            case "payState":
            case "role":
            case "exit":
                fields.put("path", path);
                reports.add(fields);
                return code("0");
            default:
                return code("2001");
        }
    }

    /**
     * Every order answer carries the sdk order id it assigned; an accepted order's extension is the
     * Base64 JSON of the channel payment built from it.
     */
    private JSONObject order(Map<String, String> fields) throws Exception {
        String sdkOrderId;
        synchronized (this) {
            sdkOrderId = "JZ" + (nextOrder++);
        }
        String refused = check(fields, "sdkappid", "pf", "userId", "amount", "serverId", "roleId");
        JSONObject answer = code(refused == null ? "0" : refused).put("sdkOrderId", sdkOrderId).put("cpOrderId", fields.get("cpOrderId"));
        if (refused != null) {
            return answer;
        }
        orders.add(sdkOrderId);
        String price = String.format("%.2f", Double.parseDouble(fields.get("amount")));
        JSONObject payment = new JSONObject()
                .put("itemId", fields.get("productId"))
                .put("itemName", fields.get("productName"))
                .put("paymentDes", fields.get("productDesc"))
                .put("itemPrice", price)
                .put("itemOrigPrice", price)
                .put("rate", "1")
                .put("itemCount", Integer.parseInt(fields.get("buyNum")))
                .put("serialNumber", sdkOrderId)
                .put("reserved", fields.get("extension"))
                .put("playerId", fields.get("roleId"))
                .put("playerNickName", fields.get("roleName"))
                .put("serverId", fields.get("serverId"))
                .put("serverName", fields.get("serverName"));
        return answer.put("extension", Base64.getEncoder().encodeToString(payment.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 2002 when a named field is empty, 2004 when sdkappid and pf name no known game, else null.
     */
    private String check(Map<String, String> fields, String... names) {
        for (String name : names) {
            String value = fields.get(name);
            if (value == null || value.isEmpty()) {
                return "2002";
            }
        }
        return fields.get("pf").equals(games.get(fields.get("sdkappid"))) ? null : "2004";
    }

    private static JSONObject code(String code) throws Exception {
        return new JSONObject().put("code", code);
    }

    private static Map<String, String> parse(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
