// Part of the vendor web-service stand-in (see VendorServer): what each host and path answers,
// worked out from the request and from the data files under stubs/host/data/.
//   reports (POST; {"err":0}, or err 1 when a needed field is missing): data.stats.example
//     /pandora/addBehaviour, /api/appcount/manage, /api/appcount/firmwareUpdateFile, /api/android/guidenew;
//     data.app.example /api/android/startLog, /api/android/userBehavior;
//     data.gamepad-vendor.example /api/appstore/start; data.service.example /API/androidData
//   https://api.vendor.example/api/android action=getDeviceTips&manufacture: device_tips.json
//   https://api.padtool.example/api/android action=getFirmwares&type: firmware/*.zip with their .json;
//     GET /firmware/NAME.zip gives the zip
//   www.config-api.example/apiv3_2.php action=get_game_strategy_data|get_game_cfg&data={"pkgname":…}:
//     games/PKG.strategy.json, games/PKG.cfg.json
//   the sign-in service, config API and storage: AccountServices
//   any other GET: a page from pages.txt or a file under www/HOST/; else 404
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.server.VendorServer.Request;
import stubs.server.VendorServer.Response;

final class VendorServices {
    private static final SecureRandom RANDOM = new SecureRandom();

    private VendorServices() {
    }

    static File dataDir() {
        return new File(System.getProperty("vendor.server.data", "stubs/host/data"));
    }

