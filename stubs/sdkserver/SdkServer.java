/*
 * Stand-in for the SDK's account servers (they are not here): a small HTTP server on loopback
 * that answers the endpoints the SDK calls, in the form the SDK parses
 * ({"code": 0 | error, "msg": text, "data": {...}}), with accounts kept in memory. The app's
 * host setting (lilith_sdk_host_list) points at it.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class SdkServer {
    public static final int PORT = 8641;

    public static final int ERR_BAD_SIGN = 10001;
    public static final int ERR_NO_ACCOUNT = 11001;
    public static final int ERR_WRONG_PASSWORD = 11002;
    public static final int ERR_TOKEN_EXPIRED = 113;

    private static HttpServer server;

    private static final AtomicLong nextUid = new AtomicLong(100001);
    /** Accounts by app uid; each holds its fields as strings. */
    private static final Map<Long, Map<String, String>> accounts = new HashMap<>();

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
    }

    /** Adds an account with an email and a password, as one registered earlier. */
    public static synchronized long addAccount(String email, String password) {
        long uid = nextUid.getAndIncrement();
        Map<String, String> account = new HashMap<>();
        account.put("email", email);
        account.put("pass", password);
        account.put("app_token", UUID.randomUUID().toString());
        accounts.put(uid, account);
        return uid;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            int code = !signed(params) ? ERR_BAD_SIGN : answer(exchange.getRequestURI().getPath(), params, data);
            reply.put("code", code).put("msg", message(code)).put("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized int answer(String path, Map<String, String> params, JSONObject data) throws JSONException {
        switch (path) {
            case "/v2/api/sdk/login":
                return login(params, data);
            default:
                return 404;
        }
    }

    /**
     * Auto login (player_id and its token), account login (account and pass) or a new guest
     * (type 0, quick login).
     */
    private static int login(Map<String, String> params, JSONObject data) throws JSONException {
        long uid;
        if (params.containsKey("player_id")) {
            uid = Long.parseLong(params.get("player_id"));
            Map<String, String> account = accounts.get(uid);
            if (account == null) {
                return ERR_NO_ACCOUNT;
            }
            if (!account.get("app_token").equals(params.get("pass"))) {
                return ERR_TOKEN_EXPIRED;
            }
        } else if (params.containsKey("account")) {
            uid = find(params.get("account"));
            if (uid < 0) {
                return ERR_NO_ACCOUNT;
            }
            if (!accounts.get(uid).get("pass").equals(params.get("pass"))) {
                return ERR_WRONG_PASSWORD;
            }
        } else {
            uid = addAccount(null, null);
            data.put("is_reg", true);
        }
        Map<String, String> account = accounts.get(uid);
        data.put("app_uid", uid).put("app_token", account.get("app_token"))
                .put("type", params.get("type")).put("auth_type", params.get("auth_type"))
                .put("has_pass", account.get("pass") != null);
        if (account.get("email") != null) {
            data.put("name", account.get("email")).put("bind_email", account.get("email"));
        }
        return 0;
    }

    private static long find(String email) {
        for (Map.Entry<Long, Map<String, String>> entry : accounts.entrySet()) {
            if (email != null && email.equals(entry.getValue().get("email"))) {
                return entry.getKey();
            }
        }
        return -1;
    }

    private static String message(int code) {
        switch (code) {
            case 0:
                return "";
            case ERR_BAD_SIGN:
                return "bad signature";
            case ERR_NO_ACCOUNT:
                return "no such account";
            case ERR_WRONG_PASSWORD:
                return "wrong password";
            case ERR_TOKEN_EXPIRED:
                return "login expired";
            default:
                return "unknown request";
        }
    }

    /** Checks "sign": SHA-256 of the other parameters sorted as k=v& followed by the app id. */
    private static boolean signed(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        String sign = sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append(params.getOrDefault("app_id", ""));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(sign);
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
