/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine that
 * answers the four addresses of com.selrero.DataAPI from the data file beside it (data.json).
 * Requests are form-encoded POSTs, replies JSON in the shapes that the app reads.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    public static final int PORT = 8765;
    public static final String DATA_FILE = "stubs/backend/data.json";

    static class Data {
        List<User> users;
        Map<String, List<Map<String, String>>> wallpapers;
    }

    static class User {
        String id, parent, username, mobile_no, block_status, referral_code;
        Map<String, String> wallet;
    }

    public static void main(String[] args) throws IOException {
        start(PORT, args.length > 0 ? args[0] : DATA_FILE);
        System.out.println("Backend stand-in listening on http://localhost:" + PORT + "/");
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        final Gson gson = new Gson();
        final Data data = gson.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Data.class);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            Map<String, Object> reply = answer(data, exchange.getRequestURI().getPath(), readForm(exchange));
            byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (reply != null) out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The reply to a request on path with the given form, or null for an unknown path. */
    static Map<String, Object> answer(Data data, String path, Map<String, String> form) {
        Map<String, Object> reply = new LinkedHashMap<>();
        if (path.equals("/wallpaper")) {
            List<Map<String, String>> content = data.wallpapers.get(form.get("menu_id"));
            reply.put("status", content == null ? "fail" : "success");
            reply.put("message", content == null ? "No wallpapers for menu " + form.get("menu_id") : content.size() + " wallpapers");
            reply.put("content", content == null ? new ArrayList<>() : content);
            return reply;
        }
        if (!path.equals("/network") && !path.equals("/wallet") && !path.equals("/share_message")) {
            return null;
        }
        User user = find(data, form.get("user_id"));
        if (user == null) {
            reply.put("status", "fail");
            reply.put("message", "No user with id " + form.get("user_id"));
            return reply;
        }
        reply.put("status", "success");
        if (path.equals("/network")) {
            List<Map<String, String>> content = new ArrayList<>();
            for (User member : team(data, user.id)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", member.id);
                row.put("username", member.username);
                row.put("mobile_no", member.mobile_no);
                row.put("block_status", member.block_status);
                row.put("total_user_count", String.valueOf(team(data, member.id).size()));
                content.add(row);
            }
            reply.put("message", content.size() + " members in the team of " + user.username);
            reply.put("content", content);
        } else if (path.equals("/wallet")) {
            reply.putAll(user.wallet);
            reply.put("message", "Wallet of " + user.username);
        } else {
            reply.put("message", "Join me and earn with my referral code: " + user.referral_code);
        }
        return reply;
    }

    private static User find(Data data, String id) {
        for (User user : data.users) {
            if (user.id.equals(id)) return user;
        }
        return null;
    }

    private static List<User> team(Data data, String id) {
        List<User> team = new ArrayList<>();
        for (User user : data.users) {
            if (id.equals(user.parent)) team.add(user);
        }
        return team;
    }
}
