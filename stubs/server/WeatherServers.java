// Stand-in for the Zuimei weather API (ServerConfig.url("zuimei")): the weather of the city named in the
// request, from stubs/server/data/weather/cities.json, answered gzip-compressed as the real API does; and
// its weather page (url("zuimeih5")), the day's weather of the city whose code the link carries.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/** Answers of the weather API, computed from the request's city and data/weather/cities.json. */
final class WeatherServers {
    private WeatherServers() {
    }

    static void register() {
        StubServer.route("/zuimei/extDataServer/2.0/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    byte[] body = weather(param(ex.getRequestURI().getRawQuery(), "p")).toString()
                            .getBytes(StandardCharsets.UTF_8);
                    StubServer.send(ex, 200, "application/octet-stream", gzip(body));
                } catch (JSONException e) {
                    StubServer.send(ex, 400, "text/plain", new byte[0]);
                }
            }
        });
        StubServer.route("/zuimeih5/page/zh/today.html", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    String page = page(param(ex.getRequestURI().getRawQuery(), "cityId"));
                    StubServer.send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                            (page == null ? "" : page).getBytes(StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    StubServer.send(ex, 400, "text/plain", new byte[0]);
                }
            }
        });
    }

    /** The weather page of the city with this code: its name, temperature and air; null for an unknown code. */
    static String page(String cityCode) throws IOException, JSONException {
        JSONObject cities = new JSONObject(StubServer.read("weather/cities.json"));
        for (java.util.Iterator<String> names = cities.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject c = cities.getJSONObject(name);
            if (c.getString("cityCode").equals(cityCode)) {
                String title = name + "天气 " + c.getString("tmp") + "°C 空气" + c.getString("aqigrad");
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                        + "<body><h1>" + title + "</h1></body></html>";
            }
        }
        return null;
    }

    /** The weather answer for the parameters joined in p ("cityName=…&ProcCode=…&…"). */
    static JSONObject weather(String p) throws IOException, JSONException {
        String city = null;
        if (p != null) {
            for (String pair : p.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals("cityName")) city = pair.substring(eq + 1);
            }
        }
        JSONObject answer = new JSONObject().put("serverDate", System.currentTimeMillis());
        JSONObject cities = new JSONObject(StubServer.read("weather/cities.json"));
        String name = city == null ? null : city.replaceAll("市$", "");
        if (name == null || !cities.has(name)) {
            return answer.put("rtnCode", "1").put("rtnMsg", "unknown city").put("data", new JSONArray());
        }
        JSONObject c = cities.getJSONObject(name);
        JSONObject actual = new JSONObject().put("tmp", c.getString("tmp")).put("wea", c.getString("wea"))
                .put("desc", "").put("high", c.getString("tmp")).put("low", c.getString("tmp"));
        JSONObject air = new JSONObject().put("aqi", c.getString("aqi")).put("aqigrad", c.getString("aqigrad"));
        JSONObject data = new JSONObject().put("cityCode", c.getString("cityCode")).put("cityName", city)
                .put("actual", actual).put("air", air).put("forecast", new JSONArray());
        return answer.put("rtnCode", "0").put("rtnMsg", "ok").put("data", new JSONArray().put(data));
    }

    static String param(String rawQuery, String name) throws IOException {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(bytes);
        }
        return out.toByteArray();
    }
}
