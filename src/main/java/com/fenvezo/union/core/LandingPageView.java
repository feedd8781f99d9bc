/*
 * Builds a full-screen landing page in an Activity: a 50 dp title bar with a close icon, a 2 dp
 * progress bar and an AdWebView2 below them. The constructor first routes the target URL. mailto,
 * geo, tel and sms go to the system and finish the Activity, and other non-web schemes are tried
 * as deeplinks that finish it on success. Otherwise the page, or the fallback URL, loads in the
 * web view. Deeplink outcomes are reported to tracking URLs from the bid info, and history state
 * from the web view decides in canGoBack whether to step back inside it.
 */
package com.fenvezo.union.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DeviceInfo2;
import com.fenvezo.union.util.Logger;
import com.fenvezo.union.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class LandingPageView extends LinearLayout implements View.OnClickListener, AdWebView2.NavigationListener {
    public Activity activity;

    public RelativeLayout titleBar;
    public ImageView closeIcon;
    public AdWebView2 webView;
    /**
     * Kept in sync by setFirstPage from the web view; true while there is no history to go back
     * to.
     */
    public boolean firstPage = true;
    /**
     * May be null when bidInfo lacks trackingObjs; reportDeeplink checks for that.
     */
    public JSONArray trackingObjs;

    public LandingPageView(Activity activity, Handler handler, String url, String ulFallback, JSONObject bidInfo) {
        super(activity);
        this.activity = activity;
        trackingObjs = bidInfo != null ? bidInfo.optJSONArray("trackingObjs") : new JSONArray();

        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        titleBar = new RelativeLayout(activity);
        titleBar.setId(generateViewId());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * DeviceInfo2.getDisplayMetrics3(activity).density));
        addView(titleBar, lp);

        closeIcon = new ImageView(activity);
        Bitmap bg = AdUtil.loadResourceBitmap("ic_fenvezo_lp_title_close.png");
        Drawable bgDrawable = new BitmapDrawable(getResources(), bg);
        closeIcon.setBackgroundDrawable(bgDrawable);
        closeIcon.setOnClickListener(this);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int) (25 * DeviceInfo2.getDisplayMetrics3(activity).density),
                (int) (25 * DeviceInfo2.getDisplayMetrics3(activity).density));
        rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        rp.leftMargin = (int) (15 * DeviceInfo2.getDisplayMetrics3(activity).density);
        titleBar.addView(closeIcon, rp);

        // Progress runs from 0 to 100 as reported by onProgressChanged, and the bar hides itself
        // at 100.
        final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        ColorDrawable c = new ColorDrawable(0xffe0e0e0);
        ColorDrawable d = new ColorDrawable(0xff00ffff);
        int[] colors = {0xfffed101, 0xfffe7901};
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                c,
                new ScaleDrawable(d, 3, 1, 1),
                new ScaleDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors), 115, 1, 1)
        });
        progressBar.setProgressDrawable(layerDrawable);
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * DeviceInfo2.getDisplayMetrics3(activity).density));
        addView(progressBar, lp);

        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView = new AdWebView2(activity, handler);
        // Registers this view so setFirstPage and setForwardButtonEnable receive the web view's
        // history state.
        webView.setRefrash(this);
        // For these schemes, and for a successful deeplink below, the constructor returns before
        // the web view is added to the layout.
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
            return;
        }
        // A resolvable deeplink is launched with component and selector cleared, reported as
        // success, and the Activity finished. A parse error, no resolving activity or a launch
        // that throws falls through. The fallback then loads ulFallback if it is not blank, or the
        // original URL, and reports failure.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            // 尝试 deeplink 跳转，失败时回退到网页
            try {
                Intent it = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                PackageManager pm = activity.getPackageManager();
                ResolveInfo info = pm.resolveActivity(it, 0);
                if (info != null) {
                    String intentName = info.loadLabel(pm).toString();
                    ToastUtil.showToast(activity, "正在跳转至" + intentName, Toast.LENGTH_LONG);
                    it.setComponent(null);
                    it.setSelector(null);
                    getContext().startActivity(it);
                    reportDeeplink(true);
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                    return;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            if (AdUtil.isNotBlank(ulFallback)) {
                url = ulFallback;
            }
            reportDeeplink(false);
        }
        webView.loadUrl(url);

        addView(webView, lp);

        // Replaces the plain WebChromeClient set by AdWebView2 so that page progress drives the
        // bar.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            }
        });
        requestFocus();
    }

    //deeplink 回调
    public final void reportDeeplink(boolean successJumpUP) {
        if (trackingObjs == null || trackingObjs.length() == 0) {
            return;
        }
        try {
            Logger.verbose("doDeeplinkMonitor: " + successJumpUP);
            JSONArray trackingEventUrls = null;
            for (int i = 0; i < trackingObjs.length(); i++) {
                JSONObject t = trackingObjs.getJSONObject(i);
                // Only the first entry whose tracking_event matches the outcome's code is used;
                // with no match nothing is sent.
                boolean hit = successJumpUP ? t.optInt("tracking_event") == 103002 : t.optInt("tracking_event") == 103001;
                if (hit) {
                    trackingEventUrls = t.optJSONArray("tracking_url");
                    break;
                }
            }
            if (trackingEventUrls == null) {
                trackingEventUrls = new JSONArray();
            }
            String singleLink;
            for (int j = 0; j < trackingEventUrls.length(); j++) {
                // Each URL is decoded if encoded, then requested asynchronously; a non-object
                // entry in trackingObjs throws above and aborts the whole report.
                singleLink = AdUtil.decodeUrlIfEncoded(trackingEventUrls.optString(j));
                AdUtil.httpGetAsync(activity, singleLink, true);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Returns true only after it has called webView.goBack(), which happens when history exists
     * and the page is not marked first; otherwise it returns false and leaves the back action to
     * the caller.
     */
    public boolean canGoBack() {
        if (!webView.canGoBack()) {
            return false;
        } else if (firstPage) {
            return false;
        } else {
            webView.goBack();
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close icon uses this listener; clicking it finishes the Activity.
        if (view == closeIcon) {
            try {
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setForwardButtonEnable(boolean isForwardEnable) {
        Logger.debug("is forward enable = " + isForwardEnable);
    }

    @Override
    public void setFirstPage(boolean b) {
        firstPage = b;
    }

    /**
     * Not part of NavigationListener; it only logs the value.
     */
    public void setBackButtonEnable(boolean isBackEnable) {
        Logger.debug("is back enable = " + isBackEnable);
    }
}
