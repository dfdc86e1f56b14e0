// Stand-in for the app's REST server: com.sun.net.httpserver on 127.0.0.1, data in memory.
// GET /baseurl answers the app's URL set; /api/<path> the endpoints; /files/<kind>/<name>, /media/<id>.m3u8 and
// /forum/post/<id> serve what the URL set points at. Handlers live in AccountApi, StudyApi and ForumApi.
package com.it.prepbuddies.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** A client error: answered as status 0 with this message. */
    static class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    interface Handler { Map<String, Object> handle(Req r); }

    /** One request: query and form fields, and the signed-in student for authenticated routes. */
    static class Req {
        final Map<String, String> query, form;
        final StandInServer server;
        Data.Student user;

        Req(StandInServer server, Map<String, String> query, Map<String, String> form) {
            this.server = server; this.query = query; this.form = form;
        }

        /** A form or query value, trimmed; absent, null or the text "null" (UrlDAO sends nulls so) give "". */
        String p(String name) {
            String v = form.containsKey(name) ? form.get(name) : query.get(name);
            return v == null || v.trim().equals("null") ? "" : v.trim();
        }

        String need(String name) {
            String v = p(name);
            if (v.isEmpty()) throw new Fail("Please provide " + name.replace('_', ' '));
            return v;
        }

        int id(String name) {
            try {
                return Integer.parseInt(need(name));
            } catch (NumberFormatException e) {
                throw new Fail("Invalid " + name.replace('_', ' '));
            }
        }

        /** An optional numeric filter: 0 when not given. */
        int filter(String name) { return p(name).isEmpty() ? 0 : id(name); }
    }

    private static class Route {
        final String method; final boolean auth; final Handler handler;
        Route(String method, boolean auth, Handler handler) { this.method = method; this.auth = auth; this.handler = handler; }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Data data;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    final String root;

    private StandInServer(int port) throws IOException {
        data = Data.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        AccountApi.register(this);
        StudyApi.register(this);
        ForumApi.register(this);
    }

    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** The one-time code last "mailed" (logged) to this address for sign-up or a password reset; null if none is pending. */
    public String mailedCode(String email) {
        synchronized (data) {
            String k = email.toLowerCase(), reset = data.resetCodes.get(k);
            return reset != null ? reset : data.signupCodes.get(k);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in REST server: bootstrap URL " + s.root + "baseurl");
    }

    void open(String method, String path, Handler h) { routes.put(path, new Route(method, false, h)); }

    void auth(String method, String path, Handler h) { routes.put(path, new Route(method, true, h)); }

    // ---- envelopes

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> env(int status, String message) { return obj("status", status, "message", message); }

    static Map<String, Object> ok(String message) { return env(1, message); }

    static Map<String, Object> ok(String message, Object result) {
        Map<String, Object> m = ok(message);
        m.put("result", result);
        return m;
    }

    /** The offset/limit slice of a list, with total_record = the size of the whole list. */
    static Map<String, Object> page(String message, List<?> all, Req r) {
        int offset = Math.max(0, r.filter("offset"));
        int limit = r.p("limit").isEmpty() ? all.size() : Math.max(0, r.id("limit"));
        int end = (int) Math.min(all.size(), (long) offset + limit);
        List<?> slice = all.subList(Math.min(offset, end), end);
        Map<String, Object> m = ok(message, new ArrayList<Object>(slice));
        m.put("total_record", all.size());
        return m;
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.equals("/baseurl")) {
                send(ex, 200, "application/json", GSON.toJson(urls()).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (path.startsWith("/files/") || path.startsWith("/media/") || path.startsWith("/forum/post/")) {
                byte[] body;
                synchronized (data) { body = StudyApi.file(this, path); }
                if (body == null) json(ex, 404, env(0, "File not found"));
                else send(ex, 200, contentType(path), body);
            } else {
                json(ex, 404, env(0, "Unknown path " + path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, env(0, "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    Map<String, Object> urls() {
        return obj("baseUrl", root + "api/", "profileImage", root + "files/profile/", "logoImage", root + "files/logo/",
                "questionImage", root + "files/question/", "reference", root + "files/reference/",
                "forumImage", root + "files/forum/", "forum_link", root + "forum/post/", "lecture_timer", "10");
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Route route = routes.get(path);
        if (route == null) { json(ex, 404, env(0, "Unknown path /api/" + path)); return; }
        if (!route.method.equals(ex.getRequestMethod())) { json(ex, 405, env(0, "Use " + route.method + " for /api/" + path)); return; }
        Map<String, String> form = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (ex.getRequestMethod().equals("POST") && (type == null || type.startsWith("application/x-www-form-urlencoded")))
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
        Map<String, String> query = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), query);
        Req r = new Req(this, query, form);
        Map<String, Object> answer;
        synchronized (data) {
            if (route.auth && (r.user = data.tokens.get(token(ex))) == null) {
                answer = env(3, "Your session has expired. Please sign in again.");
            } else {
                try {
                    answer = route.handler.handle(r);
                } catch (Fail f) {
                    answer = env(0, f.getMessage());
                }
            }
        }
        json(ex, 200, answer);
    }

    private static String token(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) return auth.substring(7).trim();
        String t = ex.getRequestHeaders().getFirst("token");
        return t == null ? "" : t.trim();
    }

    /** name=value pairs; values may arrive encoded (forms) or raw (queries), so a bad escape keeps the raw text. */
    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (path.startsWith("/forum/post/")) return "text/html; charset=utf-8";
        if (path.startsWith("/files/reference/")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static void json(HttpExchange ex, int code, Map<String, Object> body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
