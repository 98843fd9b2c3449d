/*
 * Stand-in for the app's own server, for tests and the start command: the real one can't be had.
 * A plain JDK HTTP server bound to 127.0.0.1 on a free port; Urls' base URL setting (every host of
 * the app is that one address) points the app at baseUrl(). It keeps its data in memory
 * (AppState: one user, coins, sign-in days, tasks, withdrawals, notices, config) and computes each
 * answer from the request and that state.
 *
 * Shapes: every JSON answer is the envelope NetUtils reads, {"code":..,"message":..,"data":..}
 * (always HTTP 200; code 200 is success, 401 makes the app drop its token and log in again, any
 * other code is a failure that the app's error branches handle; a "timestamp" rides along). data
 * holds the fields the app's model classes read (common.support.model.*, com.account.modle.*,
 * ...), under their field names. An unknown path answers code 404 and is logged (unknownPaths()).
 * The make-money tab's page (config jumpUrl) is served as HTML at Endpoints.MAKE_MONEY_PAGE, and
 * the expression strip's meme pictures (JPEG or PNG) under EmotionLibrary.IMAGE_PATH (no token needed).
 *
 * Requests: GET parameters come in the query. POST/PUT/DELETE bodies are JSON, either plain or
 * base64 of it as NetUtils.postParams sends it (base64 of InnoSecureUtils.secureSo of the JSON:
 * readable when secureSo gives the text's bytes back), or a form. A body the server cannot read
 * is logged and its parameters are left out. Auth-Token must be the token that /login/register
 * gave (AppState.setRequireToken(false) turns that check off).
 *
 * Use: AppServer server = AppServer.start(); server.baseUrl(); server.state().addCoins(100, "x");
 * server.stop(). Run as a program (java appserver.AppServer [port]) it serves until stopped.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public final class AppServer {

    private static final Logger LOG = Logger.getLogger("appserver");

    /** One request as a handler sees it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, Object> params;
        public final String token;
        public final String body;
        /** The body's bytes as sent (a multipart upload's files are read from these). */
        public final byte[] raw;

        Call(String method, String path, Map<String, Object> params, String token, byte[] raw) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.token = token;
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
        }

        public String str(String key) {
            Object o = params.get(key);
            return o == null ? null : String.valueOf(o);
        }

        public long num(String key, long def) {
            Object o = params.get(key);
            if (o instanceof Number) {
                return ((Number) o).longValue();
            }
            try {
                return o == null ? def : (long) Double.parseDouble(String.valueOf(o));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final AppState state = new AppState();
    private final Endpoints endpoints;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> unknown = Collections.synchronizedList(new ArrayList<>());
    private boolean stopped;

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        endpoints = new Endpoints(this);
        state.setConfig("jumpUrl", baseUrl() + Endpoints.MAKE_MONEY_PAGE);
        // The picture store is this server, named as the bucket's own domain (a name, not an
        // address: OSS sends a name as the Host and the object key as the path).
        state.setConfig("ossEndpoint", "http://localhost:" + port());
        // The sign-in task is a web task (no channel): its page is the make-money page, which signs in.
        Map<String, Object> sign = state.task(AppState.SIGN_UP_CODE);
        sign.remove("finshNum");
        sign.put("url", baseUrl() + Endpoints.MAKE_MONEY_PAGE);
        state.addTask(sign);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static AppServer start() {
        return start(0);
    }

    /** Starts a server on the given port of 127.0.0.1 (0: a free one). */
    public static AppServer start(int port) {
        try {
            AppServer s = new AppServer(port);
            s.http.start();
            LOG.info("app server at " + s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("app server could not start: " + e, e);
        }
    }

    /** Stops serving (a second call does nothing). */
    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        http.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, with no slash at the end (the app adds paths starting with /). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The in-memory data: a test reads and sets it here (coins, config, tasks...). */
    public AppState state() {
        return state;
    }

    /** "METHOD path" of every request so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Paths asked for that the server does not know (answered with code 404). */
    public List<String> unknownPaths() {
        synchronized (unknown) {
            return new ArrayList<>(unknown);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            // A path the app writes with a trailing space or slash is the same endpoint.
            path = path.trim();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            byte[] raw = readAll(ex.getRequestBody());
            if (FeedbackRoutes.isObjectPut(method, ex.getRequestHeaders().getFirst("Authorization"))) {
                // A picture upload (OSS PutObject): raw bytes, answered with headers only.
                requests.add(method + " " + path);
                int status = FeedbackRoutes.putObject(state, path, ex.getRequestHeaders().getFirst("Authorization"), raw);
                ex.getResponseHeaders().set("ETag", "\"" + FeedbackRoutes.md5(new String(raw, StandardCharsets.ISO_8859_1)) + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", String.valueOf(requests.size()));
                ex.sendResponseHeaders(status, -1);
                ex.close();
                return;
            }
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, Object> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if (!parseBody(body, ex.getRequestHeaders().getFirst("Content-Type"), params)) {
                LOG.warning("body of " + method + " " + path + " not read as JSON or form: its parameters are left out");
            }
            Call call = new Call(method, path, params, ex.getRequestHeaders().getFirst("Auth-Token"), raw);
            requests.add(method + " " + path);

            if ("HEAD".equals(method)) {
                // A HEAD (TrueTime reads the server's clock from the Date header): headers only,
                // 200 for the root and the known paths, 404 else.
                boolean known = "/".equals(path) || endpoints.knows(path) || Endpoints.MAKE_MONEY_PAGE.equals(path);
                if (!known) {
                    unknown.add(method + " " + path);
                }
                ex.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME
                        .format(Instant.ofEpochMilli(state.now()).atZone(ZoneOffset.UTC)));
                ex.sendResponseHeaders(known ? 200 : 404, -1);
                ex.close();
                return;
            }

            byte[] binary = endpoints.binary(path);
            if (binary != null) {
                send(ex, path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".mp4") ? "video/mp4"
                        : path.endsWith(".jpg") ? "image/jpeg" : "image/png", binary);
                return;
            }
            String plain = endpoints.plain(call);
            if (plain != null) {
                send(ex, "application/json; charset=utf-8", plain.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (Endpoints.MAKE_MONEY_PAGE.equals(path)) {
                send(ex, "text/html; charset=utf-8", endpoints.makeMoneyPage().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object[] reply;
            if (!endpoints.knows(path)) {
                unknown.add(method + " " + path);
                LOG.warning("unknown path: " + method + " " + path);
                reply = Endpoints.fail(AppState.NOT_FOUND, "接口不存在: " + path);
            } else if (!endpoints.open(path) && !state.tokenValid(call.token)) {
                reply = Endpoints.fail(AppState.TOKEN_INVALID, "登录已失效");
            } else {
                reply = endpoints.answer(call);
            }
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", reply[0]);
            env.put("message", reply[1]);
            env.put("data", reply[2]);
            env.put("timestamp", System.currentTimeMillis());
            send(ex, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            LOG.warning("app server error: " + e);
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", 500);
            env.put("message", "server error: " + e);
            env.put("data", null);
            send(ex, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, Object> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                into.put(k, v);
            } catch (IOException | IllegalArgumentException ignored) {
                // A malformed pair is skipped.
            }
        }
    }

    /**
     * JSON (plain, as a JSON string, or base64 of it), else a form; anything else is left out.
     * Returns false when a non-empty body could not be read.
     */
    private boolean parseBody(String body, String contentType, Map<String, Object> into) {
        String b = body.trim();
        if (b.isEmpty()) {
            return true;
        }
        JsonObject obj = jsonObject(b);
        if (obj == null) {
            try {
                obj = jsonObject(new String(Base64.getMimeDecoder().decode(unquote(b)), StandardCharsets.UTF_8).trim());
            } catch (IllegalArgumentException ignored) {
                obj = null;
            }
        }
        if (obj != null) {
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                into.put(e.getKey(), toJava(e.getValue()));
            }
            return true;
        }
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(b, into);
            return true;
        }
        return false;
    }

    private static String unquote(String s) {
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static JsonObject jsonObject(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                e = JsonParser.parseString(e.getAsString());
            }
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            if (e.getAsJsonPrimitive().isNumber()) {
                return e.getAsNumber();
            }
            if (e.getAsJsonPrimitive().isBoolean()) {
                return e.getAsBoolean();
            }
            return e.getAsString();
        }
        return gson.fromJson(e, Object.class);
    }

    /** Runs a server until the process is stopped: java appserver.AppServer [port]. */
    public static void main(String[] args) throws InterruptedException {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
