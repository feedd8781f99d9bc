package host;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the device's web engine behind android.webkit.WebView, for the start and the tests that
 * need it (as a Robolectric shadow). loadUrl fetches the page off the main thread and calls the app's
 * WebViewClient / WebChromeClient on the main looper as a WebView does: page started, the title from the
 * page's {@code <title>}, page finished; an unreachable host gives onReceivedError; a file (an attachment or
 * a type that is no page) goes to the DownloadListener instead. Reload, back and forward load again; data
 * loaded with a base URL is a page too. It renders nothing and runs no script. Only this machine is
 * reached: the runs call no address outside it, so any other host is reported unreachable.
 */
@Implements(WebView.class)
public class WebViewHost extends ShadowWebView {
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    @RealObject
    private WebView view;
    /** Counts the loads begun: a load stopped or followed by another before its answer calls nothing. */
    private final AtomicInteger loads = new AtomicInteger();
    private String title;

    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        fetch(url, headers, true);
    }

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        int load = loads.incrementAndGet();
        String url = baseUrl == null ? "about:blank" : baseUrl;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (load == loads.get()) page(url, titleOr(data, url), false);
        });
    }

    @Implementation
    protected void reload() {
        super.reload();
        if (getUrl() != null) fetch(getUrl(), null, false);
    }

    @Implementation
    protected void goBack() {
        boolean moves = canGoBack();
        super.goBack();
        if (moves) fetch(getUrl(), null, false);
    }

    @Implementation
    protected void goForward() {
        boolean moves = canGoForward();
        super.goForward();
        if (moves) fetch(getUrl(), null, false);
    }

    @Implementation
    protected void stopLoading() {
        loads.incrementAndGet();
    }

    @Implementation
    protected void destroy() {
        loads.incrementAndGet();
        super.destroy();
    }

    @Implementation
    protected String getTitle() {
        return title != null ? title : super.getTitle();
    }

    /** Fetches an http(s) URL on a thread of its own and answers on the main looper; other schemes load nothing. */
    private void fetch(String url, Map<String, String> headers, boolean newEntry) {
        Uri uri = Uri.parse(url);
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) return;
        int load = loads.incrementAndGet();
        String agent = view.getSettings().getUserAgentString();
        WebViewClient client = getWebViewClient();
        WebResourceRequest request = request(uri, headers == null ? Collections.<String, String>emptyMap() : headers);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Runnable answer;
            try {
                WebResourceResponse given = client == null ? null : client.shouldInterceptRequest(view, request);
                if (given != null) {
                    String page = read(given.getData(), given.getEncoding());
                    answer = () -> page(url, titleOr(page, url), newEntry);
                } else {
                    answer = answer(url, request, agent, newEntry);
                }
            } catch (IOException e) {
                answer = () -> failed(url, request, e, newEntry);
            }
            Runnable call = answer;
            main.post(() -> {
                if (load == loads.get() && !wasDestroyCalled()) call.run();
            });
        }, "webview-host").start();
    }

    /** The answer of the server: a page, or a file for the download listener. */
    private Runnable answer(String url, WebResourceRequest request, String agent, boolean newEntry) throws IOException {
        String host = String.valueOf(request.getUrl().getHost());
        if (!host.equals("localhost") && !host.startsWith("127.") && !host.equals("::1") && !host.equals("[::1]")) {
            throw new java.net.UnknownHostException(host);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("User-Agent", agent);
        for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
            int status = connection.getResponseCode();
            String type = connection.getContentType();
            String mime = type == null ? "text/html" : type.split(";")[0].trim().toLowerCase();
            String disposition = connection.getHeaderField("Content-Disposition");
            boolean attachment = disposition != null && disposition.trim().toLowerCase().startsWith("attachment");
            if (attachment || !(mime.startsWith("text/") || mime.startsWith("image/") || mime.equals("application/xhtml+xml"))) {
                long length = connection.getContentLengthLong();
                return () -> {
                    DownloadListener listener = getDownloadListener();
                    if (listener != null) listener.onDownloadStart(url, agent, disposition, mime, length);
                };
            }
            String charset = type != null && type.toLowerCase().contains("charset=")
                    ? type.substring(type.toLowerCase().indexOf("charset=") + 8).trim() : "UTF-8";
            String page = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream(), charset);
            return () -> page(url, titleOr(page, url), newEntry);
        } finally {
            connection.disconnect();
        }
    }

    /** A page arrived: the callbacks in a WebView's order. */
    private void page(String url, String pageTitle, boolean newEntry) {
        if (newEntry) pushEntryToHistory(url);
        title = pageTitle;
        WebViewClient client = getWebViewClient();
        WebChromeClient chrome = getWebChromeClient();
        if (client != null) {
            client.onPageStarted(view, url, null);
            client.doUpdateVisitedHistory(view, url, !newEntry);
        }
        if (chrome != null) {
            chrome.onReceivedTitle(view, pageTitle);
            chrome.onProgressChanged(view, 100);
        }
        if (client != null) client.onPageFinished(view, url);
    }

    /** The host could not be reached: started, the error, finished, as a WebView reports it. */
    private void failed(String url, WebResourceRequest request, IOException e, boolean newEntry) {
        if (newEntry) pushEntryToHistory(url);
        title = url;
        int code = e instanceof java.net.UnknownHostException ? WebViewClient.ERROR_HOST_LOOKUP
                : e instanceof ConnectException ? WebViewClient.ERROR_CONNECT
                : e instanceof SocketTimeoutException ? WebViewClient.ERROR_TIMEOUT : WebViewClient.ERROR_UNKNOWN;
        String description = code == WebViewClient.ERROR_HOST_LOOKUP ? "net::ERR_NAME_NOT_RESOLVED"
                : code == WebViewClient.ERROR_CONNECT ? "net::ERR_CONNECTION_REFUSED"
                : code == WebViewClient.ERROR_TIMEOUT ? "net::ERR_TIMED_OUT" : "net::ERR_FAILED";
        WebViewClient client = getWebViewClient();
        if (client == null) return;
        client.onPageStarted(view, url, null);
        client.onReceivedError(view, request, new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return description; }
        });
        client.onPageFinished(view, url);
    }

    private static WebResourceRequest request(Uri url, Map<String, String> headers) {
        return new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    private static String read(InputStream in, String charset) throws IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString(charset == null ? StandardCharsets.UTF_8.name() : charset);
        }
    }

    /** The text of the page's title element; the URL when it has none, as a WebView reports it. */
    private static String titleOr(String page, String url) {
        Matcher m = TITLE.matcher(page == null ? "" : page);
        return m.find() ? Html.fromHtml(m.group(1), Html.FROM_HTML_MODE_LEGACY).toString().trim() : url;
    }
}
