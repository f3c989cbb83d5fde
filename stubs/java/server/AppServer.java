/*
 * Stand-in for the app's server: the API (auth-api, pub-api, upload-api, api/coloring), the upload
 * storage form, the config host (version.json, nav/) and the login web pages, on the JDK's
 * HttpServer at 127.0.0.1, with in-memory state seeded from /server/seed.json (see Store).
 * start() returns the base URL to put in the app's base_url and download_url settings.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public final class AppServer {

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    /** A restart binds the same port again when it can, so a base URL kept by the app stays valid. */
    private static int lastPort;

    private AppServer() {
    }

    /** Starts the server (or returns the running one): its base URL, "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (server == null) {
            store = new Store();
            try {
                server = bind(lastPort);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            lastPort = server.getAddress().getPort();
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "server-stand-in");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.createContext("/", AppServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + lastPort + "/";
    }

    /** Stops the server; the next start() begins again from the seed data. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            store = null;
        }
    }

    /** The versions that version.json reports (the app is 1.4); API calls from below the required one get E500005. */
    public static synchronized void setAppVersion(String required, String latest) {
        start();
        synchronized (store) {
            store.requiredVersion = required;
            store.latestVersion = latest;
        }
    }

    /** Publishes count more works of a category ("21" or "22") by user 1, e.g. for lists longer than a page. */
    public static synchronized void addWorks(int count, String category) {
        start();
        synchronized (store) {
            for (int i = 0; i < count; i++) {
                Store.Work w = new Store.Work();
                w.id = String.valueOf(store.nextWork++);
                w.category = category;
                w.author = 1;
                w.published = System.currentTimeMillis() - store.nextWork;
                store.works.put(w.id, w);
            }
        }
    }

    /** Makes count more users that the user follows, e.g. for a follow list longer than a page. */
    public static synchronized void addFollows(long user, int count) {
        start();
        synchronized (store) {
            for (int i = 0; i < count; i++) {
                store.followsOf(user).put(store.findOrCreate("site:f" + i, "f" + i, true).id, System.currentTimeMillis());
            }
        }
    }

    /** Whether the processing of later uploads ends in processRejected (as a moderation would). */
    public static synchronized void setRejectUploads(boolean reject) {
        start();
        synchronized (store) {
            store.rejectUploads = reject;
        }
    }

    /** Runs on its own: optional argument, the port. */
    public static void main(String[] args) {
        if (args.length > 0) lastPort = Integer.parseInt(args[0]);
        System.out.println("Server stand-in at " + start());
    }

    private static HttpServer bind(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        if (port > 0) {
            try {
                return HttpServer.create(new InetSocketAddress(loopback, port), 0);
            } catch (BindException e) {
                // taken: fall back to a free one
            }
        }
        return HttpServer.create(new InetSocketAddress(loopback, 0), 0);
    }

    // ---- plumbing

    static final class Req {
        String method, path, base;
        String[] seg;
        Map<String, String> query = new HashMap<>();
        HttpExchange ex;
        byte[] body;

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String cookie(String name) {
            String all = header("Cookie");
            if (all == null) return null;
            for (String c : all.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
            return null;
        }

        JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static final class Res {
        int status;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.body = readAll(ex.getRequestBody());
            // the app joins "base/" and "/path", so repeated slashes are one ("//a" is no authority)
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            r.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
            r.seg = r.path.replaceAll("^/|/$", "").split("/");
            for (int i = 0; i < r.seg.length; i++) r.seg[i] = decode(r.seg[i]);
            r.query = form(q < 0 ? null : target.substring(q + 1));
            String host = r.header("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + lastPort) + "/";
            Store s = store;
            synchronized (s) {
                res = route(s, r);
            }
        } catch (Store.ApiException e) {
            res = error(e.status, e.code, e.getMessage());
        } catch (RuntimeException e) {
            res = error(500, "E500000", String.valueOf(e));
        }
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parses "a=1&b=2" (a query or a form body). */
    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            m.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return m;
    }

    static Res json(int status, JsonElement body) {
        return new Res(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Res ok(JsonElement body) {
        return json(200, Store.envelope(body));
    }

    static JsonObject errorBody(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    static Res error(int status, String code, String message) {
        return json(status, errorBody(code, message));
    }

    static boolean is(Req r, String method, String... seg) {
        if (!r.method.equals(method) || r.seg.length != seg.length) return false;
        for (int i = 0; i < seg.length; i++) {
            if (!seg[i].equals("*") && !seg[i].equals(r.seg[i])) return false;
        }
        return true;
    }

    /** Whether dotted version a is below b. */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d < 0;
        }
        return false;
    }

    // ---- routes

    private static Res route(Store s, Req r) {
        Store.User viewer = s.viewer(r.header("X-Brivoro-Api-Key"));
        String p = r.path;
        // an app below the required version is told to update
        Matcher app = Pattern.compile("BrivoRoColorsAndroid/([0-9.]+)").matcher(String.valueOf(r.header("User-Agent")));
        if ((p.startsWith("/auth-api/") || p.startsWith("/pub-api/")) && app.find() && older(app.group(1), s.requiredVersion)) {
            throw new Store.ApiException(400, "E500005", "Please update the app");
        }
        if (is(r, "POST", "auth-api", "v1", "allocate")) {
            String id = "v" + UUID.randomUUID().toString().replace("-", "");
            JsonObject body = new JsonObject();
            body.addProperty("visitor_id", id);
            return ok(body);
        }
        if (is(r, "POST", "auth-api", "v1", "profile") || is(r, "POST", "auth-api", "v1", "logout")) {
            // an unknown token is answered with 2xx and E010003, which logs the app out
            if (viewer == null) return json(200, errorBody("E010003", "Invalid API key"));
            if (r.seg[2].equals("logout")) s.tokens.remove(r.header("X-Brivoro-Api-Key"));
            JsonObject o = Store.envelope(s.userJson(viewer, viewer, r.base, false));
            o.addProperty("message", "");
            return json(200, o);
        }
        if (is(r, "GET", "pub-api", "v1", "app_view2")) {
            return ok(s.home(r.query.get("layout"), viewer, r.base));
        }
        if (is(r, "GET", "pub-api", "v1", "features", "*", "items")) {
            JsonObject spec = s.feature(r.seg[3]);
            JsonObject body = new JsonObject();
            List<Store.Work> list = Store.page(s.listOf(spec, viewer), r.query, body);
            int first = Math.max(0, Store.intParam(r.query, "page", 0)) * Math.max(1, Store.intParam(r.query, "per_page", 48));
            body.add("items", s.featureJson(spec, list, first, r.base).get("items"));
            body.add("products", s.products(list, viewer, r.base, false));
            body.remove("count");
            body.remove("page");
            return ok(body);
        }
        if (is(r, "GET", "pub-api", "v1", "products")
                || is(r, "GET", "pub-api", "v1", "coloring_linearts")
                || is(r, "GET", "pub-api", "v1", "coloring_colorarts")) {
            Map<String, String> q = new HashMap<>(r.query);
            boolean flat = r.seg[2].equals("products");
            if (!flat) q.put("cat", r.seg[2].equals("coloring_linearts") ? "21" : "22");
            JsonObject body = new JsonObject();
            body.add("contents", s.products(Store.page(s.query(q, viewer), q, body), viewer, r.base, flat));
            return ok(body);
        }
        if (is(r, "GET", "pub-api", "v1", "products", "*", "original_image")) {
            Store.Work w = s.work(r.seg[3]);
            JsonObject body = new JsonObject();
            body.addProperty("url", r.base + "images/p/" + w.id + "/original.png");
            body.addProperty("width", w.width);
            body.addProperty("height", w.height);
            body.addProperty("size", s.picture("images/p/" + w.id + "/original.png").length);
            return ok(body);
        }
        if (is(r, "PUT", "pub-api", "v1", "favorite_products", "*")) {
            s.favoritesOf(Store.require(viewer).id).put(s.work(r.seg[3]).id, System.currentTimeMillis());
            return ok(null);
        }
        if (is(r, "DELETE", "pub-api", "v1", "favorite_products", "*")) {
            s.favoritesOf(Store.require(viewer).id).remove(s.work(r.seg[3]).id);
            return ok(null);
        }
        if (is(r, "PUT", "pub-api", "v1", "histories")) {
            JsonArray list = r.json().getAsJsonArray("histories");
            for (JsonElement h : list == null ? new JsonArray() : list) {
                Store.Work w = s.works.get(Store.str(h.getAsJsonObject(), "product_id"));
                if (w == null) continue;
                w.views++;
            }
            return ok(null);
        }
        if (is(r, "GET", "pub-api", "v1", "users", "*")) {
            return ok(s.userJson(s.user(r.seg[3]), viewer, r.base, true));
        }
        if (is(r, "GET", "pub-api", "v1", "follows")) {
            JsonObject body = new JsonObject();
            List<Long> ids = new ArrayList<>(s.followsOf(Store.require(viewer).id).keySet());
            Collections.reverse(ids);
            JsonArray follows = new JsonArray();
            for (Long id : Store.page(ids, r.query, body)) {
                JsonObject f = s.userJson(s.users.get(id), viewer, r.base, false);
                f.remove("description");
                follows.add(f);
            }
            body.add("follows", follows);
            return ok(body);
        }
        if (is(r, "PUT", "pub-api", "v1", "follows", "*")) {
            s.followsOf(Store.require(viewer).id).put(s.user(r.seg[3]).id, System.currentTimeMillis());
            return ok(null);
        }
        if (is(r, "DELETE", "pub-api", "v1", "follows", "*")) {
            s.followsOf(Store.require(viewer).id).remove(s.user(r.seg[3]).id);
            return ok(null);
        }
        if (p.startsWith("/upload-api/") || p.startsWith("/storage") || p.startsWith("/api/")) {
            return Uploads.route(s, r, viewer);
        }
        if (is(r, "GET", "config", "SampleApp", "android", "version.json")) {
            JsonObject o = new JsonObject();
            o.addProperty("required_version", s.requiredVersion);
            o.addProperty("latest_version", s.latestVersion);
            o.addProperty("update_url", r.base + "help/");
            return json(200, o);
        }
        if (is(r, "GET", "config", "SampleApp", "android", "nav", "*") && r.seg[4].endsWith(".json")) {
            String menus = s.seed.getAsJsonObject("nav").toString().replace("{base}", r.base);
            return json(200, JsonParser.parseString(menus));
        }
        if (r.method.equals("GET") && r.seg[0].equals("images")) {
            return new Res(200, "image/png", s.picture(r.path.substring(1)));
        }
        if (p.startsWith("/pub-api/") || p.startsWith("/auth-api/") || p.startsWith("/config/")) {
            throw new Store.ApiException(404, "E040004", "Not found: " + r.method + " " + p);
        }
        return WebPages.route(s, r);
    }
}
