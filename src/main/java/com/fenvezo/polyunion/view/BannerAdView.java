/*
 * Shows one banner ad from one of several ad sources inside a shared container view and passes the
 * ad's events on to the container's listener. The constructor clamps the requested size to the
 * screen and picks the source from the ad item. It then builds that source's view or starts its
 * request, and fills the container with the source view and a loading placeholder. Each source's
 * callbacks report results through adInfo and forward events to containerView.getListener();
 * failures call containerView.requestNextDsp. refresh, removeAdView and destroy later act on
 * whichever source fields are set, while the TT and Sogou views reach the container only from
 * their load callbacks.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.text.StringHelper;

import com.fenvezo.polyunion.bean.DspRequestInfo;
import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.FilterWordUtils;
import com.fenvezo.polyunion.util.SdkConfig2;
import com.fenvezo.polyunion.util.ThreadUtil;
import com.fenvezo.union.API;
import com.fenvezo.union.AdSize;
import com.fenvezo.union.AdViewListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.opensdk.SGAdError;
import com.sogou.feedads.api.opensdk.SGAdNative;
import com.sogou.feedads.api.opensdk.SGBannerAd;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the state of one banner request for one ad item. Exactly one source branch in the
 * constructor fills its fields, and the other source fields stay null. Most callbacks reach back
 * into containerView, so the container must outlive the ad's callbacks.
 */
public class BannerAdView {
    public int bannerType = -1;    // 20151018时为普通Banner，否则为NativeBanner
    /**
     * When true, removeAdView detaches the whole window-level view chain through WindowManager,
     * and the TT branch uses its own TTDislikeDialog instead of the SDK dislike callback.
     */
    public boolean floating;
    public int viewWidth, viewHeight;  //实际可用的大小，单位像素，不超过屏幕尺寸
    public int adWidthDp, adHeightDp;  // 当前DSP广告位可用的大小，单位dp
    public ImageView closeButton;  // 自定义关闭按钮
    /**
     * The default of 30 is always overwritten by the constructor argument; it is passed to the
     * FENVEZO view as its banner interval and to the GDT view through setRefresh.
     */
    public int refreshInterval = 30;

    public AdView containerView;   //公共容器View，最后把广告view添加到containerView，方便控制和提取广告
    public Context context;
    public com.fenvezo.union.AdView fenvezoAdView;     // 自家SDK
    public UnifiedBannerView unifiedBannerView;        //优量汇 Banner view
    public com.baidu.mobads.AdView baiduAdView;       //百度联盟Banner View
    public TTAdNative ttAdNative;                      //头条SDK 核心API类
    public String slotId = "";   // 当前广告位ID
    /**
     * Only set in the TT branch when floating is true; destroy dismisses it and ignores any
     * failure.
     */
    public TTDislikeDialog dislikeDialog;
    public TTNativeExpressAd ttExpressAd;
    /**
     * Built once on the first loadTouTiaoAd call and reused on refresh, so later TT requests keep
     * the slot id and size from the first build.
     */
    public AdSlot adSlot;
    public AdRequestConfig requestConfig;
    /**
     * Created lazily and reused, so every TT reload delivers its results to the same callback
     * object.
     */
    public TTAdNative.NativeExpressAdListener expressAdListener;
    public LinearLayout loadingLayout; //广告加载中的loading效果
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread the
     * SDK callback came from.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The Sogou banner now on show; a newer load destroys the previous one before replacing it.
     */
    public SGBannerAd sgBannerAd;
    public DspRequestInfo.DspAdItem adInfo;
    /**
     * Read only by the FENVEZO onAdReady callback; setting it to false stops that onAdReady from
     * reaching the container listener while the ad still loads and shows.
     */
    public boolean notifyEnabled = true;