    /** Loads the accounts and storage operators once; later starts keep what the runs changed. */
    static void load(Map<String, Object> s) throws Exception {
        if (s.containsKey("users")) {
            return;
        }
        Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
        JSONArray accounts = new JSONArray(text(new File(dataDir(), "accounts.json")));
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            Map<String, String> user = new ConcurrentHashMap<String, String>();
            for (String key : keys(a)) {
                user.put(key, a.getString(key));
            }
            users.put(user.get("mobile"), user);
        }
        Map<String, String> operators = new ConcurrentHashMap<String, String>();
        JSONObject ops = new JSONObject(text(new File(dataDir(), "storage_operators.json")));
        for (String key : keys(ops)) {
            operators.put(key, ops.getString(key));
        }
        s.put("operators", operators);
        s.put("captcha", new ConcurrentHashMap<String, String>());
        s.put("sms", new ConcurrentHashMap<String, String>());
        s.put("objects", new ConcurrentHashMap<String, byte[]>());
        s.put("configs", Collections.synchronizedList(new ArrayList<Map<String, String>>()));
        s.put("users", users);
    }

    static Response handle(Request r, Map<String, Object> s) throws Exception {
        String h = r.host;
        String p = r.path;
        if (h.equals("data.stats.example")) {
            if (p.equals("/pandora/addBehaviour")) {
                return report(r, "os", "appid", "title", "step");
            } else if (p.equals("/api/appcount/manage")) {
                return report(r, "platform", "data");
            } else if (p.equals("/api/appcount/firmwareUpdateFile")) {
                return report(r, "device_type", "error_info", "app_version");
            } else if (p.equals("/api/android/guidenew")) {
                return report(r, "data");
            }
        } else if (h.equals("data.app.example") && p.equals("/api/android/startLog")) {
            Response missing = report(r, "data");
            if (missing.status == 200 && !r.params.get("data").trim().startsWith("{")) {
                return err(2, "data is not a JSON object");
            }
            return missing;
        } else if (h.equals("data.app.example") && p.equals("/api/android/userBehavior")) {
            return report(r, "eventType", "eventPkg");
        } else if (h.equals("data.gamepad-vendor.example") && p.equals("/api/appstore/start")) {
            return report(r, "deviceID", "appPkgName");
        } else if (h.equals("data.service.example") && p.equals("/API/androidData")) {
            return report(r, "action", "deviceID");
        } else if (h.equals("api.vendor.example") && p.equals("/api/android")) {
            return deviceTips(r);
        } else if (h.equals("api.padtool.example")) {
            if (p.equals("/api/android")) {
                return firmwareList(r);
            } else if (p.startsWith("/firmware/") && r.method.equals("GET")) {
                return file(new File(new File(dataDir(), "firmware"), p.substring("/firmware/".length())));
            }
        } else if (h.equals("www.config-api.example")) {
            if (p.equals("/apiv3_2.php")) {
                return gameData(r);
            } else if (p.equals("/apiv3_4.php")) {
                return AccountServices.configApi(r, s);
            }
        } else if (h.equals("passport.account.example")) {
            return AccountServices.passport(r, s);
        } else if (h.equals("v0.api.storage.example")) {
            return AccountServices.storageUpload(r, s);
        } else if (h.endsWith(".storage.example") && r.method.equals("GET")) {
            return AccountServices.storageDownload(r, s);
        }
        if (r.method.equals("GET") || r.method.equals("HEAD")) {
            return page(r);
        }
        return notFound();
    }

    /** A report: recorded by the server; answered err 0 when it has the fields named, else err 1. */
    private static Response report(Request r, String... required) {
        if (!r.method.equals("POST")) {
            return json(405, "{\"err\":405,\"msg\":\"POST only\"}");
        }
        for (String field : required) {
            if (!r.params.containsKey(field)) {
                return err(1, "missing " + field);
            }
        }
        return ok(new JSONObject());
    }

    /** Device tips for the maker named by manufacture, else the default ones (device_tips.json). */
    private static Response deviceTips(Request r) throws Exception {
        if (!"getDeviceTips".equals(r.params.get("action"))) {
            return err(1, "unknown action");
        }
        String maker = r.params.get("manufacture");
        if (maker == null) {
            return err(2, "missing manufacture");
        }
        JSONObject all = new JSONObject(text(new File(dataDir(), "device_tips.json")));
        String key = maker.toLowerCase(Locale.US);
        JSONArray tips = all.has(key) ? all.getJSONArray(key) : all.getJSONArray("default");
        return ok(new JSONObject().put("data", new JSONObject().put("tips_1", tips)));
    }

    /** The firmware of one pad type: each firmware/NAME.zip whose NAME.json has that type, newest first. */
    private static Response firmwareList(Request r) throws Exception {
        if (!"getFirmwares".equals(r.params.get("action"))) {
            return err(1, "unknown action");
        }
        String type = r.params.get("type");
        if (type == null) {
            return err(2, "missing type");
        }
        File dir = new File(dataDir(), "firmware");
        List<JSONObject> list = new ArrayList<JSONObject>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File zip : files) {
                if (!zip.getName().endsWith(".zip")) {
                    continue;
                }
                String name = zip.getName().substring(0, zip.getName().length() - 4);
                File about = new File(dir, name + ".json");
                if (!about.exists()) {
                    continue;
                }
                JSONObject info = new JSONObject(text(about));
                if (info.getString("type").equalsIgnoreCase(type)) {
                    list.add(new JSONObject().put("version", info.getString("version")).put("type", info.getString("type"))
                            .put("name", name).put("date", info.getString("date")).put("desc", info.getString("desc"))
                            .put("url", "https://api.padtool.example/firmware/" + zip.getName()));
                }
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("date").compareTo(a.optString("date"));
            }
        });
        return ok(new JSONObject().put("data", new JSONArray(list)));
    }

    /**
     * get_game_strategy_data / get_game_cfg for data={"pkgname":…}: {"err":0,"data":games/PKG.strategy.json},
     * or the bundle in games/PKG.cfg.json.
     */
    private static Response gameData(Request r) throws Exception {
        String action = r.params.get("action");
        String kind = "get_game_strategy_data".equals(action) ? "strategy" : "get_game_cfg".equals(action) ? "cfg" : null;
        if (kind == null) {
            return err(1, "unknown action");
        }
        String pkg;
        try {
            pkg = new JSONObject(r.params.get("data")).getString("pkgname");
        } catch (Exception e) {
            return err(2, "data must be {\"pkgname\":…}");
        }
        File f = new File(new File(dataDir(), "games"), pkg + "." + kind + ".json");
        if (pkg.contains("/") || !f.exists()) {
            return err(3, "no " + kind + " for " + pkg);
        }
        if (kind.equals("cfg")) {
            // The config download (CloudSyncTask) reads the profile bundle itself as the answer.
            return json(200, new JSONObject(text(f)).toString());
        }
        return ok(new JSONObject().put("data", new JSONObject(text(f))));
    }

    /** Web pages from pages.txt (host/path[?key=value…] TAB title TAB text), files from www/HOST/PATH. */
    private static Response page(Request r) throws Exception {
        String best = null;
        int bestScore = -1;
        for (String line : text(new File(dataDir(), "pages.txt")).split("\n")) {
            String[] cols = line.split("\t");
            if (cols.length < 3 || line.startsWith("#")) {
                continue;
            }
            int q = cols[0].indexOf('?');
            String where = q < 0 ? cols[0] : cols[0].substring(0, q);
            if (!where.equals(r.host + r.path)) {
                continue;
            }
            Map<String, String> want = new LinkedHashMap<String, String>();
            VendorServer.parseForm(q < 0 ? null : cols[0].substring(q + 1), want);
            boolean match = true;
            for (Map.Entry<String, String> e : want.entrySet()) {
                match &= e.getValue().equals(r.params.get(e.getKey()));
            }
            if (match && want.size() > bestScore) {
                bestScore = want.size();
                best = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + cols[1] + "</title></head><body><h1>"
                        + cols[1] + "</h1><p>" + cols[2] + "</p></body></html>";
            }
        }
        if (best != null) {
            return new Response(200, "text/html; charset=utf-8", best.getBytes("UTF-8"));
        }
        File www = new File(dataDir(), "www");
        File f = new File(new File(www, r.host), r.path);
        if (!r.path.contains("..") && f.isFile()) {
            return file(f);
        }
        return notFound();
    }

    static Response file(File f) throws IOException {
        if (!f.isFile() || f.getPath().contains("..")) {
            return notFound();
        }
        String n = f.getName();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".zip") ? "application/zip"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        return new Response(200, type, bytes(f));
    }

    static void parseMultipart(Request req, String contentType) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = req.rawBody;
        byte[] delimiter = ("--" + boundary).getBytes();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(), headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start);
            byte[] value = Arrays.copyOfRange(body, headerEnd + 4, next);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    req.files.put(name, value);
                } else {
                    req.params.put(name, new String(value, java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static Response ok(JSONObject answer) {
        try {
            answer.put("err", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json(200, answer.toString());
    }

    /** A refusal that the callers read: HTTP 200 with a non-zero err and a message. */
    static Response err(int code, String message) {
        try {
            return json(200, new JSONObject().put("err", code).put("msg", message).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Response notFound() {
        return json(404, "{\"err\":404,\"msg\":\"not found\"}");
    }

    static Response json(int status, String text) {
        return new Response(status, "application/json; charset=utf-8", text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<String>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
            keys.add(it.next());
        }
        return keys;
    }

    static byte[] bytes(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static String text(File f) throws IOException {
        return new String(bytes(f), "UTF-8");
    }

    static String randomDigits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static String md5(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
    }

    static String hmacSha1Base64(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
    }

    static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    // 3x5 pixel digits for the captcha image, one row of three bits per entry.
    private static final int[][] DIGITS = {
        {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
        {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7},
    };

    /** A PNG showing the code's digits, dark on a light ground. */
    static byte[] captchaPng(String code) throws IOException {
        int scale = 5;
        int width = code.length() * 4 * scale + scale;
        int height = 7 * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                int cx = x / scale - 1;
                int cy = y / scale - 1;
                boolean ink = false;
                if (cx >= 0 && cy >= 0 && cy < 5 && cx % 4 < 3 && cx / 4 < code.length()) {
                    int[] glyph = DIGITS[code.charAt(cx / 4) - '0'];
                    ink = (glyph[cy] & (4 >> (cx % 4))) != 0;
                }
                raw.write(ink ? 0x20 : 0xF0);
                raw.write(ink ? 0x30 : 0xE8);
                raw.write(ink ? 0x80 : 0xD0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(new byte[] {8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(idat);
        deflate.write(raw.toByteArray());
        deflate.close();
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
