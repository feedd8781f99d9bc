/*
 * A WebView set up for search pages: JavaScript, DOM storage, file access and mixed content are
 * on, and a client filters requests and hides page elements. While a page loads, a background
 * thread sends a message to a Handler every 100 ms. The Handler injects a script defining
 * hideAd(), which hides elements with the configured class names, and then calls it. Resource URLs
 * containing a configured block pattern get an empty response, and non-http links go to
 * BrowserLauncher. The volatile isPageLoading flag ties onPageStarted, onPageFinished, destroy and
 * the polling thread together.
 */
package com.oblevel.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblevel.browser.manager.ConfigManager;
import app.log.SdkLogger;
import com.oblevel.browser.utils.BrowserLauncher;

public class TN_SearchWebView extends WebView {

    Context context;

    String TAG = "TN_SearchWebView";

    /**
     * volatile because the polling thread reads it while the UI thread writes it; the thread keeps
     * sending messages as long as it is true.
     */
    private volatile boolean isPageLoading;

    /**
     * Each constructor in the chain calls initSettings, so the one-argument constructor applies
     * the settings and the client three times.
     */
    public TN_SearchWebView(Context context) {
        this(context,null);
        this.context = context;
        initSettings();
    }

    public TN_SearchWebView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
        this.context = context;
        initSettings();
    }

    public TN_SearchWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        initSettings();
    }

    private void initSettings(){
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(false);
        settings.setSupportMultipleWindows(false);
        settings.setBuiltInZoomControls(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置提高webView加载html页面的效率
        settings.setBlockNetworkImage(false);
        // API 17 and up lets media play without a user gesture.
        if (Build.VERSION.SDK_INT >=17)
        {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);

        setDrawingCacheEnabled(true);
        setLongClickable(true);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        setWebViewClient(new WebViewClient(){


            // A Handler made without a Looper binds to the thread that builds the client, so
            // loadUrl runs there rather than on the polling thread.
            Handler hideAdHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // Each message rebuilds the script from the current config, redefines hideAd,
                    // and then calls it.
                    String js = buildHideAdScript();
                    loadUrl(js);
                    loadUrl("javascript:hideAd();");
                }
            };

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isPageLoading = false;
                SdkLogger.logInfo(TAG + " onPageFinished.");
            }

            @Override
            public void onPageStarted(WebView view,final String url,  Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                SdkLogger.logInfo(TAG + " onPageStarted.");

                // A second onPageStarted before onPageFinished does not start another polling
                // thread.
                if(isPageLoading){
                    return;
                }

                // 页面加载期间每100ms注入一次隐藏广告的脚本
                isPageLoading = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends at the first check after isPageLoading turns false, so one
                        // more message may follow the end of a load.
                        while (isPageLoading){
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {

                            }
                            // The message is sent after each sleep, even when the sleep is
                            // interrupted.
                            hideAdHandler.sendEmptyMessage(1);
                        }
                    }
                }).start();

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                SdkLogger.logInfo(TAG + " onReceivedError." + error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Requests with no URL are passed through unchanged.
                if (request == null || request.getUrl() == null || TextUtils.isEmpty(request.getUrl().toString())) {
                    return super.shouldInterceptRequest(view, request);
                }
                String url = request.getUrl().toString().toLowerCase();
                // This single default pattern stays in use if reading the config throws, including
                // when the block list is null; otherwise the split configured list replaces it.
                String[] js_block = {"fenvezo.bj.bcebos.com"};
                try {
                    ConfigManager configMgr = ConfigManager.getInstance(context);
                    String js_black_list = configMgr.getConfig().getBlock_js();
                    js_block = js_black_list.split(",");
                } catch (Exception e) {
                    SdkLogger.logError(TAG + " shouldInterceptRequest err:" + e.toString());
                }
                if (matchesBlockedUrl(url, js_block)) {
                    SdkLogger.logInfo(TAG + " bb:"+url);
                    // A response with null MIME type, encoding and data gives the page nothing for
                    // this resource.
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SdkLogger.logInfo(TAG + " shouldOverrideUrlLoading url = " + url);
                // Any URL not starting with "http" (which also covers "https"), such as a tel: or
                // intent: link, is opened by BrowserLauncher, and the WebView does not load it.
                if (!TextUtils.isEmpty(url) && (!url.startsWith("http") && !url.startsWith("https"))) {
                    BrowserLauncher.openUrl(context, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Plain substring match against the lowercased URL, so patterns must be lowercase to
            // match. Empty patterns, such as the middle entry of "a,,b", are skipped.
            boolean matchesBlockedUrl(String url, String[] blockedUrl) {
                boolean block = false;
                if (blockedUrl.length > 0) {
                    for (String pattern : blockedUrl) {
                        if (!TextUtils.isEmpty(pattern) && url.contains(pattern)) {
                            SdkLogger.logInfo(TAG+"ad" + " url :" + url + "," + pattern);
                            block = true;
                            break;
                        }
                    }
                }

                return block;
            }

            public String buildHideAdScript() {
                // Default class names, replaced by the configured comma list when that list can be
                // read.
                String[] div_classname = {"se-head-logo","searchboxtop","se-page-ft","searchboxtop"};
                try {
                    ConfigManager configMgr = ConfigManager.getInstance(context);
                    String div_remove_class = configMgr.getConfig().getDiv_remove_class();
                    div_classname = div_remove_class.split(",");
                } catch (Exception e) {
                    SdkLogger.logError(TAG + " getClearAdDivJs err:" + e.toString());
                }

                String jsStart = "javascript:function hideAd() {";
                String jsEnd = "}";
                String jsMiddle =  "";
                // Class i gets the variable adDiv i; for class "x" at index 0, every element with
                // class x gets style.display='none'.
                for (int i=0;i<div_classname.length;i++) {
                    jsMiddle += "var adDiv"+i+
                            "= document.getElementsByClassName('"+div_classname[i]+"');"
                            +"if(adDiv"+i+" != null){var x; for (x = 0; x < adDiv"+i+".length; x++) {adDiv"+i+"[x].style.display='none';}}";
                }
                return jsStart+jsMiddle+jsEnd;
            }

        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void destroy() {
        // Clearing the flag ends the polling thread before the view is destroyed.
        isPageLoading = false;
        super.destroy();
    }
}
