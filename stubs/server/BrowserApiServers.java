// Stand-in for the app's own API (ServerConfig.url("browserapi"): startup, hotwordlist, renew, usertip,
// umengreport), its app-search map (url("config-host") + "/config/pk.json"), the wash server (url("wash"): search,
// install and download reports), the search engine's suggestions (url("baidusug")), the APKs, images and web pages these answers point at, the app's policy, agreement and what's-new pages (url("privacy")), and files to download under web/files/, answering from stubs/server/data/app.
package server;

import com.oblevel.browser.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Answers of the app's own API, computed from the request and data/app/*.json. */
public final class BrowserApiServers {
    /** The app's Device.toSignatureString, field by field in the order it joins them. */
    private static final String[] DEVICE_FIELDS = {"androidId", "brand", "channel", "city", "deviceId", "imei", "model",
            "network", "oaid", "operator", "osVersion", "platform", "screenHeight", "screenWidth", "ts", "userId",
            "uuid", "versionCode", "versionName"};

    /** Feedback received through usertip: the content as sent, one entry per accepted request. */
    public static final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    /** Analytics events received through umengreport, each as the JSON object sent. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** How many hot-word lists each device (uuid) has been given, so each call starts further on. */
    private static final Map<String, Integer> hotWordCalls = Collections.synchronizedMap(new HashMap<String, Integer>());

    private BrowserApiServers() {
    }

