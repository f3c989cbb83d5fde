/*
 * Part of the stand-in for the app's server (see AppServer): the web pages the app's WebViews
 * open. Login, sign-up, the provider pages and the Google callback end on the entry-complete page
 * with the cookie X-Brivoro-Api-Key=<token>; its "close" link is exampleapps://close.
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

final class WebPages {

    private static final String PROVIDER_LINKS = "<p><a href=\"exampleapps://login/login/twitter\">Twitter</a> "
            + "<a href=\"exampleapps://login/login/facebook\">Facebook</a> "
            + "<a href=\"exampleapps://login/login/google\">Google</a> "
            + "<a href=\"exampleapps://login/login/yahoojapan\">Yahoo! JAPAN</a></p>";

    private WebPages() {
    }

    static AppServer.Res route(Store s, AppServer.Req r) {
        String[] seg = r.seg;
        String token = r.header("X-Brivoro-Api-Key");
        if (token == null || token.isEmpty()) token = r.cookie("X-Brivoro-Api-Key");
        Store.User viewer = s.viewer(token);
        Map<String, String> form = AppServer.form(new String(r.body, StandardCharsets.UTF_8));
        String name = form.get("name") == null ? "" : form.get("name").trim();
        if (AppServer.is(r, "GET", "auth", "user", "login")) {
            return page(200, "Log in", form("Log in") + PROVIDER_LINKS
                    + "<p><a href=\"" + r.base + "auth/user/entry/\">Create an account</a></p>"
                    + "<p><a href=\"exampleapps://close\">Close</a></p>");
        }
        if (AppServer.is(r, "POST", "auth", "user", "login")) {
            Store.User u = s.findOrCreate("site:" + name, name, false);
            return u == null ? page(200, "Log in", "<p>Unknown user: " + esc(name) + "</p>" + form("Log in"))
                    : loggedIn(s, r, u);
        }
        if (AppServer.is(r, "GET", "auth", "user", "entry")) {
            return page(200, "Create an account", form("Sign up") + PROVIDER_LINKS);
        }
        if (AppServer.is(r, "POST", "auth", "user", "entry")) {
            if (name.isEmpty() || s.findOrCreate("site:" + name, name, false) != null) {
                return page(200, "Create an account", "<p>Name empty or taken: " + esc(name) + "</p>" + form("Sign up"));
            }
            return loggedIn(s, r, s.findOrCreate("site:" + name, name, true));
        }
        if (seg.length == 3 && seg[0].equals("auth") && seg[1].equals("login")
                && Arrays.asList("twitter", "facebook", "yahoojapan").contains(seg[2])) {
            if (r.method.equals("GET") || name.isEmpty()) {
                return page(200, "Log in with " + seg[2], form("Allow"));
            }
            return loggedIn(s, r, s.findOrCreate(seg[2] + ":" + name, name, true));
        }
        if (AppServer.is(r, "POST", "auth", "login", "google", "callback")) {
            // the Google sign-in stand-in's token: "google:" + account name
            String google = form.get("token");
            if (google == null || !google.startsWith("google:") || google.length() == 7) {
                return page(401, "Google", "<p>Google sign-in failed</p>");
            }
            String account = google.substring(7);
            return loggedIn(s, r, s.findOrCreate(google, account.replaceAll("@.*", ""), true));
        }
        if (AppServer.is(r, "GET", "auth", "user", "entrycomplete")) {
            if (viewer == null) {
                return page(200, "Not logged in", "<p><a href=\"" + r.base + "auth/user/login/\">Log in</a></p>");
            }
            AppServer.Res res = page(200, "Login complete", "<p>Welcome, " + esc(viewer.name) + "</p>"
                    + "<p><a href=\"exampleapps://close\">Close</a></p>");
            res.headers.put("Set-Cookie", "X-Brivoro-Api-Key=" + token + "; Path=/");
            return res;
        }
        if (AppServer.is(r, "GET", "mypage", "profile")) {
            return viewer == null ? page(200, "Profile", "<p>Not logged in</p>")
                    : page(200, "Profile", "<p>" + esc(viewer.name) + " (@" + esc(viewer.handle) + ")</p>");
        }
        if (AppServer.is(r, "GET", "report")) {
            Store.Work w = s.work(r.query.get("content_id"));
            return page(200, "Report", "<p>Report work " + esc(w.id) + " by " + esc(s.users.get(w.author).name)
                    + " (" + esc(String.valueOf(r.query.get("lang"))) + ")</p>");
        }
        if (AppServer.is(r, "GET", "*") && s.seed.getAsJsonObject("pages").has(seg[0])) {
            JsonObject p = s.seed.getAsJsonObject("pages").getAsJsonObject(seg[0]);
            return page(200, Store.str(p, "title"), "<p>" + esc(Store.str(p, "text")) + "</p>");
        }
        if (AppServer.is(r, "GET", "coloring", "*")) {
            Store.Work w = s.work(seg[1]);
            return page(200, "Work " + w.id, "<p>by " + esc(s.users.get(w.author).name) + "</p><img src=\""
                    + r.base + "images/p/" + w.id + "/resized.png\">");
        }
        return page(404, "Not found", "<p>" + esc(r.path) + "</p>");
    }

    /** After a login: the cookie, and on to the entry-complete page. */
    private static AppServer.Res loggedIn(Store s, AppServer.Req r, Store.User u) {
        String token = s.newToken(u);
        AppServer.Res res = page(302, "Login complete", "");
        res.headers.put("Location", r.base + "auth/user/entrycomplete/");
        res.headers.put("Set-Cookie", "X-Brivoro-Api-Key=" + token + "; Path=/");
        return res;
    }

    private static String form(String button) {
        return "<form method=\"post\"><input name=\"name\" placeholder=\"name\"><button type=\"submit\">"
                + button + "</button></form>";
    }

    private static AppServer.Res page(int status, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new AppServer.Res(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
