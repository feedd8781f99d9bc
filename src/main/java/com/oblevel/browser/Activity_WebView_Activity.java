/*
 * Runs an in-app browser screen around a custom WebView: it reads a URL and display flags from the
 * launching intent or a VIEW deep link, configures and loads the page, and reflects loading,
 * titles, load errors and full-screen video in the surrounding UI. The WebViewClient returns empty
 * responses for requests whose URLs contain configured substrings, hands links that do not start
 * with "http" to the device, and after each finished page updates the title, records history and
 * may load an interstitial ad. The WebChromeClient drives the progress bar, the title, the
 * favorite star and the JavaScript dialogs. currentBean is the shared record of the current page
 * that favorites, copy, share and history all read and update. parseIntent must run after
 * favoriteIcon is bound, because it shows or hides that icon.
 */
package com.oblevel.browser;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.oblevel.browser.download.DownloadDialog;
import com.oblevel.browser.download.DownloadUtil;
import com.oblevel.browser.manager.ConfigManager;
import com.oblevel.browser.provider.DataBean;
import com.oblevel.browser.provider.DataProvider;
import com.oblevel.browser.request.SdkCallBackFactory;
import com.oblevel.browser.utils.DeviceUtils;
import com.oblevel.browser.utils.ImageSaver;
import com.oblevel.browser.utils.InterstitialAdManager;
import com.oblevel.browser.utils.LogUtils;
import com.oblevel.browser.utils.PermissionUtil;
import com.oblevel.browser.utils.PreferenceUtils;
import com.oblevel.browser.utils.ShareUtil;
import com.oblevel.browser.utils.WebHistoryTracker;
import com.oblevel.browser.view.AlphaImageView;
import com.oblevel.browser.view.FavoriteDialog;
import com.oblevel.browser.view.MenuDialog;
import com.oblevel.browser.view.Search_Common_Title_Bar_W;
import com.oblevel.browser.view.Search_box_WebView;

import io.reactivex.h;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import unnamed.BackgroundSchedulers;
import unnamed.EventTracker;
import unnamed.ForegroundSchedulers;
import unnamed.ValueConsumer;

/**
 * Acts as click handler, title-bar listener, menu listener and history listener at once, so the
 * toolbar, menu dialog and WebHistoryTracker all call back into this activity.
 */
