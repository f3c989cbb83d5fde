/*
 * Part of the stand-in for the app's server (see AppServer): the in-memory state, seeded from
 * /server/seed.json, and the JSON the app's entity classes read.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    static final String OK = "S000000";
    static final long DAY = 24L * 60 * 60 * 1000;

    /** An answer with an error body {"code","message"}. */
    static final class ApiException extends RuntimeException {
        final int status;
        final String code;

        ApiException(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static final class User {
        long id;
        String name, handle, description, crown, jobType, jobLabel, login;
    }

    static final class Work {
        String id, category, origin, locale = "ja";
        long author, published, views;
        int width = 640, height = 640;
        byte[] png;
    }

    static final class Upload {
        long id, user, size;
        String uuid, key, refType, md5, status = "uploading", verify = "", contentsId;
        byte[] data;
    }

    final JsonObject seed;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Work> works = new LinkedHashMap<>();
    final Map<Long, LinkedHashMap<String, Long>> favorites = new HashMap<>();
    final Map<Long, LinkedHashMap<Long, Long>> follows = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, Upload> uploads = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    String requiredVersion, latestVersion;
    boolean rejectUploads;
    long nextUser = 1, nextWork = 1, nextUpload = 1;

    Store() {
        seed = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsLong();
            u.name = str(o, "name");
            u.handle = str(o, "handle_name");
            u.description = str(o, "description");
            u.crown = str(o, "crown_word");
            u.jobType = str(o, "job_type");
            u.jobLabel = str(o, "job_type_label");
            u.login = "site:" + u.handle;
            users.put(u.id, u);
            nextUser = Math.max(nextUser, u.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject o = e.getAsJsonObject();
            Work w = new Work();
            w.id = str(o, "id");
            w.category = str(o, "category");
            w.origin = str(o, "origin_id");
            w.author = o.get("author_id").getAsLong();
            w.published = now - (long) (o.get("age_days").getAsDouble() * DAY);
            w.views = o.get("view_count").getAsLong();
            works.put(w.id, w);
            nextWork = Math.max(nextWork, Long.parseLong(w.id) + 1);
            for (JsonElement fan : o.getAsJsonArray("favorited_by")) {
                favoritesOf(fan.getAsLong()).put(w.id, w.published + DAY / 2);
            }
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet()) {
            for (JsonElement target : e.getValue().getAsJsonArray()) {
                followsOf(Long.parseLong(e.getKey())).put(target.getAsLong(), now);
            }
        }
        requiredVersion = str(seed.getAsJsonObject("version"), "required_version");
        latestVersion = str(seed.getAsJsonObject("version"), "latest_version");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String date(long millis) {
        return Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    LinkedHashMap<String, Long> favoritesOf(long user) {
        return favorites.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    LinkedHashMap<Long, Long> followsOf(long user) {
        return follows.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    // ---- users and tokens

    /** The user of a token, or null for an empty or unknown one. */
    User viewer(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    static User require(User u) {
        if (u == null) throw new ApiException(401, "E010003", "Invalid API key");
        return u;
    }

    User findOrCreate(String login, String handle, boolean create) {
        for (User u : users.values()) {
            if (u.login.equals(login)) return u;
        }
        if (!create) return null;
        User u = new User();
        u.id = nextUser++;
        u.name = handle;
        u.handle = handle;
        u.description = "";
        u.crown = "";
        u.jobType = "0";
        u.jobLabel = "";
        u.login = login;
        users.put(u.id, u);
        return u;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    Work work(String id) {
        Work w = id == null ? null : works.get(id);
        if (w == null) throw new ApiException(404, "E040004", "Product not found: " + id);
        return w;
    }

    User user(String id) {
        User u = null;
        try {
            u = users.get(Long.parseLong(id));
        } catch (NumberFormatException ignored) {
        }
        if (u == null) throw new ApiException(404, "E040004", "User not found: " + id);
        return u;
    }

    // ---- JSON of the entity classes

    static JsonObject image(String url, int width, int height) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        o.addProperty("width", width);
        o.addProperty("height", height);
        return o;
    }

    static JsonObject envelope(JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        if (body != null) o.add("body", body);
        return o;
    }

    JsonObject avatar(User u, String base) {
        return image(base + "images/u/" + u.id + "/avatar.png", 96, 96);
    }

    JsonObject userJson(User u, User viewer, String base, boolean withFollow) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(u.id));
        o.addProperty("name", u.name);
        o.addProperty("handle_name", u.handle);
        o.add("avatar_image", avatar(u, base));
        o.addProperty("crown_word", u.crown);
        o.addProperty("description", u.description);
        o.addProperty("job_type", u.jobType);
        o.addProperty("job_type_label", u.jobLabel);
        if (withFollow) {
            o.addProperty("is_follow", viewer != null && followsOf(viewer.id).containsKey(u.id) ? "1" : "0");
        }
        return o;
    }

    int favoriteCount(String workId) {
        int n = 0;
        for (LinkedHashMap<String, Long> m : favorites.values()) {
            if (m.containsKey(workId)) n++;
        }
        return n;
    }

    /** A product: nested (Product) or flat (ColoringProductDto). */
    JsonObject product(Work w, User viewer, String base, boolean flat) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        if (w.origin != null) o.addProperty("origin_id", w.origin);
        o.addProperty("publish_date", date(w.published));
        o.addProperty("publish_status", "public");
        o.addProperty("is_r18", "0");
        o.addProperty("url", base + "coloring/" + w.id);
        int tw = 240 * w.width / Math.max(w.width, w.height), th = 240 * w.height / Math.max(w.width, w.height);
        o.add("resized_image", image(base + "images/p/" + w.id + "/resized.png", tw * 2, th * 2));
        o.add("thumbnail_image", image(base + "images/p/" + w.id + "/thumbnail.png", tw, th));
        o.add("tags", new JsonArray());
        o.addProperty("category", w.category);
        o.addProperty("locale", w.locale);
        Long favored = viewer == null ? null : favoritesOf(viewer.id).get(w.id);
        JsonObject priv = new JsonObject();
        if (favored != null) priv.addProperty("favorite_date", date(favored));
        o.add("priv", priv);
        o.addProperty("is_favorite", favored != null);
        User a = users.get(w.author);
        JsonObject counts = flat ? o : new JsonObject();
        counts.addProperty("favorite_count", favoriteCount(w.id));
        counts.addProperty("view_count", w.views);
        counts.addProperty("comment_count", 0);
        if (flat) {
            o.addProperty("author", a.name);
            o.addProperty("author_id", a.id);
            o.add("author_avatar_image", avatar(a, base));
        } else {
            JsonObject author = new JsonObject();
            author.addProperty("id", a.id);
            author.addProperty("name", a.name);
            author.add("avatar_image", avatar(a, base));
            o.add("author", author);
            o.add("statistics", counts);
        }
        return o;
    }

    JsonArray products(List<Work> list, User viewer, String base, boolean flat) {
        JsonArray a = new JsonArray();
        for (Work w : list) a.add(product(w, viewer, base, flat));
        return a;
    }

    // ---- lists

    /**
     * Works matching a product query: cat ("21", "22", "21 22"), f (pp: by favourites, fv: the
     * viewer's favourites, us: works of user id or of the viewer), ut (published within that many
     * days), wo ("1": newest first, before the list's own order). Others are newest first.
     */
    List<Work> query(Map<String, String> q, User viewer) {
        String f = q.get("f");
        List<Work> list = new ArrayList<>();
        if ("fv".equals(f)) {
            final LinkedHashMap<String, Long> fav = favoritesOf(require(viewer).id);
            for (String id : fav.keySet()) list.add(works.get(id));
            list.sort(Comparator.comparing((Work w) -> fav.get(w.id)).reversed());
        } else {
            list.addAll(works.values());
            list.sort(Comparator.comparingLong((Work w) -> w.published).reversed());
        }
        if ("us".equals(f)) {
            long author = q.containsKey("id") ? user(q.get("id")).id : require(viewer).id;
            list.removeIf(w -> w.author != author);
        }
        if (q.get("cat") != null) {
            List<String> cats = java.util.Arrays.asList(q.get("cat").trim().split(" +"));
            list.removeIf(w -> !cats.contains(w.category));
        }
        if (q.get("ut") != null && q.get("ut").matches("\\d+")) {
            long since = System.currentTimeMillis() - Long.parseLong(q.get("ut")) * DAY;
            list.removeIf(w -> w.published < since);
        }
        if ("pp".equals(f)) {
            list.sort(Comparator.comparingInt((Work w) -> favoriteCount(w.id))
                    .thenComparingLong(w -> w.views).reversed());
        }
        if ("1".equals(q.get("wo"))) {
            list.sort(Comparator.comparingLong((Work w) -> w.published).reversed());
        }
        return list;
    }

    static int intParam(Map<String, String> q, String key, int fallback) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** One page of list: adds count, page and num_pages to body and returns the page's part. */
    static <T> List<T> page(List<T> list, Map<String, String> q, JsonObject body) {
        int perPage = Math.max(1, intParam(q, "per_page", 48));
        int page = Math.max(0, intParam(q, "page", 0));
        body.addProperty("count", list.size());
        body.addProperty("page", page);
        body.addProperty("num_pages", (list.size() + perPage - 1) / perPage);
        int from = Math.min(list.size(), page * perPage);
        return list.subList(from, Math.min(list.size(), from + perPage));
    }

    // ---- features and home layouts

    JsonObject feature(String code) {
        for (JsonElement e : seed.getAsJsonArray("features")) {
            if (code.equals(str(e.getAsJsonObject(), "code"))) return e.getAsJsonObject();
        }
        throw new ApiException(404, "E040004", "Feature not found: " + code);
    }

    List<Work> listOf(JsonObject spec, User viewer) {
        if (spec.has("query")) {
            Map<String, String> q = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : spec.getAsJsonObject("query").entrySet()) {
                q.put(e.getKey(), e.getValue().getAsString());
            }
            return query(q, viewer);
        }
        List<Work> list = new ArrayList<>();
        for (JsonElement id : spec.getAsJsonArray("products")) {
            if (works.containsKey(id.getAsString())) list.add(works.get(id.getAsString()));
        }
        return list;
    }

    /** A Feature with its FeatureItems for the given works; rank counts from first. */
    JsonObject featureJson(JsonObject spec, List<Work> list, int first, String base) {
        String code = str(spec, "code");
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (spec.has("banner1_url")) {
            JsonObject banner = new JsonObject();
            banner.addProperty("id", code);
            banner.addProperty("banner1_url", str(spec, "banner1_url").replace("{base}", base));
            banner.add("banner1_image", image(base + "images/f/" + code + "/banner.png", 640, 360));
            o.add("banner", banner);
        }
        JsonArray items = new JsonArray();
        for (Work w : list) {
            JsonObject item = new JsonObject();
            item.addProperty("code", code);
            item.addProperty("product_id", w.id);
            item.addProperty("rank", ++first);
            item.addProperty("locale", w.locale);
            JsonObject banner = new JsonObject();
            banner.addProperty("id", code + "-" + w.id);
            banner.add("banner1_image", image(base + "images/p/" + w.id + "/banner.png", 640, 360));
            banner.addProperty("url", base + "coloring/" + w.id);
            item.add("banner", banner);
            items.add(item);
        }
        o.add("items", items);
        return o;
    }

    /** app_view2: the areas of a layout in order from 1, their features and every product used. */
    JsonObject home(String layout, User viewer, String base) {
        JsonElement specs = layout == null ? null : seed.getAsJsonObject("layouts").get(layout);
        if (specs == null) throw new ApiException(404, "E040004", "Layout not found: " + layout);
        LinkedHashMap<String, Work> used = new LinkedHashMap<>();
        JsonArray areas = new JsonArray(), features = new JsonArray();
        long order = 0;
        for (JsonElement e : specs.getAsJsonArray()) {
            JsonObject spec = e.getAsJsonObject();
            JsonObject area = new JsonObject();
            area.addProperty("id", layout + "-" + ++order);
            area.addProperty("title", str(spec, "title"));
            area.addProperty("area_type", str(spec, "area_type"));
            area.addProperty("order", order);
            String code = str(spec, "feature");
            JsonObject source = code == null ? spec : feature(code);
            List<Work> list = listOf(source, viewer);
            list = list.subList(0, Math.min(list.size(), spec.has("limit") ? spec.get("limit").getAsInt() : 12));
            if (code != null) {
                area.addProperty("feature", code);
                features.add(featureJson(source, list, 0, base));
            } else {
                JsonArray ids = new JsonArray();
                for (Work w : list) ids.add(w.id);
                area.add("products", ids);
            }
            for (Work w : list) used.put(w.id, w);
            areas.add(area);
        }
        for (Work w : new ArrayList<>(used.values())) {
            if (w.origin != null && works.containsKey(w.origin)) used.put(w.origin, works.get(w.origin));
        }
        JsonObject body = new JsonObject();
        body.add("products", products(new ArrayList<>(used.values()), viewer, base, false));
        body.add("features", features);
        body.add("areas", areas);
        body.add("announces", new JsonArray());
        return body;
    }

    // ---- pictures

    byte[] picture(String path) {
        byte[] png = images.get(path);
        if (png != null) return png;
        String[] p = path.split("/");
        // images/p/{id}/{original|resized|thumbnail|banner}.png, images/u/{id}/avatar.png,
        // images/f/{code}/banner.png
        if (p.length != 4) throw new ApiException(404, "E040004", "No image " + path);
        if (p[1].equals("p")) {
            Work w = work(p[2]);
            int size = p[3].equals("original.png") ? 640 : p[3].equals("resized.png") ? 480 : 240;
            if (w.png != null && !p[3].equals("banner.png")) return w.png;
            String lines = "22".equals(w.category) && w.origin != null ? w.origin : w.id;
            String colour = "22".equals(w.category) ? w.id : null;
            png = p[3].equals("banner.png") ? Pictures.png(lines, w.id, 640, 360)
                    : Pictures.png(lines, colour, size, size);
        } else if (p[1].equals("u") && p[3].equals("avatar.png")) {
            png = Pictures.png("user" + user(p[2]).id, "user" + p[2], 96, 96);
        } else if (p[1].equals("f") && p[3].equals("banner.png")) {
            png = Pictures.png(str(feature(p[2]), "code"), p[2], 640, 360);
        } else {
            throw new ApiException(404, "E040004", "No image " + path);
        }
        images.put(path, png);
        return png;
    }
}