    /**
     * The argument sizes are in dp; the stored pixel sizes are derived from them and clamped to
     * the screen, while adWidthDp and adHeightDp keep the unclamped dp values for the TT slot. The
     * GDT and Sogou checks return early without calling fillAdView, so in those cases the
     * container keeps its earlier children.
     */
    public BannerAdView(Context context, AdView view, AdRequestConfig config, DspRequestInfo.DspAdItem adItem,
                 boolean floating, int bannerType, int dipWidth, int dipHeight, int refreshInterval, String slotId) {
        // The density converts dp to pixels. Example: density 2.0 and dipWidth 320 give 640 px,
        // and a 600 px wide screen clamps viewWidth to 600.
        DisplayMetrics displayMetrics = AdUtils.getDisplayMetrics2(context);
        float dp = displayMetrics.density;
        int screenWidth = AdUtils.getDisplayMetrics2(context).widthPixels;
        int screenHeight = AdUtils.getDisplayMetrics2(context).heightPixels;

        this.adInfo = adItem;
        this.slotId = slotId;
        this.floating = floating;
        this.bannerType = bannerType;
        // The product is cast to int before the comparison, so fractions are dropped. Example:
        // density 1.5 with dipHeight 55 gives 82.5, stored as 82.
        this.viewWidth = (int) (dp * dipWidth) > screenWidth ? screenWidth : (int) (dp * dipWidth);
        this.viewHeight = (int) (dp * dipHeight) > screenHeight ? screenHeight : (int) (dp * dipHeight);
        this.adWidthDp = dipWidth;
        this.adHeightDp = dipHeight;
        this.refreshInterval = refreshInterval;
        this.containerView = view;
        this.context = context;
        this.requestConfig = config;
        // The request time is marked before any source starts, including the failing and default
        // branches.
        adItem.markRequestTime();

        // Each case either builds a source view that getAdView will later hand to fillAdView
        // (BAIDU, FENVEZO, GDT) or starts a request whose callbacks add the view themselves
        // (TOUTIAO, SOUGOU).
        switch (adItem.getAdSource()) {
            case BAIDU:
                this.baiduAdView = new com.baidu.mobads.AdView(context, adItem.getSlotId());
                this.baiduAdView.setListener(new com.baidu.mobads.AdViewListener() {
                    @Override
                    public void onAdReady(com.baidu.mobads.AdView adView) {
                        Log.i("BaiduSDK BannerAd onAdReady");
                        // A source success is reported when the view is ready; the show report
                        // waits for onAdShow.
                        adInfo.dispatchSourceSuccess(context, null);
                        containerView.reportResMonitor(true, "", "");
                        containerView.getListener().onAdReady();
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        // A null reason becomes the fixed text "onAdFailed: null"; otherwise the
                        // prefix is added, so "timeout" becomes "onAdFailed: timeout". The same
                        // text is passed both as message and detail below.
                        if (reason == null)
                            reason = "onAdFailed: null";
                        else
                            reason = StringHelper.concatTwoStrings("onAdFailed: ", reason);
                        Log.i("BaiduSDK BannerAd onAdFailed: " + reason);
                        adInfo.dispatchSourceFailure(context, null, reason, reason);
                        // Passes the ad request to the next source through the container. This
                        // Baidu view stays in the container until later code clears it.
                        containerView.requestNextDsp(reason);
                    }

                    @Override
                    public void onAdSwitch() {
                        Log.i("BaiduSDK BannerAd onAdSwitch");
                    }

                    @Override
                    public void onAdShow(JSONObject jsonObject) {
                        Log.i("BaiduSDK BannerAd onAdShow: " + (jsonObject == null ? "" : jsonObject.toString()));
                        // The loading placeholder is removed through a posted runnable, so it goes
                        // before or around the time the close button appears.
                        removeLoadingView(BannerAdView.this);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showCloseButton();

                                adInfo.dispatchShow(context, (JSONObject) null);
                                containerView.getListener().onAdShow();
                            }
                        });
                    }

                    @Override
                    public void onAdClick(JSONObject jsonObject) {
                        Log.i("BaiduSDK BannerAd onAdClick: " + (jsonObject == null ? "" : jsonObject.toString()));

                        adInfo.dispatchClick(context, null);
                        containerView.getListener().onAdClick("");
                    }

                    @Override
                    public void onAdClose(JSONObject arg0) {
                        Log.i("BaiduSDK BannerAd onAdClose: " + (arg0 == null ? "" : arg0.toString()));
                    }

                });
                break;
            case TOUTIAO:
                loadTouTiaoAd();
                break;
            case FENVEZO:
                // The channel is turned into a String by concatenating it with an empty string.
                API api = new API("" + adItem.getChannel(), adItem.getAppId(), adItem.getSlotId(),
                        adItem.getCriteriaId(), adItem.getSearchId());

                // A bannerType of exactly 20151018 selects AdSize.Banner; every other value,
                // including the default -1, selects AdSize.NativeBanner.
                fenvezoAdView = new com.fenvezo.union.AdView(context,
                        bannerType == 20151018 ? AdSize.Banner : AdSize.NativeBanner,
                        adItem.getInfoAppId(), adItem.getInfoSlotId(), this.slotId, api);
                // The FENVEZO view does its own timed refreshing with this interval; refresh()
                // only forces an immediate one.
                fenvezoAdView.setBannerInterval(this.refreshInterval);
                fenvezoAdView.setListener(new AdViewListener() {
                    @Override
                    public void onAdShow() {
                        // FENVEZO callbacks may arrive off the main thread, so view work and
                        // listener calls are moved to the main looper.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                removeLoadingView(BannerAdView.this);
                            }
                        });
                        // The close button and the onAdShow call are posted separately from the
                        // loading removal, so both land on the main thread in posting order.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showCloseButton();
                                containerView.getListener().onAdShow();
                            }
                        });
                    }

                    @Override
                    public void onAdReady() {
                        // The resource monitor is reported at once on the callback thread; only
                        // the listener call is moved to the main thread.
                        containerView.reportResMonitor(true, "", "");
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked when the runnable runs, not when it is posted, so a
                                // change to notifyEnabled made in between still takes effect.
                                if (notifyEnabled) {
                                    containerView.getListener().onAdReady();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // Unlike the other sources, no source failure is dispatched through adInfo
                        // here; the message goes straight to requestNextDsp.
                        containerView.requestNextDsp(s);
                    }

                    @Override
                    public void onAdDismissed() {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The view is detached before the listener hears of the dismissal,
                                // so a listener that re-adds the container starts from an empty
                                // one.
                                removeAdView();
                                containerView.getListener().onAdDismissed("");
                            }
                        });
                    }

                    @Override
                    public void onAdSwitch() {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                containerView.getListener().onAdSwitch();
                            }
                        });
                    }

                    @Override
                    public void onAdSkip() {
                    }

                    @Override
                    public void onPlayCompleted() {
                    }

                    @Override
                    public void onAdClick(final String s) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                containerView.getListener().onAdClick(s);
                            }
                        });
                    }
                });
                break;
            case GDT:
                // The GDT banner constructor needs an Activity; any other Context skips this
                // source, and the early return also skips fillAdView.
                if (!(context instanceof Activity)) {
                    containerView.requestNextDsp("BannerAd 需要传入activity类型context");
                    return;
                }
                // The view is only created here; loadAD is first called by getAdView inside
                // fillAdView, so the request starts after the constructor switch ends.
                unifiedBannerView = new UnifiedBannerView((Activity) context, adItem.getSlotId(), new UnifiedBannerADListener() {

                    @Override
                    public void onADReceive() {
                        Log.i("UnifiedBannerView onADReceive");
                        containerView.reportResMonitor(true, "", "");
                        adInfo.dispatchSourceSuccess(context, null);
                        containerView.getListener().onAdReady();
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Log.i("UnifiedBannerView onNoAD");
                        // The error code and message are passed apart when present; the joined
                        // text is code then message with no separator, so code 3 with message "no
                        // fill" gives "onNoAD: 3no fill".
                        adInfo.dispatchSourceFailure(context, adError == null ? null : String.valueOf(adError.getErrorCode()),
                                adError == null ? null : adError.getErrorMsg(),
                                StringHelper.stringToBuilder("onNoAD: ").append(adError == null ? "null" : adError.getErrorCode() + adError.getErrorMsg()).toString());
                        containerView.requestNextDsp(StringHelper.stringToBuilder("onNoAD: ").append(adError == null ? "null" : adError.getErrorCode() + adError.getErrorMsg()).toString());
                    }

                    @Override
                    public void onADExposure() {
                        Log.i("UnifiedBannerView onADExposure");
                        removeLoadingView(BannerAdView.this);
                        // The close button is removed only if it is attached to this container; a
                        // button from an earlier show under another parent is left alone.
                        if (closeButton != null && closeButton.getParent() == containerView) {
                            containerView.removeView(closeButton);
                        }
                        adInfo.dispatchShow(context, (JSONObject) null);
                        containerView.getListener().onAdShow();
                    }

                    @Override
                    public void onADOpenOverlay() {
                        Log.i("UnifiedBannerView onADOpenOverlay");
                        // Overlay open, leave-app and overlay close are only reported as events;
                        // the container listener is not told.
                        AdReportJson.reportAdEvent(context, adInfo, "AD_OPEN_OVERLAY", null, null);
                    }

                    @Override
                    public void onADLeftApplication() {
                        Log.i("UnifiedBannerView onADLeftApplication");
                        AdReportJson.reportAdEvent(context, adInfo, "AD_LEFT_APP", null, null);
                    }

                    @Override
                    public void onADClosed() {
                        Log.i("UnifiedBannerView onADClosed");
                        // The view is removed first, then the close is reported and the listener
                        // told, the same order used by the close button's click handler.
                        removeAdView();

                        adInfo.reportCloseNoReason(context, null);
                        containerView.getListener().onAdDismissed("");
                    }

                    @Override
                    public void onADClicked() {
                        Log.i("UnifiedBannerView onADClicked");

                        adInfo.dispatchClick(context, null);
                        containerView.getListener().onAdClick("");
                    }

                    @Override
                    public void onADCloseOverlay() {
                        Log.i("UnifiedBannerView onADCloseOverlay");
                        AdReportJson.reportAdEvent(context, adInfo, "AD_CLOSE_OVERLAY", null, null);
                    }
                });
                // The interval reaches the GDT view before loadAD is called in getAdView.
                unifiedBannerView.setRefresh(this.refreshInterval);
                break;
            case SOUGOU:
                // A null or empty template list skips this source, because loadSougouAd adds each
                // template to the request builder.
                if (requestConfig.getSougouAdTemplates() == null || requestConfig.getSougouAdTemplates().size() == 0) {
                    Log.e("请求搜狗SDK横幅广告必须调用new AdRequestConfig.Builder().addSougouAdTemplate设置广告样式，addSougouAdTemplate可以调用多次设置接收多个广告样式");
                    containerView.requestNextDsp("请求搜狗SDK横幅广告必须调用new AdRequestConfig.Builder().addSougouAdTemplate设置广告样式");
                    return;
                }

                // The Activity check comes after the template check, so a request with neither
                // reports only the missing templates.
                if (!(context instanceof Activity)) {
                    Log.e("请求搜狗SDK横幅广告必须传入Activity类型Context");
                    containerView.requestNextDsp("请求搜狗SDK横幅广告必须传入Activity类型Context");
                    return;
                }
                loadSougouAd();
                break;
            // Unlike the GDT and Sogou failures, this case breaks instead of returning, so
            // fillAdView still runs and shows the loading placeholder after the request moved to
            // the next source.
            default:
                containerView.requestNextDsp("不可用的dsp广告位");
                break;
        }

        // Runs last, after the chosen branch; for GDT this is where loadAD is called.
        fillAdView();
    }

    /**
     * Detaches the container from its parent, or for floating ads the whole window-level view
     * chain, and then empties it; every exception is logged and swallowed, so a callback that
     * calls this always goes on to its listener call.
     */
    public void removeAdView() {
        try {
            if (containerView != null) {
                // A floating container sits inside a view added straight to the window manager, so
                // removing only the container would leave that outer view on screen.
                if (floating) {
                    AdView current = containerView;
                    View float_v = null;
                    ViewParent viewParent = current;
                    try {
                        // Walks up the parents and stops at the first one whose own parent is
                        // null, so float_v ends as the highest View in the chain. Example:
                        // container in frame F, F's parent has no parent: float_v becomes F. A
                        // container with no parent leaves float_v null.
                        do {
                            if (viewParent.getParent() != null) {
                                float_v = (View) viewParent;
                                viewParent = viewParent.getParent();
                            } else {
                                break;
                            }
                        } while (true);

                        // The system window manager is fetched from the application context, and
                        // removeView gets the top View found above.
                        if (float_v != null) {
                            WindowManager wm = (WindowManager) current.getContext().
                                    getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                            wm.removeView(float_v);
                        }

                        if (current.getParent() != null) {
                            ((ViewGroup) current.getParent()).removeView(current);
                        }
                    } catch (Exception e) {
                        Log.e(e);
                    }
                } else {
                    // A non-floating container is only detached from its direct parent, with no
                    // window-manager step.
                    if (containerView.getParent() != null) {
                        ((ViewGroup) containerView.getParent()).removeView(containerView);
                    }
                }
                // Runs in both branches, so the ad view, loading layout and close button are all
                // dropped from the container even when it had no parent.
                containerView.removeAllViews();
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * 尚未添加时，在右上角添加关闭按钮
     */
    public void showCloseButton() {
        // A new button is built whenever the old one is null or detached, so repeated show
        // callbacks don't stack buttons in the container.
        if (closeButton == null || closeButton.getParent() == null) {
            float dp = AdUtils.getDisplayMetrics2(context).density;
            Bitmap closeItem = AdUtils.loadResourceBitmap("icon_cancel2.png");

            // The button uses the container's Context while the sizes use the stored context's
            // density.
            closeButton = new ImageView(containerView.getContext());
            closeButton.setClickable(true);
            closeButton.setFocusable(false);
            closeButton.setImageBitmap(closeItem);

            // The button is 16 dp square at the top-right corner with 6 dp margins. Example:
            // density 3.0 gives a 48 px button 18 px from the top and right edges.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) (AdUtils.getDisplayMetrics2(context).density * 16), (int) (AdUtils.getDisplayMetrics2(context).density * 16));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, (int) (dp * 6), (int) (dp * 6), 0);
            containerView.addView(closeButton, params);

            // The click handler closes the ad itself: it detaches the view, reports a close
            // without a reason and tells the listener, catching and logging any exception.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        removeAdView();

                        adInfo.reportCloseNoReason(context, null);
                        containerView.getListener().onAdDismissed("");
                    } catch (Exception e) {
                        Log.e(e);
                    }
                }
            });
        }
    }

    /**
     * Only the FENVEZO and GDT fields are cleared here. The TT, Sogou and Baidu objects stay
     * referenced after their destroy calls. Failures while dismissing the dislike dialog are
     * ignored so that they don't abort destroy.
     */
    public void destroy() {
        if (fenvezoAdView != null) {
            fenvezoAdView.onDestroyAd();
            fenvezoAdView = null;
        }
        if (unifiedBannerView != null) {
            unifiedBannerView.destroy();
            unifiedBannerView = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }

        if (sgBannerAd != null) {
            sgBannerAd.destroy();
        }

        if (baiduAdView != null) {
            baiduAdView.destroy();
        }

        try {
            if (dislikeDialog != null) {
                dislikeDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Not a pure getter: for GDT it calls loadAD on every call, so each call starts a new request.
     * TT and Sogou return null here, because their views are added later by their load callbacks.
     * If several fields are set, the later checks win: Baidu over GDT over FENVEZO.
     */
    public View getAdView() {
        View view = null;
        if (fenvezoAdView != null) {
            view = fenvezoAdView;
        }
        if (unifiedBannerView != null) {
            unifiedBannerView.loadAD();
            view = unifiedBannerView;
        }
        if (baiduAdView != null) {
            view = baiduAdView;
        }

        return view;
    }

    /**
     * At most one source is refreshed, checked in the order FENVEZO, GDT, TT, Sogou; Baidu has no
     * branch. TT and Sogou refresh by running a whole new request through their load methods.
     */
    public void refresh() {
        if (fenvezoAdView != null) {
            fenvezoAdView.refreshBannerNow();
        } else if (unifiedBannerView != null) {
            unifiedBannerView.loadAD();
        } else if (ttExpressAd != null) {
            loadTouTiaoAd();
        } else if (sgBannerAd != null) {
            loadSougouAd();
        }
    }

    /**
     * Static and given the instance, so callbacks can hand in BannerAdView.this; the removal
     * always runs later on the main looper through the instance's handler.
     */
    public static void removeLoadingView(final BannerAdView mSelf) {
        mSelf.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs, so a placeholder created after the
                // post is still removed; a null or already detached layout is skipped.
                if (mSelf.loadingLayout != null && mSelf.loadingLayout.getParent() != null) {
                    ViewGroup parent = (ViewGroup) mSelf.loadingLayout.getParent();
                    parent.removeView(mSelf.loadingLayout);
                }
            }
        });
    }

    /**
     * getAdView runs before removeAllViews, so for GDT the request is already started when the
     * container is cleared. The ad view and the loading layout are added to the container; the
     * loading layout is kept in loadingLayout so it can be removed later.
     */
    private void fillAdView() {
        View adView = getAdView();
        containerView.removeAllViews();

        float d = AdUtils.getDisplayMetrics2(context).density;
        // The placeholder uses the banner's clamped pixel size and is centred in the container,
        // assuming RelativeLayout-style params are honoured.
        loadingLayout = new LinearLayout(context);
        loadingLayout.setBackgroundColor(Color.parseColor("#e9f1fb"));
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        // When viewHeight is 0 the height is 15 percent of the width. Example: viewWidth 640 gives
        // a 96 px high placeholder.
        RelativeLayout.LayoutParams mPInformation = new RelativeLayout.LayoutParams(viewWidth, viewHeight == 0 ? (int) (viewWidth * 0.15) : viewHeight);
        mPInformation.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        loadingLayout.setLayoutParams(mPInformation);

        ImageView image = new ImageView(context);
        image.setImageBitmap(AdUtils.loadResourceBitmap("banner_default.png"));
        // The icon is 39 dp square with a 7 dp bottom margin; at density 2.0 that is 78 px with a
        // 14 px margin.
        LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams((int) (39 * d), (int) (39 * d));
        imgLp.setMargins(0, 0, 0, (int) (7 * d));
        loadingLayout.addView(image, imgLp);

        TextView ev = new TextView(context);
        ev.setSingleLine();
        ev.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        ev.setText("努力加载中...");
        // The text size is set in pixels from 8 dp and cast to int. Example: density 2.75 gives 22
        // px.
        ev.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (8 * d));
        ev.setTextColor(Color.parseColor("#7caae7"));
        loadingLayout.addView(ev, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // TT and Sogou give a null view here, so only the placeholder is added for them; their
        // load callbacks later replace the container contents.
        if (adView != null) {
            containerView.addView(adView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The placeholder is added after the ad view, so it is drawn above it until
        // removeLoadingView takes it out.
        containerView.addView(loadingLayout);
    }

    /**
     * Starts a Sogou banner request. The constructor checks the template list and the Activity
     * before the first call, and refresh calls it again only after a banner loaded. Each call
     * builds a new client and listener.
     */
    public final void loadSougouAd() {
        AdClient.Builder builder = AdClient.newClient(context.getApplicationContext())
                .pid(adInfo.getAppId())
                .mid(adInfo.getSlotId());
        // Every configured template is added in list order, and the builder is reassigned from
        // each call.
        for (Integer template : requestConfig.getSougouAdTemplates()) {
            builder = builder.addAdTemplate(template);
        }

        // The Activity cast relies on the constructor's check; the extra data and the
        // download-notification setting are read fresh on each call.
        builder.create()
                .with((Activity) context)
                .setExtraData(requestConfig.getSougouExtraDatas())
                .isShowNotifyDownLoadStatus(SdkConfig2.isShowSgNotifyDownloadStatus())
                .fetchSGBannerAd(new SGAdNative.SGBannerAdListener() {
                    public void onSGBannerLoad(SGBannerAd sgBannerAd0) {
                        // A null banner counts as a source failure and moves the request on, as an
                        // error would.
                        if (sgBannerAd0 == null) {
                            adInfo.dispatchSourceFailure(context, null,
                                    "Null ad", "onSGBannerLoad sgBannerAd null");
                            containerView.requestNextDsp("onSGBannerLoad sgBannerAd null");
                            return;
                        }
                        Log.i("SG BannerAd onSGBannerLoad");

                        // Success is reported before the interaction listener is set and before
                        // the view is added.
                        containerView.reportResMonitor(true, "", "");
                        adInfo.dispatchSourceSuccess(context, null);
                        // Lets the user close the Sogou banner; its onAdClose then reports the
                        // close and tells the listener, without calling removeAdView.
                        sgBannerAd0.setCanClose(true);
                        sgBannerAd0.setSGBannerInteractionListener(new SGBannerAd.AdInteractionListener() {
                            public void onAdClick() {
                                Log.i("SG BannerAd onAdClick");

                                adInfo.dispatchClick(context, null);
                                containerView.getListener().onAdClick("");
                            }

                            public void onAdClose() {
                                Log.i("SG BannerAd onAdClose");

                                adInfo.reportCloseNoReason(context, null);
                                containerView.getListener().onAdDismissed("");
                            }

                            public void onAdShow() {
                                Log.i("SG BannerAd onAdShow");

                                adInfo.dispatchShow(context, (JSONObject) null);
                                containerView.getListener().onAdShow();
                            }

                            public void onAdClickDownLoad() {
                                Log.i("SG BannerAd onAdClickDownLoad");

                            }

                            public void onAdError(SGAdError sgAdError) {
                                Log.i("SG BannerAd onAdError");
                                containerView.getListener().onAdFailed(
                                        StringHelper.stringToBuilder("SG BannerAd onAdError: ").append(sgAdError.getErrorCode()).append(sgAdError.getErrorMessage()).toString());
                                // always ends with a NullPointerException after notifying the listener
                                sgAdError.getErrorCode();
                                throw new NullPointerException();
                            }
                        });
                        // The earlier banner is destroyed only after the new one is set up, so a
                        // refresh replaces one live banner with the next.
                        if (sgBannerAd != null) {
                            sgBannerAd.destroy();
                        }
                        sgBannerAd = sgBannerAd0;
                        // The container is emptied first, which also drops the loading placeholder
                        // and any close button, then gets the banner at full width and 50 dp high;
                        // at density 3.0 that is 150 px.
                        if (containerView != null) {
                            float dp = AdUtils.getDisplayMetrics2(context).density;
                            containerView.removeAllViews();
                            containerView.addView(sgBannerAd.getSGBannerView(),
                                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                            (int) (50 * dp)));
                        }
                    }

                    // Same message scheme as the GDT failure: code and message joined with no
                    // separator, or "null" when no error object came.
                    public void onError(SGAdError sgAdError) {
                        Log.i("SG BannerAd onError");
                        adInfo.dispatchSourceFailure(context, sgAdError == null ? null : String.valueOf(sgAdError.getErrorCode()),
                                sgAdError == null ? null : sgAdError.getErrorMessage(),
                                StringHelper.stringToBuilder("onError: ").append(sgAdError == null ? "null" : sgAdError.getErrorCode() + sgAdError.getErrorMessage()).toString());
                        containerView.requestNextDsp(StringHelper.stringToBuilder("onError: ").append(sgAdError == null ? "null" : sgAdError.getErrorCode() + sgAdError.getErrorMessage()).toString());
                    }
                });
    }

    /**
     * Starts a TT express banner request, reusing the native loader, the slot and the listener
     * built on the first call; refresh calls this again for a new ad.
     */
    public final void loadTouTiaoAd() {
        // The loader is created once from the stored context and kept.
        if (ttAdNative == null) {
            ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        }
        // The slot asks for one ad with the unclamped dp size as the express view size.
        if (adSlot == null) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(adInfo.getSlotId())
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(adWidthDp, adHeightDp)
                    .setImageAcceptedSize(640, 320)
                    .build();
        }
        // Built once, so its callbacks always read the current fields such as ttExpressAd and
        // closeButton when they fire.
        if (expressAdListener == null) {
            expressAdListener = new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String msg) {
                    Log.i("TT ExpressBanner onError: " + code + msg);
                    adInfo.dispatchSourceFailure(context, String.valueOf(code), msg, StringHelper.concatStringIntString("onError: ", code, msg));
                    containerView.requestNextDsp("onError: " + code + msg);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty list is a source failure; the error text is the same for
                    // both cases.
                    if (ads == null || ads.size() == 0) {
                        adInfo.dispatchSourceFailure(context, null, "Null or empty ad list",
                                "onNativeExpressAdLoad: ads null");
                        containerView.requestNextDsp("onNativeExpressAdLoad: ads null");
                        return;
                    }

                    // Only the first ad is used. The earlier ad is destroyed unless the SDK handed
                    // back the same object, so a refresh never destroys the ad it is about to
                    // show.
                    if (ttExpressAd != null && ttExpressAd != ads.get(0)) {
                        ttExpressAd.destroy();
                    }
                    ttExpressAd = ads.get(0);
                    // If the first entry is null the field is now null after the old ad was
                    // destroyed, and the request moves to the next source.
                    if (ttExpressAd == null) {
                        adInfo.dispatchSourceFailure(context, null, "Null ad", "onNativeExpressAdLoad: ads null");
                        containerView.requestNextDsp("onNativeExpressAdLoad: ads null");
                        return;
                    }

                    Log.i("TT ExpressBanner onNativeExpressAdLoad");
                    containerView.reportResMonitor(true, "", "");
                    // Success is reported with the ad's JSON built from the new ad.
                    adInfo.dispatchSourceSuccess(context, AdReportJson.buildTtExpressJson(ttExpressAd));

                    // create returns null for ads whose interaction type is not the download one,
                    // so only those get download reporting.
                    AppDownloadListener l = AppDownloadListener.create(context.getApplicationContext(), ttExpressAd, adInfo);
                    if (l != null) {
                        ttExpressAd.setDownloadListener(l);
                    }

                    // The listener is set before render() is called below, so the render results
                    // reach it.
                    ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.i("TT ExpressBanner onAdClicked");

                            adInfo.dispatchClick(context, AdReportJson.buildTtExpressJson(ttExpressAd));
                            containerView.getListener().onAdClick("");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            // The TT ad brings its own close control, so a close button left from
                            // an earlier source is taken off this container.
                            if (closeButton != null && closeButton.getParent() == containerView) {
                                containerView.removeView(closeButton);
                            }

                            Log.i("TT ExpressBanner onAdShow");
                            adInfo.dispatchShow(context, AdReportJson.buildTtExpressJson(ttExpressAd));
                            containerView.getListener().onAdShow();
                        }

                        @Override
                        public void onRenderFail(View view, final String msg, final int code) {
                            Log.i("TT ExpressBanner onRenderFail: " + code + msg);

                            // The request moves to the next source first, then the failed render
                            // is reported with its code and message.
                            containerView.requestNextDsp("TT ExpressBanner onRenderFail: " + code + msg);
                            HashMap<String, String> reportData = new HashMap<>();
                            reportData.put("err_code", "" + code);
                            reportData.put("err_msg", msg);
                            reportData.put("success", AdConstants.DISABLED_VALUE);
                            AdReportJson.reportAdEvent(context, adInfo, "AD_RENDER_RESULT", reportData, AdReportJson.buildTtExpressJson(ttExpressAd));
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.i("TT ExpressBanner onRenderSuccess");

                            // The rendered view replaces everything in the container, including
                            // the loading placeholder.
                            if (containerView != null) {
                                containerView.removeAllViews();
                                containerView.addView(view);
                            }

                            HashMap<String, String> reportData = new HashMap<>();
                            reportData.put("success", AdConstants.ENABLED_VALUE);
                            AdReportJson.reportAdEvent(context, adInfo, "AD_RENDER_RESULT", reportData, AdReportJson.buildTtExpressJson(ttExpressAd));
                        }
                    });

                    // dialog
                    if (ttExpressAd != null) {
                        // A dialog still showing from the previous ad is dismissed before a new
                        // one is made.
                        if (dislikeDialog != null && dislikeDialog.isShowing()) {
                            dislikeDialog.dismiss();
                        }
                        // Floating banners get the custom dialog built from the ad's flattened
                        // filter words; others use the SDK dislike callback, which needs an
                        // Activity.
                        if (floating) {
                            dislikeDialog = new TTDislikeDialog(context,
                                    FilterWordUtils.flatten(ttExpressAd.getFilterWords()), floating);
                            dislikeDialog.callback = new FenvezoTTDislikeDialogAbstract.DislikeCallback() {
                                @Override
                                public void onReasonSelected(String reason) {
                                    try {
                                        removeAdView();

                                        adInfo.dispatchCloseWithDislike(context, AdReportJson.buildTtExpressJson(ttExpressAd), reason);
                                        containerView.getListener().onAdDismissed(reason);
                                    } catch (Exception e) {
                                        Log.e(e);
                                    }
                                }
                            };
                            ttExpressAd.setDislikeDialog(dislikeDialog);
                        } else {
                            // Without an Activity no dislike handling is set, and the error is
                            // only logged.
                            if (context instanceof Activity) {
                                ttExpressAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                                    @Override
                                    public void onRefuse() {
                                    }

                                    @Override
                                    public void onSelected(int position, String reason) {
                                        try {
                                            removeAdView();

                                            adInfo.dispatchCloseWithDislike(context, AdReportJson.buildTtExpressJson(ttExpressAd), reason);
                                            containerView.getListener().onAdDismissed(reason);
                                        } catch (Exception e) {
                                            Log.e(e);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            } else {
                                Log.e("Banner广告需要传入Activity类型参数");
                            }
                        }
                    }

                    // Called last, after the listeners and dislike handling are in place;
                    // rendering then ends in onRenderSuccess or onRenderFail.
                    ttExpressAd.render();
                }
            };
        }
        ttAdNative.loadBannerExpressAd(adSlot, expressAdListener);
    }

    //listeners
    public static class AppDownloadListener implements TTAppDownloadListener {
        /**
         * Tracks the last reported download state, so a callback that repeats the same state sends
         * only one report. Example: active, active, paused, active sends start, pause, start.
         */
        public int lastState = AdConstants.MODE_NONE;
        public Context context;
        public TTNativeExpressAd ttAd;
        public DspRequestInfo.DspAdItem adInfo;

        public AppDownloadListener(Context context, TTNativeExpressAd ttAd, DspRequestInfo.DspAdItem adItem) {
            this.context = context;
            this.ttAd = ttAd;
            this.adInfo = adItem;
        }

        /**
         * Returns null when no ad is given, which the caller checks before setting the listener.
         */
        public static AppDownloadListener create(Context context, TTNativeExpressAd ttAd, DspRequestInfo.DspAdItem adItem) {
            // only download-type ads (interaction type 4) get a listener
            if (ttAd == null || ttAd.getInteractionType() != 4) {
                return null;
            }
            return new AppDownloadListener(context, ttAd, adItem);
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // The first active callback after any other state reports a start; later progress
            // callbacks in the same state are ignored.
            if (lastState != AdConstants.MODE_DOWNLOAD_ACTIVE) {
                lastState = AdConstants.MODE_DOWNLOAD_ACTIVE;

                HashMap<String, String> reportData = new HashMap<>();
                // Progress is only added when the total is positive, which avoids dividing by
                // zero; the math stays in long before the cast. Example: 512 of 2048 bytes gives
                // "25".
                if (totalBytes > 0) {
                    reportData.put("app_progress", String.valueOf((int) (currBytes * 100 / totalBytes)));
                }
                reportData.put("app_name", appName);
                AdReportJson.reportAdEvent(context, adInfo, "APP_DOWNLOAD_START", reportData, AdReportJson.buildTtExpressJson(ttAd));
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (lastState != AdConstants.MODE_DOWNLOAD_PAUSED) {
                lastState = AdConstants.MODE_DOWNLOAD_PAUSED;

                HashMap<String, String> reportData = new HashMap<>();
                if (totalBytes > 0) {
                    reportData.put("app_progress", String.valueOf((int) (currBytes * 100 / totalBytes)));
                }
                reportData.put("app_name", appName);
                AdReportJson.reportAdEvent(context, adInfo, "APP_DOWNLOAD_PAUSE", reportData, AdReportJson.buildTtExpressJson(ttAd));
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (lastState != AdConstants.MODE_DOWNLOAD_FAILED) {
                lastState = AdConstants.MODE_DOWNLOAD_FAILED;

                HashMap<String, String> reportData = new HashMap<>();
                if (totalBytes > 0) {
                    reportData.put("app_progress", String.valueOf((int) (currBytes * 100 / totalBytes)));
                }
                reportData.put("app_name", appName);
                reportData.put("success", AdConstants.DISABLED_VALUE);
                AdReportJson.reportAdEvent(context, adInfo, "APP_DOWNLOAD_RESULT", reportData, AdReportJson.buildTtExpressJson(ttAd));
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Finishing and failing both report APP_DOWNLOAD_RESULT and differ only in the success
            // value; the finish report carries no progress.
            if (lastState != AdConstants.MODE_DOWNLOAD_FINISHED) {
                lastState = AdConstants.MODE_DOWNLOAD_FINISHED;

                // The map starts from the app name only, and the success flag is added to it.
                HashMap<String, String> reportData = StringHelper.newHashMapOf("app_name", appName);
                reportData.put("success", AdConstants.ENABLED_VALUE);
                AdReportJson.reportAdEvent(context, adInfo, "APP_DOWNLOAD_RESULT", reportData, AdReportJson.buildTtExpressJson(ttAd));
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            // Installation is reported once per change into the installed state, with the app name
            // only.
            if (lastState != AdConstants.MODE_INSTALLED) {
                lastState = AdConstants.MODE_INSTALLED;

                HashMap<String, String> reportData = StringHelper.newHashMapOf("app_name", appName);
                AdReportJson.reportAdEvent(context, adInfo, "APP_INSTALL_SUCCESS", reportData, AdReportJson.buildTtExpressJson(ttAd));
            }
        }
    }
}
