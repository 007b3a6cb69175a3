// Part of the vendor web-service stand-in (see VendorServer): the sign-in service, the cloud config
// API and the storage bucket. Accounts start from stubs/host/data/accounts.json, storage operators
// from storage_operators.json.
// passport.account.example:
//   GET  /validate/captcha?uuid=U          a PNG of a new 4-digit code, kept for U (one use)
//   POST /Account/resetStepOne, /Account/registerStepOne   mobile, captchaCode, uuid: sends a 6-digit SMS code
//   POST /Account/resetStepTwo             mobile, code, password (8-16 characters): sets the password
//   POST /Account/registerStepTwo          mobile, code, password: makes the account, answered as login
//   POST /Account/login                    mobile, password: {"err":0,"result":{uid,username,sign,avatar,email}}
//   refusals are {"err":N,"msg":…}: 1 wrong captcha, SMS code or password, 2 a bad field, 3 no such
//   account / already registered
// www.config-api.example/apiv3_4.php:
//   action=createConfig&uid&gid&os&fileName&fileUUID (and any other fields): records the config (in place of
//   an earlier one of the same uid, gid and fileName), {"err":0}
//   action=getConfigList&uid[&gid]: {"err":0,"data":[the recorded fields, plus fileUrl when fileUUID is
//   the path of an uploaded file]}; an unknown uid gets err 3
// storage: POST https://v0.api.storage.example/BUCKET (the Upyun stand-in's form upload) answers
//   {"code":200,"url":"/SAVE-KEY",…}; GET https://BUCKET.storage.example/SAVE-KEY gives the file back.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.VendorServer.Request;
import stubs.server.VendorServer.Response;

/**
 * Answers sign-in, cloud-config and storage requests, all against one shared state map s that
 * holds the users, pending captcha and SMS codes, storage operators, recorded configs and uploaded
 * objects. The sign-in flow needs its calls in order: a captcha fetched for a uuid is removed by
 * the first step-one request that names that uuid, and a successful step one stores a 6-digit SMS
 * code under the mobile, which step two must echo and then removes. Registration and login both
 * hand back a fresh sign token. storageUpload checks the policy's bucket, expiry and an HMAC-SHA1
 * signature keyed by the MD5 of the operator's password, then stores the bytes under bucket plus
 * save-key. getConfigList adds a fileUrl to a config only when that save-key matches its fileUUID.
 */
final class AccountServices {

    private AccountServices() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> users(Map<String, Object> s) {
        return (Map<String, Map<String, String>>) s.get("users");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> map(Map<String, Object> s, String name) {
        return (Map<String, String>) s.get(name);
    }

    static Response passport(Request r, Map<String, Object> s) throws Exception {
        String p = r.path;
        if (p.equals("/validate/captcha")) {
            String uuid = r.params.get("uuid");
            if (uuid == null) {
                return VendorServices.err(2, "missing uuid");
            }
            String code = VendorServices.randomDigits(4);
            map(s, "captcha").put(uuid, code);
            return new Response(200, "image/png", VendorServices.captchaPng(code));
        }
        if (!r.method.equals("POST")) {
            return VendorServices.notFound();
        }
        String mobile = r.params.get("mobile");
        Map<String, String> user = mobile == null ? null : users(s).get(mobile);
        if (p.equals("/Account/resetStepOne") || p.equals("/Account/registerStepOne")) {
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return VendorServices.err(2, "手机号格式有误");
            }
            String expected = r.params.get("uuid") == null ? null : map(s, "captcha").remove(r.params.get("uuid"));
            if (expected == null || !expected.equalsIgnoreCase(r.params.get("captchaCode"))) {
                return VendorServices.err(1, "图形验证码错误");
            }
            boolean reset = p.equals("/Account/resetStepOne");
            if (reset && user == null) {
                return VendorServices.err(3, "该手机号未注册");
            } else if (!reset && user != null) {
                return VendorServices.err(3, "该手机号已注册");
            }
            map(s, "sms").put(mobile, VendorServices.randomDigits(6));
            return VendorServices.ok(new JSONObject().put("msg", "验证码已发送"));
        }
        if (p.equals("/Account/resetStepTwo") || p.equals("/Account/registerStepTwo")) {
            String code = mobile == null ? null : map(s, "sms").get(mobile);
            if (code == null || !code.equals(r.params.get("code"))) {
                return VendorServices.err(1, "短信验证码错误");
            }
            String password = r.params.get("password");
            if (password == null || password.length() < 8 || password.length() > 16) {
                return VendorServices.err(2, "密码须为8-16位");
            }
            if (p.equals("/Account/resetStepTwo")) {
                if (user == null) {
                    return VendorServices.err(3, "该手机号未注册");
                }
                user.put("password", password);
                map(s, "sms").remove(mobile);
                return VendorServices.ok(new JSONObject().put("msg", "密码设置成功"));
            }
            if (user != null) {
                return VendorServices.err(3, "该手机号已注册");
            }
            user = new ConcurrentHashMap<String, String>();
            user.put("mobile", mobile);
            user.put("password", password);
            user.put("uid", String.valueOf(nextUid(s)));
            user.put("username", mobile);
            user.put("email", "");
            user.put("avatar", "");
            users(s).put(mobile, user);
            map(s, "sms").remove(mobile);
            return signedIn(user);
        }
        if (p.equals("/Account/login")) {
            if (user == null || !user.get("password").equals(r.params.get("password"))) {
                return VendorServices.err(1, "手机号或密码错误");
            }
            return signedIn(user);
        }
        return VendorServices.notFound();
    }

