/*
 * A WebView for ad landing pages that turns on JavaScript, popups and zoom, turns off caching,
 * exposes a JsBridge under the name FENVEZO, and hands downloads to DownloadStarter. Its
 * WebViewClient routes every link itself. It keeps http and https in this view, sends mailto, geo,
 * tel and sms to the system, and launches any other scheme as a parsed intent URI. On each
 * navigation start and history update it reports back/forward state to the NavigationListener
 * registered through setRefrash. When detached from its window it hides itself and destroys the
 * WebView later on the main looper.
 */
package com.fenvezo.union.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DownloadStarter;
import com.fenvezo.union.util.Logger;
import com.fenvezo.union.util.ToastUtil;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class AdWebView2 extends WebView {
    /**
     * Set by onPageFinished; the code here only ever sets it to true, so it stays true for later
     * navigations once the first page completes.
     */
    public boolean pageFinished = false;
    public float scaleFactor = (float) 0.0;
    /**
     * The handler is shared with JsBridge and DownloadStarter so their work runs on its thread;
     * context is cast to Activity for non-web links in shouldOverrideUrlLoading, so it must be
     * one.
     */
    public AdWebView2(final Context context, Handler handler) {
        super(context);
        WebSettings ws = this.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setNeedInitialFocus(false);//设置当调用requestFocus时，WebView是否依据当前html的内容进行focus
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setUserAgentString(AdUtil.getUserAgent(context));
        // LOAD_NO_CACHE makes each load go to the network instead of reusing stored pages.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        try {
            // Looked up by reflection so that, where this static method does not exist, the catch
            // skips it; for a static method invoke ignores the instance argument.
            Method m = WebView.class.getMethod("setWebContentsDebuggingEnabled", boolean.class);
            // Remote debugging of page contents follows the host app's debuggable flag, so it is
            // off unless the app is built debuggable.
            boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            m.invoke(this, debuggable);
            Logger.debug("setWebContentsDebuggingEnabled(" + debuggable + ")");
        } catch (Exception e) {
            Logger.debug("no setWebContentsDebuggingEnabled");
        }

        // Page scripts call FENVEZO.doAction(json); this depends on JavaScript being enabled
        // above.
        addJavascriptInterface(new JsBridge(this, handler), "FENVEZO");
        setDownloadListener(new DownloadStarter(context, new JSONObject(), handler));

        setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (navListener != null) {
                    navListener.setForwardButtonEnable(canGoForward());
                    navListener.setFirstPage(!canGoBack());
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinished = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (navListener != null) {
                    navListener.setForwardButtonEnable(canGoForward());
                    navListener.setFirstPage(!canGoBack());
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.debugArgs("AdContainer onReceivedError", errorCode, description, failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Cancelling on any certificate error means such pages load nothing.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书校验失败时不再继续加载
                Logger.debug("AdContainer ssl error & cancel!");
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debugArgs("AdContainer shouldOverrideUrlLoading", url);
                Logger.errorArgs("AdContainer shouldOverrideUrlLoading", url);

                // Host macros are substituted before the scheme checks, so the branches below test
                // the final URL.
                url = AdUtil.replaceHostMacros(context, url);

                if (url.startsWith("mailto:") || url.startsWith("geo:")
                        || url.startsWith("tel:") || url.startsWith("sms:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    Logger.debug("view.loadUrl ---" + url);
                    // Loading here and returning true keeps http and https inside this view
                    // without the WebView loading the URL a second time.
                    view.loadUrl(url);
                } else {
                    Intent it;
                    try {
                        // Other schemes are parsed as intent URIs; an unparsable URL is consumed
                        // by returning true, so nothing loads.
                        it = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (Exception e) {
                        return true;
                    }
                    PackageManager pm = ((Activity) context).getPackageManager();
                    ResolveInfo info = pm.resolveActivity(it, 0);
                    // The toast names the target app only when an activity resolves; the launch is
                    // attempted either way, and a launch exception is swallowed.
                    if (info != null) {
                        String intentName = info.loadLabel(pm).toString();
                        ToastUtil.showToast(context, "正在跳转至" + intentName, Toast.LENGTH_LONG);
                    }
                    // With component and selector cleared, the intent resolves by its action and
                    // data alone, so the URI cannot name an explicit component.
                    it.setComponent(null);
                    it.setSelector(null);
                    try {
                        getContext().startActivity(it);
                    } catch (Exception e) {
                    }
                }
                // Returning true for every URL means the WebView never navigates on its own; every
                // load goes through the branches above.
                return true;
            }

        });

        setWebChromeClient(new WebChromeClient());
    }

    /**
     * Null until setRefrash is called; the history callbacks skip reporting while it is null.
     */
    public AdWebView2.NavigationListener navListener;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getSettings().setBuiltInZoomControls(true);
        setVisibility(View.GONE);
        // destroy() is deferred by the zoom-controls timeout on the main looper, so the view is
        // hidden first and torn down after that delay; once destroyed it cannot be reused.
        long delayTime = ViewConfiguration.getZoomControlsTimeout() * 1;//清理内存资源
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdWebView2.this.destroy();
            }
        }, delayTime);
        Logger.debug("lpwebview onDetachedFromWindow!!!");
    }

    /**
     * Implemented by LandingPageView; both methods are called from the WebViewClient on page start
     * and on history updates.
     */
    public interface NavigationListener {
        public abstract void setFirstPage(boolean b);

        public abstract void setForwardButtonEnable(boolean b);
    }

    /**
     * A null argument is ignored and keeps the current listener, so the listener cannot be cleared
     * through this method.
     */
    public void setRefrash(NavigationListener refresh) {
        if (refresh != null) {
            this.navListener = refresh;
        }
    }
}
