// Stand-in for the app's servers (here: the ad strategy server, the own ad server and the ad report URLs), on 127.0.0.1 at the port of ServerConfig.BASE_URL.
package server;

import com.oblevel.browser.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * One small server for every endpoint the app calls. Each answer is computed from the request and
 * the data files under stubs/server/data (read relative to the project root). Other endpoints are
 * added with {@link #route}.
 */
public final class StubServer {
    public static final File DATA = new File("stubs/server/data");

    private static HttpServer server;
    private static final String RUNNING = "oblevel.stubserver.running";
    /** Every report ping and event received, as "METHOD path?query" or "POST path body". */
    public static final List<String> pings = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on " + ServerConfig.BASE_URL);
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        // A Robolectric sandbox of another configuration (graphics mode) loads its own copy of this
        // class: the server that one started in this JVM already answers on the port.
        if (Boolean.getBoolean(RUNNING)) return;
        URI base = URI.create(ServerConfig.BASE_URL);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        route("/adstrategy/strategy/frequency", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { try { json(ex, AdServers.strategy(new JSONObject(body(ex)))); } catch (org.json.JSONException e) { send(ex, 400, "text/plain", new byte[0]); } }
        });
        route("/adserver/searchone.shtml", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { try { json(ex, AdServers.searchOne(new JSONObject(body(ex)))); } catch (org.json.JSONException e) { send(ex, 400, "text/plain", new byte[0]); } }
        });
        route("/adserver/img/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { send(ex, 200, "image/png", png(ex.getRequestURI().getPath())); }
        });
        HttpHandler record = new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String body = body(ex);
                pings.add(ex.getRequestMethod() + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body));
                json(ex, "{\"code\":0}");
            }
        };
        route("/adtrack/", record);
        route("/adreport/", record);
        route("/snssdk/", record);
        NewsServers.register();
        WeatherServers.register();
        BrowserApiServers.register();
        server.start();
        System.setProperty(RUNNING, "true");
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(RUNNING);
        }
    }

    public static void route(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public static String read(String dataFile) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, dataFile).toPath()), StandardCharsets.UTF_8);
    }

    static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }

    static void json(HttpExchange ex, Object json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) { // the same headers as for GET, with no body
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A solid image whose colour follows its name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, 360, 640);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