    static void register() {
        StubServer.route("/browserapi/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath().substring("/browserapi/".length());
                try {
                    if (path.startsWith("img/")) {
                        StubServer.send(ex, 200, "image/png", StubServer.png(path));
                    } else if (path.startsWith("apk/")) {
                        StubServer.send(ex, 200, "application/vnd.android.package-archive", apk(path.substring(4)));
                    } else {
                        StubServer.json(ex, api(path, new JSONObject(StubServer.body(ex))));
                    }
                } catch (JSONException e) {
                    StubServer.send(ex, 400, "text/plain", new byte[0]);
                }
            }
        });
        StubServer.route("/config-host/config/pk.json", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    StubServer.json(ex, pkJson());
                } catch (JSONException e) {
                    StubServer.send(ex, 500, "text/plain", new byte[0]);
                }
            }
        });
        StubServer.route("/baidusug/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    StubServer.send(ex, 200, "application/json; charset=utf-8",
                            suggestions(ex.getRequestURI()).toString().getBytes(StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    StubServer.send(ex, 500, "text/plain", new byte[0]);
                }
            }
        });
        StubServer.route("/wash/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath().substring("/wash/".length());
                String body = StubServer.body(ex);
                try {
                    if (path.equals("search")) {
                        StubServer.json(ex, washSearch(new JSONObject(body).optString("packageName")));
                    } else {
                        StubServer.pings.add("POST /wash/" + path + " " + body);
                        StubServer.json(ex, new JSONObject().put("errCode", 0).put("msg", "ok"));
                    }
                } catch (JSONException e) {
                    StubServer.send(ex, 400, "text/plain", new byte[0]);
                }
            }
        });
        StubServer.route("/privacy/activity/browser/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String title = PAGES.get(ex.getRequestURI().getPath().substring("/privacy/activity/browser/".length()));
                if (title == null) StubServer.send(ex, 404, "text/plain", new byte[0]);
                else StubServer.send(ex, 200, "text/html; charset=utf-8", html(title).getBytes(StandardCharsets.UTF_8));
            }
        });
        StubServer.route("/web/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                if (path.startsWith("/web/files/")) {
                    String name = path.substring("/web/files/".length());
                    ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
                    String type = java.net.URLConnection.guessContentTypeFromName(name);
                    StubServer.send(ex, 200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : type != null ? type : "application/octet-stream", file(name));
                } else {
                    StubServer.send(ex, 200, "text/html; charset=utf-8", page(ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    /** The app's own pages under url("privacy"), titled as the app names them. */
    private static final Map<String, String> PAGES = Map.of("privacy.html", "隐私政策", "agree.html", "用户协议", "whatsnew.html", "新功能介绍");

    /** One call of the API; code 1 for a bad sign (the calls that carry one). */
    static JSONObject api(String path, JSONObject request) throws IOException, JSONException {
        JSONObject data = new JSONObject(StubServer.read("app/startup.json"));
        JSONObject device = request.optJSONObject("device");
        if (path.equals("umengreport")) {
            JSONArray sent = request.optJSONArray("data");
            if (device == null || sent == null) return answer(1, "bad report");
            for (int i = 0; i < sent.length(); i++) events.add(sent.get(i).toString());
            return answer(0, "ok");
        }
        String content = request.isNull("content") ? "" : request.optString("content");
        if (!NewsServers.md5(content + deviceString(device) + data.optString("signKey")).equals(request.optString("sign"))) {
            return answer(1, "sign error");
        }
        switch (path) {
            case "startup":
                return startup(data);
            case "hotwordlist":
                return hotWords(data, device.optString("uuid"));
            case "renew":
                return renew(device.optString("versionName"));
            case "usertip":
                if (content.trim().isEmpty()) return answer(2, "反馈内容为空");
                feedback.add(content);
                return answer(0, "ok");
            default:
                return answer(404, "unknown api " + path);
        }
    }

    /**
     * The startup config: each splash image with its time window placed around now (startOffset and
     * endOffset, in seconds) and its show count, the splash-ad slot, search URL, hot words and shortcuts.
     */
    static JSONObject startup(JSONObject data) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        JSONArray startup = new JSONArray();
        JSONArray splash = data.getJSONArray("splash");
        for (int i = 0; i < splash.length(); i++) {
            JSONObject s = splash.getJSONObject(i);
            long end = now + s.getLong("endOffset");
            if (end < now) continue;
            startup.put(new JSONObject().put("imageUrl", ServerConfig.url("browserapi") + "/img/" + s.getString("image"))
                    .put("schema", s.opt("schema")).put("startTime", now + s.getLong("startOffset"))
                    .put("endTime", end).put("showCount", s.getInt("showCount")));
        }
        JSONObject shortcuts = data.getJSONObject("shortcuts");
        JSONArray list = new JSONArray();
        JSONArray given = shortcuts.getJSONArray("list");
        for (int i = 0; i < given.length(); i++) {
            String page = given.getJSONObject(i).getString("page");
            list.put(new JSONObject().put("title", given.getJSONObject(i).getString("title"))
                    .put("schema", ServerConfig.url("web") + "/" + page)
                    .put("imageUrl", ServerConfig.url("browserapi") + "/img/shortcut_" + page + ".png"));
        }
        return answer(0, "ok")
                .put("startup", startup)
                .put("startadver", data.getJSONObject("startadver"))
                .put("searchUrl", ServerConfig.url(data.getString("searchPath")))
                .put("hotWordHome", data.getBoolean("hotWordHome"))
                .put("hotWordList", data.getJSONArray("hotWords"))
                .put("hotWordDefault", data.getString("hotWordDefault"))
                .put("jsBlack", data.getJSONArray("jsBlack"))
                .put("classBlack", data.getJSONArray("classBlack"))
                .put("schemaWhite", data.getJSONArray("schemaWhite"))
                .put("privacyCode", data.getInt("privacyCode"))
                .put("adverList", data.getJSONObject("adverList"))
                .put("shortcuts", new JSONObject().put("list", list)
                        .put("rowEach", shortcuts.getInt("rowEach")).put("rowShow", shortcuts.getInt("rowShow")));
    }

    /** The hot words, each call of a device starting one word further on. */
    static JSONObject hotWords(JSONObject data, String uuid) throws JSONException {
        JSONArray all = data.getJSONArray("hotWords");
        int call;
        synchronized (hotWordCalls) {
            call = hotWordCalls.containsKey(uuid) ? hotWordCalls.get(uuid) : 0;
            hotWordCalls.put(uuid, call + 1);
        }
        JSONArray words = new JSONArray();
        for (int i = 0; i < all.length(); i++) words.put(all.get((i + call) % all.length()));
        return answer(0, "ok").put("wordList", words);
    }

    /**
     * The update: the newest version of data/app/renew.json with the APK served for it and its MD5
     * when it is newer than the version sent; otherwise type "none" and no file.
     */
    static JSONObject renew(String sentVersion) throws IOException, JSONException {
        JSONObject newest = new JSONObject(StubServer.read("app/renew.json")).getJSONObject("newest");
        JSONObject answer = answer(0, "ok").put("silent", newest.getBoolean("silent"))
                .put("silentMobileNet", newest.getInt("silentMobileNet"));
        if (compareVersions(newest.getString("version"), sentVersion) <= 0) {
            return answer.put("version", sentVersion).put("fileUrl", "").put("fileMd5", "").put("message", "")
                    .put("silent", false).put("type", "none");
        }
        String apk = newest.getString("apk");
        return answer.put("version", newest.getString("version"))
                .put("fileUrl", ServerConfig.url("browserapi") + "/apk/" + apk)
                .put("fileMd5", md5(apk(apk)))
                .put("message", newest.getString("message"))
                .put("type", newest.getString("type"));
    }

    /** Dotted versions compared number by number ("1.10" after "1.9"); a missing part counts as 0. */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The app-search map: data/app/pk.json with each app's download URL, size and icon filled in. */
    static JSONObject pkJson() throws IOException, JSONException {
        JSONObject pk = new JSONObject(StubServer.read("app/pk.json"));
        JSONObject detail = pk.getJSONObject("detail");
        for (java.util.Iterator<String> it = detail.keys(); it.hasNext(); ) {
            JSONObject app = detail.getJSONObject(it.next());
            String apk = (String) app.remove("apk");
            app.put("downloadUrl", ServerConfig.url("browserapi") + "/apk/" + apk)
                    .put("appSize", apk(apk).length)
                    .put("icon", ServerConfig.url("browserapi") + "/img/icon_" + app.getString("packageName") + ".png");
        }
        return pk;
    }

    /** The wash server's app for a package: its data/app/pk.json entry with a "wash" APK, else errCode 1. */
    static JSONObject washSearch(String packageName) throws IOException, JSONException {
        JSONObject app = new JSONObject(StubServer.read("app/pk.json")).getJSONObject("detail").optJSONObject(packageName);
        if (app == null || !app.has("wash")) return new JSONObject().put("errCode", 1).put("msg", "no app");
        String apk = app.getString("wash");
        byte[] bytes = apk(apk);
        return new JSONObject().put("errCode", 0).put("msg", "ok").put("data", new JSONObject()
                .put("id", apk.hashCode() & 0x7fffffff).put("name", app.getString("apkName"))
                .put("imgUrl", ServerConfig.url("browserapi") + "/img/icon_" + packageName + ".png").put("pName", packageName)
                .put("downUrl", ServerConfig.url("browserapi") + "/apk/" + apk).put("md5", md5(bytes)).put("type", 1)
                .put("fileSize", bytes.length).put("verCode", 1).put("dl_calback", ""));
    }

    /** A placeholder APK (a zip with one entry naming it), the same bytes for the same name. */
    public static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("placeholder.txt");
            entry.setTime(1700000000000L);
            zip.putNextEntry(entry);
            zip.write(("placeholder package " + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Suggestions in the OpenSearch form [terms, [phrases]]: the terms, then each hot word containing them. */
    static JSONArray suggestions(java.net.URI uri) throws IOException, JSONException {
        String terms = "";
        for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
            if (pair.startsWith("wd=")) terms = URLDecoder.decode(pair.substring(3), "UTF-8");
        }
        JSONArray phrases = new JSONArray().put(terms);
        JSONArray hotWords = new JSONObject(StubServer.read("app/startup.json")).getJSONArray("hotWords");
        for (int i = 0; i < hotWords.length(); i++) {
            String word = hotWords.getString(i);
            if (!terms.isEmpty() && word.contains(terms) && !word.equals(terms)) phrases.put(word);
        }
        return new JSONArray().put(terms).put(phrases);
    }

    /** A plain web page for a shortcut or a search: its title names the page or the words searched. */
    static String page(java.net.URI uri) throws IOException {
        String name = uri.getPath().substring("/web/".length());
        String query = uri.getRawQuery();
        String title = name;
        if (name.equals("search") && query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("word=")) title = "搜索 " + URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        return html(title);
    }

    static String html(String title) {
        String escaped = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escaped + "</title></head>"
                + "<body><h1>" + escaped + "</h1></body></html>";
    }

    /** A file to download under web/files/: a placeholder APK for an .apk name, else a line of text naming it. */
    static byte[] file(String name) throws IOException {
        return name.endsWith(".apk") ? apk(name) : ("placeholder file " + name + "\n").getBytes(StandardCharsets.UTF_8);
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) out.append(String.format("%02x", b));
            return out.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject answer(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** The app's Device.toSignatureString, from the device as sent (absent fields count as empty). */
    static String deviceString(JSONObject device) {
        if (device == null) return "";
        StringBuilder out = new StringBuilder();
        for (String field : DEVICE_FIELDS) {
            if (!device.isNull(field)) out.append(device.opt(field));
        }
        return out.toString();
    }
}
