// Stand-in for the news SDK's servers: its own config and news server (ServerConfig.url("feedsdk")), the
// Baidu content API (url("baiducpu")) and the Bytedance open API (url("opensnssdk")), answering from
// stubs/server/data/news; news images under url("newsimg").
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Answers of the news servers, computed from the request and data/news/*.json. */
final class NewsServers {
    /** The fields of the SDK's Device, in the order its toSignatureString joins them. */
    private static final String[] DEVICE_FIELDS = {"androidId", "brand", "channel", "deviceId", "imei", "model",
            "network", "oaid", "operator", "osVersion", "package", "platform", "screenHeight", "screenWidth", "ts",
            "uuid", "version", "versionCode", "versionName"};

    /** How far each Bytedance reader (uuid + category) has read its stream. */
    private static final Map<String, Integer> streamCursor = Collections.synchronizedMap(new HashMap<String, Integer>());

    private NewsServers() {
    }

    static void register() {
        StubServer.route("/feedsdk/api/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String body = StubServer.body(ex);
                String path = ex.getRequestURI().getPath().substring("/feedsdk/api/".length());
                try {
                    JSONObject request = new JSONObject(body);
                    if (path.equals("newsaction") || path.equals("adveraction")) {
                        StubServer.pings.add("POST " + ex.getRequestURI() + " " + body);
                    }
                    StubServer.json(ex, feedSdk(path, request));
                } catch (JSONException e) {
                    StubServer.send(ex, 400, "text/plain", new byte[0]);
                }
            }
        });
        StubServer.route("/baiducpu/api/v2/data/list", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    StubServer.json(ex, baiduList(StubServer.body(ex)));
                } catch (JSONException e) {
                    StubServer.send(ex, 400, "text/plain", new byte[0]);
                }
            }
        });
        StubServer.route("/opensnssdk/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath().substring("/opensnssdk/".length());
                String body = StubServer.body(ex);
                Map<String, String> fields = form(ex.getRequestURI().getRawQuery());
                if (!body.startsWith("{")) fields.putAll(form(body));
                try {
                    if (path.startsWith("user/action/")) {
                        StubServer.pings.add("POST " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body));
                    }
                    StubServer.json(ex, bytedance(path, fields));
                } catch (JSONException e) {
                    StubServer.send(ex, 400, "text/plain", new byte[0]);
                }
            }
        });
        StubServer.route("/newsimg/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                StubServer.send(ex, 200, "image/png", StubServer.png(ex.getRequestURI().getPath()));
            }
        });
    }

    private static JSONObject config() throws IOException, JSONException {
        return new JSONObject(StubServer.read("news/config.json"));
    }

    /** The SDK's own server: config, tokens, its news list and the action reports. Code 1 for a bad sign. */
    static JSONObject feedSdk(String path, JSONObject request) throws IOException, JSONException {
        JSONObject config = config();
        String apiKey = config.getJSONObject("apps").optString(request.optString("appid"), null);
        String device = deviceString(request.optJSONObject("device"));
        String appId = request.optString("appid");
        String signed;
        switch (path) {
            case "newslistconfig":
                signed = appId + device;
                break;
            case "newstoken":
                signed = appId + device + request.optString("source");
                break;
            case "baidunews":
                JSONArray catIds = request.optJSONArray("catIds");
                StringBuilder cats = new StringBuilder();
                for (int i = 0; catIds != null && i < catIds.length(); i++) cats.append(catIds.getString(i));
                signed = request.optInt("adCount") + appId + cats + request.optInt("catType")
                        + (request.isNull("city") ? "" : request.optString("city")) + device
                        + request.optInt("listScene") + request.optInt("pageIndex") + request.optInt("pageSize");
                break;
            default:
                return new JSONObject().put("code", 0).put("msg", "ok");
        }
        if (apiKey == null || !md5(signed + apiKey).equals(request.optString("sign"))) {
            return new JSONObject().put("code", 1).put("msg", "sign error");
        }
        if (path.equals("newslistconfig")) return config.getJSONObject("response");
        if (path.equals("newstoken")) {
            JSONArray keys = config.getJSONObject("response").getJSONArray("sourceKey");
            for (int i = 0; i < keys.length(); i++) {
                JSONObject key = keys.getJSONObject(i);
                if (key.getString("source").equals(request.optString("source"))) {
                    return new JSONObject().put("code", 0).put("msg", "ok")
                            .put("token", key.getJSONObject("config").getString("secret"))
                            .put("appid", key.getJSONObject("config").getString("appid"));
                }
            }
            return new JSONObject().put("code", 2).put("msg", "unknown source");
        }
        JSONArray catIds = request.optJSONArray("catIds");
        String channel = request.optInt("listScene") == 6 ? "6666"
                : catIds != null && catIds.length() > 0 ? catIds.getString(0) : "1022";
        return new JSONObject().put("code", 0).put("msg", "ok").put("newsData",
                newsPage(channel, request.isNull("city") ? "" : request.optString("city"),
                        request.optInt("pageIndex", 1), request.optInt("pageSize", 10)));
    }

    /**
     * One page of a channel's news (data/news/news.json; the local channel 6666 per city), as the
     * Baidu response the SDK reads: items of {type, data: JSON text}, each with the file's dislike
     * reasons. Past the end the page is empty and hasMore false.
     */
    static JSONObject newsPage(String channel, String city, int pageIndex, int pageSize) throws IOException, JSONException {
        JSONObject news = new JSONObject(StubServer.read("news/news.json"));
        Object entry = news.opt(channel);
        JSONArray all;
        if (entry instanceof JSONObject) {
            JSONObject byCity = (JSONObject) entry;
            all = byCity.has(city) ? byCity.getJSONArray(city) : byCity.optJSONArray("");
        } else {
            all = (JSONArray) entry;
        }
        if (all == null) all = new JSONArray();
        JSONArray reasons = new JSONArray();
        JSONArray reasonTexts = news.getJSONArray("dislikeReasons");
        for (int i = 0; i < reasonTexts.length(); i++) {
            reasons.put(new JSONObject().put("id", String.valueOf(i + 1)).put("reason", reasonTexts.getString(i)));
        }
        JSONArray items = new JSONArray();
        int from = Math.max(pageIndex - 1, 0) * pageSize;
        for (int i = from; i < Math.min(from + pageSize, all.length()); i++) {
            JSONObject src = all.getJSONObject(i);
            String type = src.optString("type", "news");
            String id = channel + "-" + (city.isEmpty() ? "" : city + "-") + (i + 1);
            String image = com.oblevel.browser.ServerConfig.url("newsimg") + "/" + channel + "-" + (i + 1) + ".png";
            JSONObject data = new JSONObject().put("id", id).put("title", src.getString("title"))
                    .put("source", src.optString("source")).put("brief", src.optString("brief"))
                    .put("detailUrl", com.oblevel.browser.ServerConfig.url("feedsdk") + "/news/" + id + ".html?from=feed")
                    .put("images", new JSONArray().put(image)).put("thumbUrl", image.replaceFirst("^https?:", ""))
                    .put("duration", src.optInt("duration")).put("playCounts", 100 + i).put("dislikeReasons", reasons);
            items.put(new JSONObject().put("type", type).put("data", data.toString()));
        }
        return new JSONObject().put("baseResponse", new JSONObject().put("code", 200).put("msg", "ok"))
                .put("ads", new JSONArray()).put("items", items).put("hasMore", from + pageSize < all.length());
    }

    /** The Baidu content API: checks token and signature md5(timestamp + token + data JSON as sent). */
    static JSONObject baiduList(String body) throws IOException, JSONException {
        JSONObject request = new JSONObject(body);
        int start = body.indexOf("\"data\":");
        int end = body.lastIndexOf(",\"appsid\":");
        String data = start < 0 || end < start ? "" : body.substring(start + 7, end);
        String token = request.optString("token");
        boolean known = false;
        JSONArray keys = config().getJSONObject("response").getJSONArray("sourceKey");
        for (int i = 0; i < keys.length(); i++) {
            JSONObject key = keys.getJSONObject(i);
            if (key.getString("source").equals("baidu") && key.getJSONObject("config").getString("secret").equals(token)) known = true;
        }
        JSONObject base = new JSONObject().put("msg", "error");
        if (!known) return new JSONObject().put("baseResponse", base.put("code", 404)).put("items", new JSONArray());
        if (!md5(request.optLong("timestamp") + token + data).equals(request.optString("signature"))) {
            return new JSONObject().put("baseResponse", base.put("code", 401)).put("items", new JSONArray());
        }
        JSONObject params = request.getJSONObject("data").optJSONObject("contentParams");
        JSONArray catIds = params == null ? null : params.optJSONArray("catIds");
        String channel = catIds != null && catIds.length() > 0 ? catIds.get(0).toString() : "1022";
        return newsPage(channel, params == null ? "" : params.optString("city", ""),
                params == null ? 1 : params.optInt("pageIndex", 1), params == null ? 10 : params.optInt("pageSize", 10));
    }

    /** The Bytedance open API: access token, the news stream and the action reports, all signed. */
    static JSONObject bytedance(String path, Map<String, String> fields) throws IOException, JSONException {
        String partner = fields.get("partner");
        String secret = null;
        JSONArray keys = config().getJSONObject("response").getJSONArray("sourceKey");
        for (int i = 0; i < keys.length(); i++) {
            JSONObject key = keys.getJSONObject(i);
            if (key.getString("source").equals("toutiao") && key.getJSONObject("config").getString("appid").equals(partner)) {
                secret = key.getJSONObject("config").getString("secret");
            }
        }
        List<String> parts = new ArrayList<>();
        parts.add(String.valueOf(fields.get("nonce")));
        parts.add(String.valueOf(secret));
        parts.add(String.valueOf(fields.get("timestamp")));
        boolean tokenRequest = path.startsWith("access_token/");
        if (tokenRequest) parts.add(String.valueOf(fields.get("uuid")));
        Collections.sort(parts);
        JSONObject answer = new JSONObject().put("req_id", "req-" + System.nanoTime());
        if (secret == null || !sha1(String.join("", parts)).equals(fields.get("signature"))) {
            return answer.put("ret", 2).put("msg", "signature error");
        }
        if (tokenRequest) {
            return answer.put("ret", 0).put("msg", "success").put("data", new JSONObject()
                    .put("access_token", "tt-token-" + fields.get("uuid")).put("expires_in", 7200));
        }
        if (!("tt-token-" + fields.get("uuid")).equals(fields.get("access_token")) && !path.startsWith("user/")) {
            return answer.put("ret", 3).put("msg", "access token error");
        }
        if (!path.equals("data/stream/v3/")) return answer.put("ret", 0).put("msg", "success");
        String category = fields.get("category");
        JSONArray all = new JSONObject(StubServer.read("news/toutiao.json")).optJSONArray(category);
        if (all == null) all = new JSONArray();
        String reader = fields.get("uuid") + "/" + category;
        int from = streamCursor.containsKey(reader) ? streamCursor.get(reader) : 0;
        int to = Math.min(from + 10, all.length());
        streamCursor.put(reader, to);
        JSONArray data = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject src = all.getJSONObject(i);
            String image = com.oblevel.browser.ServerConfig.url("newsimg") + "/tt-" + category + "-" + (i + 1) + ".png";
            String url = com.oblevel.browser.ServerConfig.url("opensnssdk") + "/a" + (6000 + i) + "/";
            data.put(new JSONObject().put("group_id", 6000 + i).put("item_id", 6000 + i).put("tag", "news")
                    .put("title", src.getString("title")).put("source", src.optString("source"))
                    .put("article_url", url).put("share_url", url).put("abstract", src.optString("abstract"))
                    .put("publish_time", 1700000000L + i).put("behot_time", 1700000000L + i)
                    .put("has_video", src.optBoolean("has_video")).put("video_duration", src.optInt("video_duration"))
                    .put("tip", 0).put("digg_count", 0).put("bury_count", 0).put("comment_count", i)
                    .put("cover_mode", 0).put("is_stick", false)
                    .put("cover_image_list", new JSONArray().put(new JSONObject().put("url", image).put("uri", image)
                            .put("width", 360).put("height", 240).put("url_list", new JSONArray().put(new JSONObject().put("url", image)))))
                    .put("filter_words", new JSONArray().put(new JSONObject().put("id", "fw" + i).put("name", "不感兴趣").put("is_selected", false))));
        }
        return answer.put("ret", 0).put("msg", "success").put("has_more", to < all.length()).put("data", data);
    }

    /** The SDK's Device.toSignatureString, from the device as sent. */
    static String deviceString(JSONObject device) {
        if (device == null) return "";
        StringBuilder out = new StringBuilder();
        for (String field : DEVICE_FIELDS) {
            if (!device.isNull(field)) out.append(device.opt(field));
        }
        return out.toString();
    }

    static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return out;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    static String md5(String s) {
        return hash(s, "MD5");
    }

    static String sha1(String s) {
        return hash(s, "SHA-1");
    }

    private static String hash(String s, String algorithm) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