public class Activity_WebView_Activity extends Search_BaseActivity
        implements View.OnClickListener, Search_Common_Title_Bar_W.TitleBarWClickListener,
        MenuDialog.MenuListener, WebHistoryTracker.HistoryListener {
    Search_Common_Title_Bar_W titleBar;
    private Search_box_WebView webView;
    private LinearLayout errorView;
    private Button reloadButton;
    /**
     * Set when a page load fails and cleared only by the reload button; while it is true,
     * onPageFinished leaves the error view in place.
     */
    private boolean hasError = false;
    /**
     * Set by parseIntent when the intent extra or deep-link query parameter "isPushCall" equals
     * "1"; together with goToHomePage it makes finish open MainActivity.
     */
    private boolean isPushCall = false;
    private boolean goToHomePage = false;
    /**
     * Read from the "type" extra; 30 selects the full-screen layout and stops showTitle from
     * changing the title bar.
     */
    private int type;
    /**
     * URL that the reload button loads again; parseIntent overwrites it, and it is null when the
     * intent carried no usable web URL.
     */
    private String currentUrl;
    /**
     * Record of the page on screen; titles, URLs, icons and labels from the chrome client and the
     * history tracker are written into it, and favorites and history store it.
     */
    private DataBean currentBean;
    private boolean isFavorited = false;
    private AlphaImageView favoriteIcon;
    private ProgressBar progressBar;

    /**
     * Cache of page records keyed by title, so a title seen before gets its icon and label back;
     * emptied by clearWebView.
     */
    private HashMap<String, DataBean> browseHistory = new HashMap<>();
    private FavoriteDialog favoriteDialog;
    private MenuDialog menuDialog;
    private RelativeLayout fullScreenContainer;
    private WebHistoryTracker webHistoryTracker;

    private boolean alwaysShowTitle = false;
    /**
     * Vertical scroll offset in pixels past which the centered title appears; onCreate replaces
     * the default of 1 with the scroll_threshold dimension.
     */
    private int scrollThreshold = 1;
    /**
     * From the "extra_website_flag" extra; when true, page titles are not shown in the title bar
     * and pageTitle is kept empty.
     */
    private boolean isWebsite;

    @Override
    public void onTitleBackClick() {
        finish();
    }

    /**
     * Starts true, is cleared in onResume and onDestroy and set again in onPause.
     */
    private boolean isPaused = true;

    @Override
    public void finish() {
        // Clears the cache and stops loading before the activity is finished; after that, a screen
        // opened from a push with goToHomePage also starts MainActivity in a new task.
        LogUtils.debug("awbv_zrzr_interstial","WebViewActivity  finish!----");
        clearWebView();
        super.finish();

        LogUtils.debug("awbv", "finish()  isPushCall = " + isPushCall
                + " , goToHomePage = " + goToHomePage);

        if (isPushCall && goToHomePage) {
            Intent i = new Intent();
            i.setClass(context, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

    }

    @Override
    public void onBackPressed() {
        LogUtils.debug("awbv_zrzr_interstial","WebViewActivity  onBackPressed!----"+webView.canGoBack());
        // Steps back through the WebView history while it has one; only when there is none left
        // does Back close the screen.
        if (webView.canGoBack()) {
            // Stops the current load first so the back navigation is not raced by a page that is
            // still loading.
            webView.stopLoading();
            webView.goBack();
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        if (getIntent() != null) {
            // type is read here, before the layout is chosen, because the layout depends on it;
            // parseIntent reads it again later.
            type = getIntent().getIntExtra("type", -1);
            String tn_msg = getIntent().getStringExtra("tn_msg");
            // The "tn_msg" extra value "needshowtitle" pins the centered title visible, and the
            // scroll listener and onPageStarted then leave it alone.
            if ("needshowtitle".equals(tn_msg)) {
                alwaysShowTitle = true;
            }
            LogUtils.debug("awbv", "alwaysShowTitle:" + alwaysShowTitle);

        }

        //type=30全屏模式
        if(type == 30){
            setContentView(R.layout.activity_osta_content_new_full);
        }else {
            setContentView(R.layout.activity_osta_content_new);
        }
        super.onCreate(savedInstanceState);

        final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        fullScreenContainer = (RelativeLayout) findViewById(R.id.full_screen_container);
        titleBar = (Search_Common_Title_Bar_W) findViewById(R.id.common_title_bar_w);
        titleBar.setCommonTitleBarClick(this);
        if (alwaysShowTitle) {
            titleBar.setCenterTitleVisible(true);
        }

        findViewById(R.id.left_button).setOnClickListener(this);
        findViewById(R.id.menu_btn).setOnClickListener(this);
        favoriteIcon = (AlphaImageView) findViewById(R.id.favorite_btn);
        favoriteIcon.setOnClickListener(this);

        // A serialized DataBean extra takes precedence; otherwise a record is built from the
        // separate title, url and icon extras.
        if (getIntent() != null && getIntent().getSerializableExtra("dataBean") != null) {
            currentBean = (DataBean) getIntent().getSerializableExtra("dataBean");
        }
        if (getIntent() != null && currentBean == null) {
            currentBean = new DataBean();
            currentBean.setTitle(getIntent().getStringExtra("title"));
            // Concatenating with "" turns a missing extra into the four-character string "null"
            // rather than a null field.
            currentBean.setUrl("" + getIntent().getStringExtra("url"));
            currentBean.setIcon("" + getIntent().getStringExtra("icon"));

        }

        webView = (Search_box_WebView) findViewById(R.id.common_webview);
        webView.setNestedScrollingEnabled(true);
        errorView = (LinearLayout) findViewById(R.id.error_view);
        reloadButton = (Button) findViewById(R.id.reload_button);
        reloadButton.setOnClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
        webView.getSettings().setSupportMultipleWindows(false);
        //加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        //存在于 WebView 应用储存储的WebView表单密码的敏感数据
        webView.getSettings().setSaveFormData(true);
        //是否将WebView密码存储在WebView应用程序储存缓存。
        webView.getSettings().setSavePassword(false);
        //绘制和解析 HTML 的优先级
        webView.getSettings().setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);
        //设置是否在网上页从网络加载图像。
        webView.getSettings().setBlockNetworkImage(false);

        // SDK 17 is JELLY_BEAN_MR1; on that level and later, media can start without a tap.
        if (Build.VERSION.SDK_INT >= 17) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);//设置媒体文件的播放无手势限制
        }

        // 50 * 1024 * 1024 = 52,428,800 bytes for the application cache.
        long appCacheDate = 50 * 1024 * 1024; // 50M
        webView.getSettings().setAppCacheMaxSize(appCacheDate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, https pages may load http subresources without being blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The application-cache settings are wrapped so that an exception here only logs and the
        // rest of the setup still runs.
        try {
            String appCacheDir = getCacheDir().getAbsolutePath();
            webView.getSettings().setAppCachePath(appCacheDir);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据。
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //用于设置webview放大
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        // Geolocation permissions data is kept in the app-private "database" directory.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // 启用地理定位
        webView.getSettings().setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // The tracker gets the WebView and this activity as listener; its track calls come from
        // onPageFinished and onReceivedTitle, and it reports back through onHistoryRecord.
        webHistoryTracker = new WebHistoryTracker(webView, this);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDrawingCacheEnabled(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void  onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                         long contentLength) {
                // Every download the page starts is handed to DownloadUtil together with its MIME
                // type; the other arguments are only logged.
                DownloadUtil.download(url, Activity_WebView_Activity.this, mimetype);
                LogUtils.debugMessage("app_xb url:" + url + ", userAgent:" + userAgent + ", contentDisposition:" + contentDisposition + ""
                        + ",mimeType: " + mimetype + ", contentLength:" + contentLength);
            }
        });

        // The dimension is resolved to whole pixels so it can be compared directly with the scroll
        // offset t.
        scrollThreshold = getResources().getDimensionPixelSize(R.dimen.scroll_threshold);
        webView.setOnScrollChangeListener(new Search_box_WebView.ScrollChangeListener() {

            @Override
            public void onScrolledToTop(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrolledToBottom(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrolledMiddle(int l, int t, int oldl, int oldt) {
                // A pinned title must not be hidden by scrolling.
                if (alwaysShowTitle) {
                    return;
                }

                // With a threshold of 48 px, for example, t = 60 shows the centered title and t =
                // 20 hides it again.
                if (t > scrollThreshold) {
                    if (titleBar != null) {
                        titleBar.setCenterTitleVisible(true);
                    }
                } else {
                    if (titleBar != null) {
                        titleBar.setCenterTitleVisible(false);
                    }
                }
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // Only long presses on an image or an image inside a link open the download
                    // dialog; other targets fall through.
                    WebView.HitTestResult htr = webView.getHitTestResult();
                    if(htr.getType() == WebView.HitTestResult.IMAGE_TYPE || htr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){ //判断长按时是否有图片
                        final String imageUrl = htr.getExtra();
                        io.reactivex.f.a(new h<Integer>() {
                            @Override
                            public void a(io.reactivex.g<Integer> emitter) {
                                // Stays -1 if the connection fails; getContentLength also returns
                                // -1 when the server sends no length, so the dialog may get -1.
                                int totalSize = -1;
                                HttpURLConnection urlConn = null;
                                try {
                                    urlConn = (HttpURLConnection) new URL(imageUrl).openConnection();
                                    totalSize = urlConn.getContentLength();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // The connection is only used to read the header length, so it
                                    // is closed in finally whether or not that worked.
                                    if (urlConn != null) {
                                        urlConn.disconnect();
                                    }
                                }
                                emitter.a(totalSize);
                            }
                        }).b(BackgroundSchedulers.get()).a(ForegroundSchedulers.get()).a(new ValueConsumer<Integer>() {
                            @Override
                            public void accept(Integer totalSize) {
                                // Built from the measured size and the image URL, with the image
                                // format, after the length lookup has finished.
                                DownloadDialog downloadDialog = new DownloadDialog(Activity_WebView_Activity.this, R.style.MyDialog);
                                downloadDialog.setUrl(imageUrl);
                                downloadDialog.setFileSize(totalSize.intValue());
                                downloadDialog.setFormat(DownloadUtil.FormatEnum.IMG.type);
                                downloadDialog.show();

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the long press unconsumed, so the WebView's default
                // long-press handling still happens.
                return false;
            }
        });


        String urlString = parseIntent(getIntent());
        LogUtils.debug("awbv", "onCreate loadUrl url = " + urlString);
        // With no usable URL from the intent, a fixed search page is loaded instead.
        if (TextUtils.isEmpty(urlString)) {
            urlString = "http://m.baidu.com/s?from=YOUR_FROM_ID&word=最新电影";
        }
        // parseIntent has already set currentUrl; this makes it match the fallback URL too, so
        // reload works on that page as well.
        currentUrl = urlString;
        webView.loadUrl(urlString);

        progressBar = (ProgressBar) findViewById(R.id.webpage_progressbar);

        // Tapping "view favorites" in this dialog opens the favorites list screen.
        favoriteDialog = new FavoriteDialog(this);
        favoriteDialog.setOnViewFavoritesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_WebView_Activity.this, FavoriteNewsActivity.class));
            }
        });
        menuDialog = new MenuDialog(this);
        menuDialog.setMenuListener(this);
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug("awbv_zrzr_interstial","WebViewActivity  onDestroy!");
        // Clears the cache and stops loading before the WebView is destroyed and the field nulled;
        // later callbacks check webView for null.
        isPaused = false;
        clearWebView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        // The interstitial manager exists only if updateInterstitialAd created it, so it is
        // released only then.
        if (interstitialAd != null) {
            interstitialAd.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("zrzr_interstial","WebViewActivity onNewIntent");
        // The new intent replaces the stored one before parseIntent, because parseIntent reads
        // getIntent() for the VIEW deep-link case.
        this.setIntent(intent);
        if (webView != null) {
            String previousUrl = currentUrl;
            String urlString = parseIntent(getIntent());
            // parseIntent nulls currentUrl when the new intent has no usable URL, so the old value
            // is put back and the current page stays as it is.
            if (TextUtils.isEmpty(urlString)) {
                currentUrl = previousUrl;
                return;
            }
            webView.stopLoading();
            webView.loadUrl(urlString);
            reloadButton.setOnClickListener(Activity_WebView_Activity.this);
            //发个延时清除历史记录
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.clearHistory();
                    }
                }
            }, 1500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug("awbv_zrzr_interstial","jsonObject WebViewActivity onPause");
        try {
            isPaused = true;
            if (webView != null) {
                // pauseTimers acts on JavaScript timers for all WebViews in the process, not just
                // this one; onResume undoes both calls.
                webView.onPause();
                webView.pauseTimers();
            }
        } catch (Exception e) {
            LogUtils.errorMessage("awbv zrzr_uc err=" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // DeviceUtils is told about every resume before the WebView is resumed.
        DeviceUtils.onActivityResume(context);
        LogUtils.debug("zrzr_interstial","WebViewActivity onResume---"+isPaused);

        try {
            if (isPaused){
                isPaused = false;
            }
            if (webView != null) {
                webView.onResume();
                webView.resumeTimers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both dialogs are closed whenever the screen stops being visible.
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
        if (favoriteDialog != null) {
            favoriteDialog.dismiss();
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.debug("awbv", "onReceivedError = " + errorCode);

            // Handles the older error callback: the WebView is hidden, the error view is shown,
            // and hasError keeps it that way until the reload button clears it.
            view.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            hasError = true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Each request is checked against the block list; requests with a null or empty URL go
            // to the default handling.
            if (request != null && request.getUrl() != null && !TextUtils.isEmpty(request.getUrl().toString())) {

                String url = request.getUrl().toString();
                // Fallback block list, used when reading or splitting the configured list throws.
                String[] spurl = {
                        "fenvezo.bj.bcebos.com",
                    };


                try {
                    String url_filterr = ConfigManager.getInstance(context).getConfig().getBlock_js();

                    // The configured value is a comma-separated list of substrings; empty entries
                    // from ",," or a trailing comma are skipped by isBlockedUrl.
                    spurl = url_filterr.split(",");
                } catch (Exception e) {
                    LogUtils.info("awbv","shouldInterceptRequest err:"+e.toString());
                }
                boolean isShow = isBlockedUrl(url, spurl);
                if (isShow) {
                    LogUtils.debug("awbv", "bb:" + url);
                    // A response with no MIME type, encoding or body stands in for the blocked
                    // request, so its content is never fetched.
                    return new WebResourceResponse(null, null, null);
                } else {

                    return super.shouldInterceptRequest(view, request);
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debug("awbv", "shouldOverrideUrlLoading url = " + url);
            // Any URL not starting with "http" (which includes "https") is opened through
            // DeviceUtils, and true tells the WebView not to load it itself.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https")) {
                DeviceUtils.openUrlScheme(url, Activity_WebView_Activity.this);
                return true;
            } else {
                return false;
            }
        }

        // Loads an interstitial ad at most once per interval stored in preferences; the current
        // time is written before load, so pages that finish within that interval skip the load.
        private synchronized void updateInterstitialAd() {
            Context context = Activity_WebView_Activity.this.context;
            final String PREFERENCES_KEY_LAST_UPDATE_TIME = "interstitial_lastUpdateTime";
            String refreshInterval = PreferenceUtils.getString(context, "search_box_news_interstitial_ad_value");
            if (InterstitialAdManager.isIntervalElapsed(context, PREFERENCES_KEY_LAST_UPDATE_TIME, refreshInterval)) {
                PreferenceUtils.putLong(context, PREFERENCES_KEY_LAST_UPDATE_TIME, System.currentTimeMillis());
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialAdManager(context);
                }
                interstitialAd.load(false);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.debug("awbv","onPageFinished url = " + url);
            // The error view is hidden only if no error was recorded; after a failure it stays up
            // until a reload clears hasError.
            if ( !hasError && errorView != null && view !=null) {
                errorView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
            // Each finished page is passed to the history tracker, which may call onHistoryRecord.
            webHistoryTracker.track(view);
            updateTitleFromWebView();

            // 只要新打开了新的H5页, 都尝试更新插屏广告
            updateInterstitialAd();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.debug("awbv","onPageStarted url = " + url);
            // Every new page starts with the centered title hidden unless it is pinned; scrolling
            // or an incoming title shows it again.
            if (!alwaysShowTitle) {
                if (titleBar != null) {
                    titleBar.setCenterTitleVisible(false);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            LogUtils.info("awbv","onPageStarted error = " + error);
            // 证书无效时不继续加载
            handler.cancel();
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        // Full-screen view the page has handed over, or null when none is showing;
        // onShowCustomView uses it to reject a second request.
        private View customView;
        private WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100 and shown again the next time a lower value arrives.
            if (newProgress == 100) {
                progressBar.setVisibility(WebView.INVISIBLE);
            } else {
                if (progressBar.getVisibility() == WebView.INVISIBLE) {
                    progressBar.setVisibility(WebView.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The dialog shows the origin asking for location; both buttons pass false for retain,
            // so the answer is not remembered and the next request asks again.
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(origin);
            builder.setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    });
            // Not cancelable, so one of the two buttons always answers the callback.
            builder.setCancelable(false);
            builder.show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (currentBean == null) {
                currentBean = new DataBean();
            }
            // The current record takes the title and the WebView's original URL, and the favorite
            // star is then checked for that record.
            currentBean.setTitle(title);
            try {
                currentBean.setUrl(view.getOriginalUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshFavoriteState();
            // A title seen before gets its cached icon and label back; a new title stores a clone
            // so later changes to currentBean do not change the cache.
            DataBean dataBean = browseHistory.get(title);
            if (dataBean != null) {
                currentBean.setIcon(dataBean.getIcon());
                currentBean.setLabel(dataBean.getLabel());
            } else {
                browseHistory.put(title, currentBean.clone());
            }
            webHistoryTracker.track(view);

            LogUtils.debug("awbv", "onReceivedTitle title = " + title);
            if (title != null && !TextUtils.isEmpty(title)) {
                // The title "weixin" is shown as its Chinese name.
                if (title.equals("weixin")) {
                    title = "微信";
                }
                // Website mode shows no page title and keeps pageTitle empty.
                if (!isWebsite) {
                    showTitle(title);
                    pageTitle = title;
                } else {
                    pageTitle = "";
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(message);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // OK confirms and Cancel cancels; with the dialog not cancelable, the page always gets
            // one of the two answers.
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(message);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, final JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            LogUtils.info("awbv",">>>230_onShowCustomView :"+view.getClass().getSimpleName());
            // Only one custom view at a time: a second request is refused at once through its
            // callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The custom view is placed in the full-screen container over a set background, and
            // the WebView is hidden until onHideCustomView.
            customView = view;
            customView.setBackgroundResource(R.color.new_page_bg);
            fullScreenContainer.addView(customView);
            customViewCallback = callback;
            webView.setVisibility(View.GONE);
            enterFullScreen();
        }

        @Override
        public void onHideCustomView() {
            LogUtils.info("awbv",">>>onHideCustomView ");
            // The WebView is shown again even if no custom view was recorded.
            webView.setVisibility(View.VISIBLE);
            if (customView == null) {
                return;
            }
            customView.setVisibility(View.GONE);
            fullScreenContainer.removeView(customView);
            // The page is told the custom view is gone before the field is cleared and the screen
            // leaves full-screen mode.
            customViewCallback.onCustomViewHidden();
            customView = null;
            exitFullScreen();
            super.onHideCustomView();
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_button) {
            finish();
        } else if (id == R.id.menu_btn) {
            menuDialog.show();
        } else if (id == R.id.favorite_btn) {
            // The star flips at once; a new favorite gets the current time and is stored, and
            // removing it deletes the stored record and shows a toast.
            isFavorited = !isFavorited;
            if (isFavorited) {
                favoriteIcon.setImageResource(R.drawable.top_btn_star_fill);
                currentBean.setTime(System.currentTimeMillis());
                DataProvider.getInstance(getApplicationContext()).addFavorite(currentBean);
                favoriteDialog.show();
            } else {
                favoriteIcon.setImageResource(R.drawable.top_btn_star_default);
                DataProvider.getInstance(getApplicationContext()).removeFavorite(currentBean);
                LogUtils.showToast(Activity_WebView_Activity.this, getString(R.string.cancel_favorite));
            }
        } else if (id == R.id.reload_button) {
            // Without a network the reload is refused with a message, and hasError stays set.
            if (!DeviceUtils.isNetworkAvailable(Activity_WebView_Activity.this)) {
                LogUtils.showMessage(context,context.getResources().getString(R.string.network_error));
                return;
            }
            // hasError is cleared before loading so onPageFinished hides the error view if the
            // load succeeds.
            hasError = false;
            webView.loadUrl(currentUrl);
        }
    }


    /**
     * 恢复屏幕至正常模式
     */
    private void exitFullScreen() {
        LogUtils.info("awbv", ">>>quitFullScreen.. ");
        // Orientation is forced back to portrait, not restored to what it was before full-screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the FLAG_FULLSCREEN bit and keeps the other window flags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 切换至全屏模式
     */
    private void enterFullScreen() {
        LogUtils.info("awbv", ">>>setFullScreen.. ");
        // Full-screen video locks the screen to landscape and hides the status bar.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showTitle(String title){
        // Titles are not shown in the full-screen layout (type 30).
        if (titleBar != null && type!= 30) {
            titleBar.setCenterTitle(title);
        }
    }

    /**
     * Called from both finish and onDestroy; it empties the title cache and stops any load, and
     * exceptions are only logged.
     */
    public void clearWebView() {
        try {
            if (browseHistory != null){
                browseHistory.clear();
            }
            if (webView != null) {
                webView.stopLoading();
            }
        } catch (Exception e) {
            LogUtils.info("awbv","destoryWebview err;"+e.toString());
        }
    }

    void updateTitleFromWebView() {
        try {
            // After onDestroy has nulled the field, the view is looked up again from the layout.
            if (webView == null) {
                webView = (Search_box_WebView) findViewById(R.id.common_webview);
            }
        } catch (Exception e) {
            LogUtils.debug("awbv","onPageFinished err = "+e.toString());
        }
        String title = "";
        if (webView != null) {
            title = webView.getTitle();
        }
        // Shows the page title, replacing "weixin" as in onReceivedTitle, unless in website mode;
        // with no title, the page URL is shown instead, even in website mode.
        if (title != null && !TextUtils.isEmpty(title)) {
            if (!isWebsite) {
                if (title.equals("weixin")) {
                    title = "微信";
                }
                showTitle(title);
            }
        } else if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            showTitle(webView.getUrl());
            String url = webView.getUrl();
        }
    }

    @Override
    public void onFirstIconClick() {
        menuDialog.show();
    }

    @Override
    public void onSecondIconClick() {
    }

    @Override
    public void onSearchBarClick() {
    }

    @Override
    public void onCopyLinkClick() {
        // Copies the current record's URL, so it follows the latest title or history update rather
        // than the intent's URL.
        if (currentBean != null) {
            ClipboardManager copyLink = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            copyLink.setText(currentBean.getUrl());
            LogUtils.showMessage(context,context.getString(R.string.copy_link_success));
        }
    }

    @Override
    public void onShareClick() {
        if (currentBean != null && webView != null) {
            //检查用户有无授权读取存储到权限
            if (PermissionUtil.checkPermissions(Activity_WebView_Activity.this, 546, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                // The visible WebView is drawn into a bitmap of its measured size and saved as the
                // share image.
                Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                webView.draw(canvas);
                String shareTitle = currentBean.getTitle() == null ? "" : currentBean.getTitle();
                // Up to the first two title characters prefix the file name: title "Hello" gives
                // images/Heshare.jpg, an empty title gives images/share.jpg.
                File file = new File(getFilesDir(), "images/" + shareTitle.substring(0, Math.min(2, shareTitle.length())) + "share.jpg");
                ImageSaver.save(bitmap, file);
                ShareUtil.share(context, context.getString(R.string.share_message_title),
                        context.getString(R.string.share_message_content).concat(currentBean.getUrl()), file, null);
            }
        }
    }

    @Override
    public void onShareToApp(ComponentName componentName) {
        // Shares text with the current URL directly to the chosen app, with no image.
        if (currentBean != null) {
            ShareUtil.share(context, context.getString(R.string.share_message_title),
                    context.getString(R.string.share_message_content).concat(currentBean.getUrl()), null, componentName);
        }
    }

    private String pageTitle;

    @Override
    public void onHistoryRecord(String icon, String title, String label, String url) {
        // With no current record nothing is cached or stored.
        if (currentBean != null) {
            currentBean.setTitle(title);
            currentBean.setUrl(url);
            currentBean.setLabel(label);
            currentBean.setIcon(icon);

            // The cache holds a clone keyed by title, as in onReceivedTitle, so later edits to
            // currentBean leave it unchanged.
            browseHistory.put(title, currentBean.clone());
        } else {
            return;
        }

        //处于阅读模式下的记录
        if (PreferenceUtils.getBoolean(context, "read_switch_key", true)) {
            currentBean.setTime(System.currentTimeMillis());
            currentBean.setScore(1);
            DataProvider.getInstance(context).addHistory(currentBean);
        }
    }

    private void refreshFavoriteState() {
        if (currentBean != null) {
            // The lookup runs in the background on the serial executor, so checks run one at a
            // time in order; the result sets isFavorited and the star on the UI thread.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return DataProvider.getInstance(getApplicationContext()).isFavorite(currentBean);
                }

                @Override
                protected void onPostExecute(Boolean favorite) {
                    isFavorited = favorite;
                    if (isFavorited) {
                        favoriteIcon.setImageResource(R.drawable.top_btn_star_fill);
                    } else {
                        favoriteIcon.setImageResource(R.drawable.top_btn_star_default);
                    }
                }
            }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    private InterstitialAdManager interstitialAd;

    boolean isBlockedUrl(String url, String[] strArray) {
        boolean isBlock;
        if (strArray.length > 0) {
            for (String str : strArray) {
                if (!TextUtils.isEmpty(str) && url.contains(str)) {
                    isBlock = true;
                    LogUtils.debug("awbvad", "url :" + url + "," + str);
                    return isBlock;
                }
            }
            isBlock = false;
        } else {
            isBlock = false;
        }
        return isBlock;

    }

    /**
     * Reads the URL, website flag, type, news source and push flags from the intent; for a VIEW
     * intent with data, the URI's query parameters replace the URL and push flags. Non-web URLs
     * are dropped, and the result is also stored in currentUrl.
     */
    private String parseIntent(Intent intent) {

        String urlString = null;
        if (intent != null) {
            urlString = intent.getStringExtra("url");
            LogUtils.debug("zrzr_AD_awbv", "URL = " + urlString);
            isWebsite = intent.getBooleanExtra("extra_website_flag", false);
            type = intent.getIntExtra("type", -1);
            newsSource = intent.getIntExtra("newsSource", 0);
            // Pages from the TallalixNovel source get no favorite button; every other source shows
            // it.
            if (newsSource == SdkCallBackFactory.TallalixNovel) {
                favoriteIcon.setVisibility(View.GONE);
            } else {
                favoriteIcon.setVisibility(View.VISIBLE);

            }
            LogUtils.debug("awbv",""+1);
            String tn_msg = intent.getStringExtra("tn_msg");
            // Both push flags must be exactly "1"; a missing extra gives false.
            isPushCall = "1".equals(intent.getStringExtra("isPushCall"));
            goToHomePage = "1".equals(intent.getStringExtra("goToHomePage"));
        }

        if (getIntent() != null && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri schemeUri = getIntent().getData();
            if (schemeUri != null) {
                urlString = schemeUri.getQueryParameter("url");
                isPushCall = "1".equals(schemeUri.getQueryParameter("isPushCall"));
                goToHomePage = "1".equals(schemeUri.getQueryParameter("goToHomePage"));

                LogUtils.debug("awbv", "schemeUri urlString = " + urlString +
                        ",isPushCall=" + isPushCall + ",goToHomePage=" + goToHomePage);
            }
        }
        // Each opening marked as from a push is reported to EventTracker, whichever way the flag
        // arrived.
        if (isPushCall) {
            EventTracker.onPushOpened(context);
        }
        // A URL that is not http or https is ignored, so the caller falls back to a default page
        // or keeps the previous one.
        if (!TextUtils.isEmpty(urlString) && !isWebUrl(urlString)) {
            LogUtils.debug("awbv", "ignore url = " + urlString);
            urlString = null;
        }
        currentUrl = urlString;
        return urlString;
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
    /**
     * Set from the "newsSource" extra, 0 when absent; only used to decide whether the favorite
     * button is shown.
     */
    private int newsSource;
}
