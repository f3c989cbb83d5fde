/*
 * Part of the stand-in for the app's server (see AppServer): the upload chain. _create hands out an
 * id, a uuid and a form for POST /storage/; _create_completed checks the stored file;
 * each status poll moves waitProcess -> processing (or processRejected, see AppServer.setRejectUploads)
 * -> ready; api/coloring/{id} publishes the file as a new product, linked to its parent.
 */
package server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Uploads {

    private Uploads() {
    }

    static AppServer.Res route(Store s, AppServer.Req r, Store.User viewer) {
        if (AppServer.is(r, "POST", "upload-api", "v1", "_create")) {
            JsonObject b = r.json().getAsJsonObject("body");
            Store.Upload u = new Store.Upload();
            u.user = Store.require(viewer).id;
            u.refType = Store.str(b, "refType");
            if (!"line_art".equals(u.refType) && !"coloring".equals(u.refType)
                    || !"image/png".equals(Store.str(b, "contentType"))) {
                throw new Store.ApiException(400, "E040000", "Bad refType or contentType");
            }
            u.id = s.nextUpload++;
            u.uuid = UUID.randomUUID().toString();
            u.size = b.get("size").getAsLong();
            u.md5 = Store.str(b, "md5");
            u.key = "uploads/" + u.uuid + ".png";
            s.uploads.put(u.id, u);
            JsonObject form = new JsonObject();
            form.addProperty("AWSAccessKeyId", "stand-in");
            form.addProperty("key", u.key);
            form.addProperty("policy", "stand-in");
            form.addProperty("success_action_status", "201");
            form.addProperty("signature", "stand-in");
            JsonObject body = new JsonObject();
            body.addProperty("id", u.id);
            body.addProperty("uuid", u.uuid);
            body.addProperty("url", r.base + "storage/");
            body.addProperty("filePropertyName", "file");
            body.add("formData", form);
            return AppServer.ok(body);
        }
        // Finds the upload by the form's key alone and never reads the policy or signature fields,
        // unlike Amazon S3's browser POST, which rejects a form whose signature does not verify or
        // whose policy has expired.
        if (AppServer.is(r, "POST", "storage")) {
            Map<String, byte[]> parts = multipart(r.header("Content-Type"), r.body);
            Store.Upload u = null;
            for (Store.Upload each : s.uploads.values()) {
                if (each.key.equals(text(parts.get("key")))) u = each;
            }
            if (u == null || parts.get("file") == null) {
                // S3's AccessDenied error also carries a Message, a RequestId and a HostId; this
                // one carries only the Code.
                return xml(403, "<Error><Code>AccessDenied</Code></Error>");
            }
            u.data = parts.get("file");
            // With success_action_status 201, S3 answers with a PostResponse that also holds
            // Location, Bucket and ETag; this one gives only the Key.
            return xml(201, "<PostResponse><Key>" + u.key + "</Key></PostResponse>");
        }
        if (AppServer.is(r, "POST", "upload-api", "v1", "*", "_create_completed")) {
            Store.Upload u = upload(s, r.seg[2], viewer);
            if (u.data == null) {
                reject(u, "no file");
            } else if (u.data.length != u.size) {
                reject(u, "size mismatch");
            } else if (!matchesMd5(u.data, u.md5)) {
                reject(u, "md5 mismatch");
            } else if (read(u.data) == null) {
                reject(u, "not a png");
            } else {
                u.status = "waitProcess";
                u.verify = "ok";
            }
            return AppServer.ok(json(u, r.base));
        }
        if (AppServer.is(r, "POST", "upload-api", "v1", "*")) {
            Store.Upload u = upload(s, r.seg[2], viewer);
            if (u.status.equals("waitProcess")) {
                u.status = s.rejectUploads ? "processRejected" : "processing";
            } else if (u.status.equals("processing")) {
                u.status = "ready";
            }
            return AppServer.ok(json(u, r.base));
        }
        if (AppServer.is(r, "POST", "api", "coloring", "*")) {
            Store.Upload u = upload(s, r.seg[2], viewer);
            JsonObject b = r.json();
            JsonObject res = new JsonObject();
            String parent = Store.str(b, "orginContentsId");
            String problem = !u.uuid.equals(Store.str(b, "uuid")) ? "uuid does not match"
                    : Arrays.asList("rejected", "expired", "uploading").contains(u.status) ? "upload is " + u.status
                    : parent != null && !s.works.containsKey(parent) ? "parent artwork not found: " + parent
                    : null;
            if (problem != null) {
                res.addProperty("result", "NG");
                res.addProperty("messages", problem);
                return AppServer.json(200, res);
            }
            if (u.contentsId == null) {
                Store.Work w = new Store.Work();
                w.id = String.valueOf(s.nextWork++);
                w.category = u.refType.equals("line_art") ? "21" : "22";
                w.origin = "22".equals(w.category) ? parent : null;
                w.author = u.user;
                w.published = System.currentTimeMillis();
                w.png = u.data;
                BufferedImage image = read(u.data);
                w.width = image.getWidth();
                w.height = image.getHeight();
                s.works.put(w.id, w);
                u.contentsId = w.id;
            }
            res.addProperty("result", "OK");
            res.addProperty("messages", "");
            res.addProperty("contentsId", u.contentsId);
            return AppServer.json(200, res);
        }
        throw new Store.ApiException(404, "E040004", "Not found: " + r.method + " " + r.path);
    }

    private static Store.Upload upload(Store s, String id, Store.User viewer) {
        Store.Upload u = null;
        try {
            u = s.uploads.get(Long.parseLong(id));
        } catch (NumberFormatException ignored) {
        }
        if (u == null || u.user != Store.require(viewer).id) {
            throw new Store.ApiException(404, "E040004", "Upload not found: " + id);
        }
        return u;
    }

    private static void reject(Store.Upload u, String why) {
        u.status = "rejected";
        u.verify = why;
    }

    private static JsonObject json(Store.Upload u, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("status", u.status);
        o.addProperty("id", u.id);
        o.addProperty("uuid", u.uuid);
        o.addProperty("url", base + "storage/" + u.key);
        o.addProperty("size", u.size);
        o.addProperty("md5", u.md5);
        o.addProperty("contentType", "image/png");
        o.addProperty("refType", u.refType);
        o.addProperty("verifyResult", u.verify);
        return o;
    }

    /** The md5 the app sent, as hex (either case). */
    private static boolean matchesMd5(byte[] data, String md5) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new BigInteger(1, d)).equalsIgnoreCase(md5);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BufferedImage read(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static AppServer.Res xml(int status, String body) {
        return new AppServer.Res(status, "application/xml", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!m.find()) return parts;
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            Matcher n = name.matcher(new String(body, start, head - start, StandardCharsets.ISO_8859_1));
            if (n.find()) parts.put(n.group(1), Arrays.copyOfRange(body, head + 4, next - 2));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