    private static synchronized int nextUid(Map<String, Object> s) {
        int max = 10000;
        for (Map<String, String> u : users(s).values()) {
            max = Math.max(max, Integer.parseInt(u.get("uid")));
        }
        return max + 1;
    }

    /** {"err":0,"result":{uid,username,sign,avatar,email}}, with a new sign for this session. */
    private static Response signedIn(Map<String, String> user) throws Exception {
        user.put("sign", VendorServices.newToken());
        JSONObject result = new JSONObject();
        for (String key : new String[] {"uid", "username", "sign", "avatar", "email"}) {
            result.put(key, user.get(key));
        }
        return VendorServices.ok(new JSONObject().put("result", result));
    }

    @SuppressWarnings("unchecked")
    static Response configApi(Request r, Map<String, Object> s) throws Exception {
        String action = r.params.get("action");
        boolean create = "createConfig".equals(action);
        if (!create && !"getConfigList".equals(action)) {
            return VendorServices.err(1, "unknown action");
        }
        String[] required = create ? new String[] {"uid", "gid", "os", "fileName", "fileUUID"} : new String[] {"uid"};
        for (String field : required) {
            if (r.params.get(field) == null || r.params.get(field).length() == 0) {
                return VendorServices.err(2, "missing " + field);
            }
        }
        String uid = r.params.get("uid");
        boolean known = false;
        for (Map<String, String> u : users(s).values()) {
            known |= uid.equals(u.get("uid"));
        }
        if (!known) {
            return VendorServices.err(3, "unknown user");
        }
        List<Map<String, String>> configs = (List<Map<String, String>>) s.get("configs");
        if (create) {
            Map<String, String> entry = new LinkedHashMap<String, String>(r.params);
            entry.remove("action");
            entry.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            synchronized (configs) {
                // a config of the same name for the same user and game is overwritten
                for (int i = configs.size() - 1; i >= 0; i--) {
                    if (uid.equals(configs.get(i).get("uid")) && entry.get("gid").equals(configs.get(i).get("gid"))
                            && entry.get("fileName").equals(configs.get(i).get("fileName"))) {
                        configs.remove(i);
                    }
                }
                configs.add(entry);
            }
            return VendorServices.ok(new JSONObject());
        }
        JSONArray list = new JSONArray();
        synchronized (configs) {
            for (Map<String, String> entry : configs) {
                if (!uid.equals(entry.get("uid"))
                        || (r.params.get("gid") != null && !r.params.get("gid").equals(entry.get("gid")))) {
                    continue;
                }
                JSONObject item = new JSONObject(entry);
                String url = storedUrl(s, entry.get("fileUUID"));
                if (url != null) {
                    item.put("fileUrl", url);
                }
                list.put(item);
            }
        }
        return VendorServices.ok(new JSONObject().put("data", list));
    }

    /** The download URL of a stored object whose path is key (with or without its leading slash). */
    @SuppressWarnings("unchecked")
    private static String storedUrl(Map<String, Object> s, String key) {
        String path = key.startsWith("/") ? key : "/" + key;
        for (String stored : ((Map<String, byte[]>) s.get("objects")).keySet()) {
            int slash = stored.indexOf('/');
            if (stored.substring(slash).equals(path)) {
                return "https://" + stored.substring(0, slash) + ".storage.example" + path;
            }
        }
        return null;
    }

    /** A form upload: policy (base64 JSON: bucket, save-key, expiration, date), authorization, file. */
    @SuppressWarnings("unchecked")
    static Response storageUpload(Request r, Map<String, Object> s) throws Exception {
        String policy = r.params.get("policy");
        String authorization = r.params.get("authorization");
        byte[] file = r.files.get("file");
        if (!r.method.equals("POST") || policy == null || authorization == null || file == null) {
            return storageAnswer(400, "need policy, authorization and file");
        }
        JSONObject fields = new JSONObject(new String(Base64.getDecoder().decode(policy), "UTF-8"));
        String bucket = r.path.substring(1);
        if (!bucket.equals(fields.optString("bucket")) || fields.optString("save-key").length() == 0) {
            return storageAnswer(400, "policy does not match the bucket or has no save-key");
        }
        if (fields.optLong("expiration") < System.currentTimeMillis() / 1000) {
            return storageAnswer(401, "policy expired");
        }
        String[] auth = authorization.replaceFirst("^UPYUN ", "").split(":", 2);
        String password = auth.length == 2 ? map(s, "operators").get(auth[0]) : null;
        if (password == null || !auth[1].equals(VendorServices.hmacSha1Base64(VendorServices.md5(password),
                "POST&/" + bucket + "&" + fields.optString("date") + "&" + policy))) {
            return storageAnswer(401, "sign error");
        }
        String key = fields.getString("save-key");
        key = key.startsWith("/") ? key : "/" + key;
        ((Map<String, byte[]>) s.get("objects")).put(bucket + key, file);
        JSONObject answer = new JSONObject().put("code", 200).put("message", "ok").put("url", key)
                .put("time", System.currentTimeMillis() / 1000).put("file_size", file.length);
        return VendorServices.json(200, answer.toString());
    }

    private static Response storageAnswer(int code, String message) throws Exception {
        return VendorServices.json(code, new JSONObject().put("code", code).put("message", message).toString());
    }

    /** GET https://BUCKET.storage.example/PATH: the uploaded bytes. */
    @SuppressWarnings("unchecked")
    static Response storageDownload(Request r, Map<String, Object> s) {
        String bucket = r.host.substring(0, r.host.length() - ".storage.example".length());
        byte[] data = ((Map<String, byte[]>) s.get("objects")).get(bucket + r.path);
        return data == null ? VendorServices.notFound() : new Response(200, "application/octet-stream", data);
    }

}
