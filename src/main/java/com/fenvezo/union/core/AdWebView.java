/*
 * Hosts ad HTML inside an iframe of a fixed page template and routes clicks in that iframe to
 * Java. The constructor configures the WebView, registers jsInterface under the name the
 * template's script looks for, and loads htmlTemplate. refreshAd later calls the template's
 * refreshIframe function with the ad markup as an escaped JavaScript string. refreshAd sets
 * refreshStartTime, the client's onPageFinished sets pageFinishTime, and getDuration subtracts
 * them; onLayout and onAttachedToWindow share the attached flag.
 */
package com.fenvezo.union.core;

import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvezo.union.AdView;
import com.fenvezo.union.util.Logger;

import java.util.Locale;

public final class AdWebView extends WebView {
    public final JsInterface jsInterface;
    public long refreshStartTime;
    public long pageFinishTime;
    public ShowTimeRecord adData;
    /**
     * Its refreshIframe(data) writes data as the whole document of the ad_frame iframe. On any
     * click it then cancels the default action and walks up from the target to the nearest anchor,
     * bounded by the element count so the loop ends. Finally it passes a JSON string with the
     * anchor's href and its extra attribute, defaulting to "{}", to doAction on the registered
     * interface.
     */
    public String htmlTemplate = "<!doctype html> <html style='width:100%;height:100%;padding:0;margin:0;overflow:hidden'> <head>     <meta charset='utf-8'>     <meta name='viewport' content='initial-scale=1.0, user-scalable=no,target-densitydpi=device-dpi' />     <title></title>     <script type='text/javascript'>       function refreshIframe(data){            var s = document.getElementById('ad_frame').contentDocument;        s.write(data);            s.close();                    s.addEventListener('click',function(evt){                evt.preventDefault();                var target = evt.target;                var maxDepth = s.getElementsByTagName('*').length;                while(maxDepth && target.nodeType !== 9 && target.tagName.toLowerCase() !== 'a'){                    target = target.parentNode;                    maxDepth--;                }                                if(window.FENVEZO && window.FENVEZO.doAction){                            var actionParams = {};                    actionParams.url = target.getAttribute(\"href\") || target.href;                    actionParams.extra = target.getAttribute(\"extra\") || \"{}\";                    window.FENVEZO.doAction(JSON.stringify(actionParams));                    }            });                           if (s.attachEvent){                    s.attachEvent('onload', function(){                        alert('Local iframe is now loaded.');});               } else {                    s.onload = function(){                        alert('Local iframe is now loaded.');                    };                }    }  </script></head><body style='width:100%;height:100%;margin: auto;overflow:hidden'>        <iframe id='ad_frame' frameborder='no' border='0' style='width:100%;height:100%;display:block' ></iframe></body></html>";

    /**
     * refreshAd fills %s with an escaped key, so the text stays inside the double-quoted literal.
     */
    public String refreshScript = "javascript:refreshIframe(\"%s\")";
    public String imageScript = "javascript:setImg(\"%s\")";
    public AdView adView;

    public AdWebView(AdView adContainer) {
        super(adContainer.getContext());

        adView = adContainer;
        setBackgroundColor(Color.TRANSPARENT);
        // An adSize of 1 makes the view non-focusable; any other value makes it focusable and
        // requests focus.
        if (adContainer.adSize != 1) {
            setFocusable(true);
            requestFocus(View.FOCUS_DOWN);
        } else {
            setFocusable(false);
        }
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        // One private app directory named "database" serves as the path for web databases, the
        // application cache and geolocation data.
        String path = adContainer.getContext().getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabasePath(path);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(path);
        // 5 * 1048576 bytes, i.e. 5 MiB of application cache.
        webSettings.setAppCacheMaxSize(5 * 1048576);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(path);

        setVerticalScrollBarEnabled(false);
        setWebChromeClient(new WebChromeClient());
        Logger.log("AdContainer.type=" + adContainer.adSize);
        // Receives the container's handler and the container itself so calls from page script can
        // reach them.
        jsInterface = new JsInterface(this,adContainer.mHandler, adContainer);
        addJavascriptInterface(this.jsInterface, "FENVEZO");
        Logger.log("AdContainer.constructor threadid:" + Thread.currentThread().getId());
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                pageFinishTime = System.currentTimeMillis();
                Logger.log("zzb::WebViewClient::onPageFinished");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logger.logWithTag("onLoadResource:", url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.logWithTag("AdContainer onReceivedError", errorCode + description + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                // Any certificate error aborts the load instead of proceeding.
                sslErrorHandler.cancel();
                Logger.log("AdContainer ssl error & cancel!");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logWithTag("AdContainer shouldOverrideUrlLoading", url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        try {
            Logger.logWithTag("AdContainer.Constructor Load data:", htmlTemplate);
            // A failed load is only logged; refreshAd depends on this page having defined
            // refreshIframe.
            loadData(htmlTemplate, "text/html", "UTF-8");
        } catch (Exception e) {
            Logger.log("AdContainer:error in loadUrl");
        }
    }

    public boolean attached = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Once attached is true, set by the first onLayout or an earlier detection here, later
        // attachments skip the ancestor check.
        if (attached) {
            return;
        }
        //    检测父容器是否设置为Gone
        boolean hasParentGoneSetting = false;
        // Walks up the parent chain looking for an ancestor with visibility GONE. A parent that is
        // not a View makes the cast throw, and the catch ends the search with the flag still
        // false.
        try {
            View parent = (View) getParent();
            while (parent != null) {
                if (parent.getVisibility() == GONE) {
                    hasParentGoneSetting = true;
                    break;
                } else {
                    parent = (View) parent.getParent();
                }
            }
        } catch (Exception e) {
            Logger.logWithTag("hasParentGoneSetting", "AdContainer没有设置为Gone的父控件");
        }
        Logger.log("AdContainer.onAttachedToWindow:" + hasParentGoneSetting);

        // Only a GONE ancestor marks the view attached here; otherwise onLayout sets the flag.
        if (hasParentGoneSetting) {
            attached = true;
            Logger.logWithTag("AdContainer.Constructor.onAttachedToWindow Load from", htmlTemplate);
        }
    }

    /**
     * Milliseconds between the last refreshAd call and the last onPageFinished callback.
     */
    public long getDuration() {
        return pageFinishTime - refreshStartTime;
    }

    public void refreshAd(ShowTimeRecord adDataRecord) {
        // Records that are null or have a null or empty key are ignored, so the page keeps its
        // previous ad. The first show time is stamped only once, while it is still 0.
        if (adDataRecord != null && adDataRecord.getKey() != null && !adDataRecord.getKey().equals("")) {
            if (adDataRecord.getLastShowTime() == 0) {
                adDataRecord.setLastShowTime(System.currentTimeMillis());
            }
            Logger.log("AdContainer,refresh html: " + adDataRecord.getKey());
            refreshStartTime = System.currentTimeMillis();
            loadUrl(String.format(refreshScript, escapeJs(adDataRecord.getKey())));
        }
    }

    private static String escapeJs(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c > 0x7e || c == '"' || c == '\'' || c == '\\' || c == '%' || c == '<' || c == '>') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        Logger.log(" AdContainer.Constructor.onLayout" + changed + l + t + r + b + attached);

        if (attached) {
            return;
        }

        // The first layout pass marks the view attached, so onAttachedToWindow skips its check
        // from then on.
        attached = true;
    }
}
