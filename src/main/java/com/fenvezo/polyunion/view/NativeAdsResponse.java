/*
 * Wraps one ad, from any of several ad SDKs or from a FenveZo response, in a single object that
 * the app shows and tracks the same way whatever the source. A static createFrom factory copies
 * the title, description, icon and image URLs, maps the SDK's interaction and media codes onto
 * this class's constants, and returns null for ad kinds it cannot show. After the caller sets a
 * NativeActionListener and an optional download listener, registerNativeClickableView (self-render
 * ads) or render and getExpressAdView (express ads) hook SDK callbacks that report events through
 * the channel and pass show, click, close and render results to the listener. The exposed flag
 * keeps each show report to one, and appStatus, lastAppStatus and trackedAppStatus keep download
 * reports from repeating. One main-thread Handler serves the express render fallback, the render
 * timeout and the delayed cleanup in onDestroy.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvezo.polyunion.bean.AdSource;
import com.fenvezo.polyunion.bean.DspRequestInfo;
import com.fenvezo.polyunion.listener.FenveZoAppDownloadListener;
import com.fenvezo.polyunion.util.AdConstants;
import com.fenvezo.polyunion.util.AdReportJson;
import com.fenvezo.polyunion.util.AdUtils;
import com.fenvezo.polyunion.util.FilterWordUtils;
import com.fenvezo.union.NativeVideoResponse;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.component.FeedNativeView;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.sogou.feedads.api.opensdk.SGAdError;
import com.sogou.feedads.api.opensdk.SGFeedAd;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 非模板广告，图片字段合集在{@link #getImageUrls()}
 * */
public class NativeAdsResponse implements Serializable {
    /**
     * Values for selfRenderMediaType. Factories that make express ads never set it, so express ads
     * keep UNKNOWN.
     */
    public static final int NATIVE_AD_MEDIA_TYPE_TEXT = 0;
    public static final int NATIVE_AD_MEDIA_TYPE_IMAGE = 1;
    public static final int NATIVE_AD_MEDIA_TYPE_VIDEO = 2;
    public static final int NATIVE_AD_MEDIA_TYPE_UNKNOWN = -1;

    /**
     * Style is set only by createFromFenvezo for native types 1, 2 and 3. Every other source and
     * type leaves NONE.
     */
    public static final int NATIVE_AD_STYLE_NONE = 0;
    public static final int NATIVE_AD_STYLE_LARGE_IMAGE = 1;
    public static final int NATIVE_AD_STYLE_SMALL_IMAGE = 2;
    public static final int NATIVE_AD_STYLE_GROUP_IMAGE = 3;

    /**
     * Milliseconds that startRenderTimeout waits before it reports a render timeout. The field is
     * static, so setExpressRenderTimeOut changes it for every instance, and each render call reads
     * the value at the moment it posts the check.
     */
    public static long expressRenderTimeout = 5000L;
    /**
     * Created lazily on the main looper by render, startRenderTimeout or onDestroy, and shared by
     * all three. The runnable posted by onDestroy clears every message still pending on it.
     */
    public Handler handler;
    /**
     * Set true by the Toutiao render callbacks, by the 200 ms fallback in render, or through
     * setRenderFinished. The render timeout reports only while this is still false.
     */
    public boolean renderFinished;
    public Context mContext;
    public String slotId = "";
    /**
     * Every factory overwrites this default, and registerNativeClickableView picks its wiring path
     * from it.
     */
    public AdSource adSource = AdSource.FENVEZO;
    /**
     * Receives show, click, close and report events. The SDK callbacks call it directly; only
     * onCloseBtnClicked and onDislikeSelected check it for null.
     */
    public DspRequestInfo.DspAdItem mChannel;
    /**
     * Set by setNativeActionListener and read only through getActionListener, which substitutes a
     * no-op listener while this is null.
     */
    public NativeActionListener mListener;
    public int selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_UNKNOWN;
    public int selfRenderStyle = NATIVE_AD_STYLE_NONE;
    /**
     * True for Toutiao express, KS feed, GDT express, Sogou and styled Baidu ads. It gates
     * getExpressAdView, the render timeout and onCloseBtnClicked, and it stops Baidu download
     * events from reaching downloadListener.
     */
    public boolean expressAd = false;
    /**
     * Icon URL: the FenveZo logo, the GDT icon, the Toutiao icon image, the KS app icon or the
     * Baidu icon, depending on the factory.
     */
    public String logoUrl;
    public String desc;
    /**
     * Only unstyled Baidu ads fill this, from the SDK's Baidu logo URL.
     */
    public String baiduLogoUrl;
    public String title;
    /**
     * Guards every show report, so dispatchShow and onAdShow run once per instance even when an
     * SDK calls its exposure callback again.
     */
    public boolean exposed = false;

    // image type resource
    public List<String> imageUrls = new ArrayList<>();
    /**
     * GDT video settings, passed to bindMediaView for pattern 2 ads.
     */
    public VideoOption videoOption;
    /**
     * App callback for download progress and results. Each SDK status handler checks it for null
     * before every call.
     */
    public FenveZoAppDownloadListener downloadListener;

    /**
     * Each factory fills exactly one of these SDK objects. The register, render, view and destroy
     * methods branch on which one is non-null.
     */
    public NativeVideoResponse nativeVideoResponse;
    public NativeUnifiedADData gdtUnifiedData;
    public TTFeedAd ttFeedAd;
    public TTNativeExpressAd ttExpressAd;
    public NativeResponse nativeResponse;
    public KsNativeAd ksNativeAd;
    public KsFeedAd ksFeedAd;
    public NativeExpressADView gdtExpressView;
    public SGFeedAd sgFeedAd;

    /**
     * Play config passed to the KS native video view in getVideoView.
     */
    public KsAdVideoPlayConfig ksVideoPlayConfig;
    /**
     * Only the GDT unified and KS native factories fill appScore; every other source keeps 0.
     */
    public float appScore = 0;
    /**
     * Only KS native ads fill downloadCountsDes and appName; appName stays empty for every other
     * source.
     */
    public String downloadCountsDes;
    public String appName = "";
    /**
     * Becomes true on the first progress or in-progress status from GDT, KS or Baidu, so
     * APP_DOWNLOAD_START is reported only once per instance.
     */
    public boolean downloadStarted;
    /**
     * Last download state reported for KS native ads. A callback sends its report only when it
     * moves the state to a different value.
     */
    public int lastAppStatus = AdConstants.MODE_NONE;
    /**
     * Plays the same role as lastAppStatus, for the Toutiao feed and express download callbacks.
     */
    public int trackedAppStatus = AdConstants.MODE_NONE;
    /**
     * Source or brand text, taken from Toutiao feed, KS native or unstyled Baidu ads.
     */
    public String brandName;
    /**
     * Factories set 0, 1, 2 or 3 here. For FenveZo, GDT and Baidu, 2 marks an app ad and 1 anything
     * else. The Toutiao mapping also yields 3 and 0.
     */
    public int interactionType = 0;
    /**
     * Created by createFromGdtUnified for pattern 2 only, bound in registerGdtClickable and
     * returned by getVideoView. It stays null for every other GDT pattern.
     */
    public MediaView mediaView;
    /**
     * Last download state reported for GDT and Baidu ads. isAppStatusChanged and the Baidu poller
     * compare against it.
     */
    public int appStatus = AdConstants.MODE_NONE;
    /**
     * Only KS native ads supply this logo bitmap.
     */
    public Bitmap dspSdkLogo;
    /**
     * Set by setTTDefaultDislikeDialog and cleared by setTTCustomDislikeDialog. With an Activity
     * context it lets initDislikeDialog use the SDK's own dislike UI.
     */
    public boolean useDefaultDislike = false;
    /**
     * Dialog handed to the Toutiao express ad. While it shows, express clicks are not reported,
     * and onDestroy dismisses it.
     */
    public FenvezoTTDislikeDialogAbstract dislikeDialog = null;

    /**
     * Wraps an FenveZo response as a self-render ad. Returns null for a null response or a native
     * type outside 0 to 5, so callers must handle null.
     */
    public static NativeAdsResponse createFromFenvezo(Context context, NativeVideoResponse response, DspRequestInfo.DspAdItem channel, String sid) {
        if (response == null) {
            return null;
        }
        NativeAdsResponse fenvezoResponse = new NativeAdsResponse();
        fenvezoResponse.nativeVideoResponse = response;
        fenvezoResponse.adSource = AdSource.FENVEZO;
        fenvezoResponse.mChannel = channel;
        fenvezoResponse.mContext = context;
        fenvezoResponse.slotId = sid;
        fenvezoResponse.expressAd = false;
        fenvezoResponse.desc = response.getDesc();
        fenvezoResponse.logoUrl = response.getLogo_url();
        fenvezoResponse.title = response.getTitle();
        fenvezoResponse.interactionType = response.isAppAd() ? 2 : 1;
        // The native type picks the media type, and for types 1 to 3 also the layout style. For
        // example, type 2 gives IMAGE with SMALL_IMAGE, type 4 gives VIDEO with no style, and type
        // 5 gives IMAGE with no style.
        int type = response.getNative_type();
        switch (type) {
            case 0:
                fenvezoResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_TEXT;
                break;
            case 1:
                fenvezoResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                fenvezoResponse.selfRenderStyle = NATIVE_AD_STYLE_LARGE_IMAGE;
                break;
            case 2:
                fenvezoResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                fenvezoResponse.selfRenderStyle = NATIVE_AD_STYLE_SMALL_IMAGE;
                break;
            case 3:
                fenvezoResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                fenvezoResponse.selfRenderStyle = NATIVE_AD_STYLE_GROUP_IMAGE;
                break;
            case 4:
                fenvezoResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_VIDEO;
                break;
            case 5:
                fenvezoResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                break;
            default:
                return null;
        }

        // Only image ads collect URLs. The JSON array wins when it has entries, and blank entries
        // are skipped. The single img_url is used only when the array is null or empty, so an
        // array holding only blanks leaves the list empty.
        if (fenvezoResponse.selfRenderMediaType == NATIVE_AD_MEDIA_TYPE_IMAGE) {
            JSONArray array = response.getImgUrls();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String url = array.optString(i);
                    if (AdUtils.isNonBlank(url)) {
                        fenvezoResponse.imageUrls.add(url);
                    }
                }
            } else if (AdUtils.isNonBlank(response.getImg_url())) {
                fenvezoResponse.imageUrls.add(response.getImg_url());
            }
        }

        return fenvezoResponse;
    }

    /**
     * Wraps a GDT self-render ad. Returns null for null data or for any ad pattern other than 1 to
     * 4.
     */
    public static NativeAdsResponse createFromGdtUnified(Context context, NativeUnifiedADData unifiedData, VideoOption videoOption, DspRequestInfo.DspAdItem channel, String sid) {
        if (unifiedData == null) {
            return null;
        }

        NativeAdsResponse adsResponse = new NativeAdsResponse();
        adsResponse.gdtUnifiedData = unifiedData;
        adsResponse.videoOption = videoOption;
        adsResponse.adSource = AdSource.GDT;
        adsResponse.mChannel = channel;
        adsResponse.mContext = context;
        adsResponse.slotId = sid;
        adsResponse.expressAd = false;
        adsResponse.logoUrl = unifiedData.getIconUrl();
        adsResponse.desc = unifiedData.getDesc();
        adsResponse.title = unifiedData.getTitle();
        adsResponse.appScore = unifiedData.getAppScore();
        adsResponse.expressAd = false;
        Log.v("GDT_mLogoUrl: " + adsResponse.logoUrl);
        Log.v("GDT_mDesc: " + adsResponse.desc);
        Log.v("GDT_mTitle: " + adsResponse.title);
        Log.v("GDT_AdPatternType: " + unifiedData.getAdPatternType());
        adsResponse.interactionType = unifiedData.isAppAd() ? 2 : 1;
        // Patterns 1 and 4 add the single image URL. Pattern 3 replaces the list with the SDK's
        // own image list. Pattern 2 builds the MediaView from mContext, which is why mContext is
        // assigned first.
        switch (unifiedData.getAdPatternType()) {
            case 1:
            case 4:
                adsResponse.imageUrls.add(unifiedData.getImgUrl());
                adsResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                break;
            case 2:
                adsResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_VIDEO;
                adsResponse.mediaView = new MediaView(adsResponse.mContext);
                break;
            case 3:
                adsResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                adsResponse.imageUrls = unifiedData.getImgList();
                break;
            default:
                return null;
        }

        return adsResponse;
    }

    /**
     * Wraps a Toutiao self-render feed ad. TTResponse must be non-null, because its image mode is
     * read before anything else. Modes 2, 3, 4 and 16 make an image ad, 5 and 15 a video ad, and
     * any other mode returns null.
     */
    public static NativeAdsResponse createFromToutiaoFeed(Context context, TTFeedAd TTResponse, DspRequestInfo.DspAdItem channel, String sid) {
        int type = TTResponse.getImageMode();
        // Image mode -1 is rejected before any field is set.
        if (type == -1) {
            return null;
        }

        NativeAdsResponse adsResponse = new NativeAdsResponse();
        adsResponse.ttFeedAd = TTResponse;
        adsResponse.adSource = AdSource.TOUTIAO;
        adsResponse.mChannel = channel;
        adsResponse.mContext = context;
        adsResponse.slotId = sid;
        adsResponse.desc = TTResponse.getDescription();
        adsResponse.title = TTResponse.getTitle();
        adsResponse.brandName = TTResponse.getSource();
        adsResponse.expressAd = false;

        // Maps the SDK interaction code: 2 and 3 become 1, 4 becomes 2, 5 becomes 3, and anything
        // else 0. For example, code 4 gives 2, the value the other factories set for app ads.
        int interactionType = TTResponse.getInteractionType();
        switch (interactionType) {
            case 2:
            case 3:
                adsResponse.interactionType = 1;
                break;
            case 4:
                adsResponse.interactionType = 2;
                break;
            case 5:
                adsResponse.interactionType = 3;
                break;
            default:
                adsResponse.interactionType = 0;
                break;
        }

        switch (type) {
            case 2:
            case 3:
            case 4:
            case 16:
                adsResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                // Null entries and blank URLs are skipped, so an image ad can end up with an empty
                // list.
                List<TTImage> ttImages = TTResponse.getImageList();
                if (ttImages != null && !ttImages.isEmpty()) {
                    for (TTImage image : ttImages) {
                        if (image == null) continue;
                        String url = image.getImageUrl();
                        if (AdUtils.isNonBlank(url)) {
                            adsResponse.imageUrls.add(url);
                        }
                    }
                }
                break;
            case 5:
            case 15:
                adsResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_VIDEO;
                break;
            default:
                return null;
        }

        // logoUrl stays null when the ad has no icon.
        TTImage icon = TTResponse.getIcon();
        if (icon != null) {
            adsResponse.logoUrl = icon.getImageUrl();
        }

        // The video listener is attached here at creation, not at view registration, and only for
        // image modes 5 and 15.
        adsResponse.registerToutiaoFeedVideoListener();

        return adsResponse;
    }

    /**
     * Wraps a Toutiao express ad, with no null check on the response. The interaction mapping is
     * the same as in the feed factory.
     */
    public static NativeAdsResponse createFromToutiaoExpress(Context context, TTNativeExpressAd TTResponse, DspRequestInfo.DspAdItem channel, String sid) {
        NativeAdsResponse adsResponse = new NativeAdsResponse();
        adsResponse.ttExpressAd = TTResponse;
        adsResponse.adSource = AdSource.TOUTIAO;
        adsResponse.mChannel = channel;
        adsResponse.mContext = context;
        adsResponse.slotId = sid;
        adsResponse.expressAd = true;

        int interactionType = TTResponse.getInteractionType();
        switch (interactionType) {
            case 2:
            case 3:
                adsResponse.interactionType = 1;
                break;
            case 4:
                adsResponse.interactionType = 2;
                break;
            case 5:
                adsResponse.interactionType = 3;
                break;
            default:
                adsResponse.interactionType = 0;
                break;
        }

        // All three listeners attach at creation, before render. The download listener is attached
        // only for interaction code 4, and the video listener only for image modes 5 and 15.
        adsResponse.registerToutiaoExpressListener();
        adsResponse.registerToutiaoExpressDownloadListener();
        adsResponse.registerToutiaoExpressVideoListener();

        return adsResponse;
    }

    /**
     * KS feed ads are express ads: only the SDK object and the routing fields are stored, and the
     * view comes later from getExpressAdView.
     */
    public static NativeAdsResponse createFromKsFeed(Context context, KsFeedAd response, DspRequestInfo.DspAdItem channel, String sid) {
        if (response == null) {
            return null;
        }

        NativeAdsResponse adsResponse = new NativeAdsResponse();
        adsResponse.ksFeedAd = response;
        adsResponse.adSource = AdSource.KUAISHOU;
        adsResponse.mChannel = channel;
        adsResponse.mContext = context;
        adsResponse.slotId = sid;
        adsResponse.expressAd = true;

        return adsResponse;
    }

    /**
     * Wraps a KS native ad as a self-render ad; ksNativeAd must be non-null. Material type 0
     * returns null here.
     */
    public static NativeAdsResponse createFromKsNative(Context context, KsNativeAd ksNativeAd, KsAdVideoPlayConfig config, DspRequestInfo.DspAdItem channel, String sid) {
        int type = ksNativeAd.getMaterialType();
        if (type == 0) {
            return null;
        }

        NativeAdsResponse adsResponse = new NativeAdsResponse();
        adsResponse.ksVideoPlayConfig = config;
        adsResponse.ksNativeAd = ksNativeAd;
        adsResponse.adSource = AdSource.KUAISHOU;
        adsResponse.mChannel = channel;
        adsResponse.mContext = context;
        adsResponse.slotId = sid;
        // desc and title both take the action description; no separate title is read.
        adsResponse.desc = ksNativeAd.getActionDescription();
        // 填充sdkLogo
        adsResponse.dspSdkLogo = ksNativeAd.getSdkLogo();
        adsResponse.brandName = ksNativeAd.getAdSource();
        adsResponse.logoUrl = ksNativeAd.getAppIconUrl();
        adsResponse.appName = ksNativeAd.getAppName();
        adsResponse.downloadCountsDes = ksNativeAd.getAppDownloadCountDes();
        adsResponse.appScore = ksNativeAd.getAppScore();
        adsResponse.title = ksNativeAd.getActionDescription();
        adsResponse.expressAd = false;

        // KS interaction 2 maps to 1 and 1 maps to 2; any other code gives 0.
        int interactionType = ksNativeAd.getInteractionType();
        switch (interactionType) {
            case 2:
                adsResponse.interactionType = 1;
                break;
            case 1:
                adsResponse.interactionType = 2;
                break;
            default:
                adsResponse.interactionType = 0;
                break;
        }

        type = ksNativeAd.getMaterialType();
        // Types 2 and 3 give an image ad with the non-blank image URLs, type 1 gives a video ad
        // with a play listener, and anything else returns null.
        switch (type) {
            case 2:
            case 3:
                adsResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                List<KsImage> ksImages = ksNativeAd.getImageList();
                if (ksImages != null && !ksImages.isEmpty()) {
                    for (int i = 0; i < ksImages.size(); i++) {
                        KsImage ksImage = ksImages.get(i);
                        String url = ksImage.getImageUrl();
                        if (AdUtils.isNonBlank(url)) {
                            adsResponse.imageUrls.add(url);
                        }
                    }
                }
                break;
            case 1:
                adsResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_VIDEO;
                // The video listener captures the factory's context and channel arguments, not the
                // instance fields, so later changes to mContext or mChannel do not reach these
                // reports.
                ksNativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                    @Override
                    public void onVideoPlayStart() {
                        AdReportJson.reportAdEvent(context, channel, "VIDEO_START", null, AdReportJson.buildKsNativeJson(ksNativeAd));
                    }

                    @Override
                    public void onVideoPlayError(final int code, final int extra) {
                        Log.e("KS selfrender video play error: " + "code=" + code + ",extra=" + extra);
                        HashMap<String, String> map = new HashMap<>();
                        // Both codes are sent as decimal strings, with extra going in as err_msg.
                        map.put("err_code", (code + ""));
                        map.put("err_msg", (extra + ""));
                        AdReportJson.reportAdEvent(context, channel, "VIDEO_ERROR", map, AdReportJson.buildKsNativeJson(ksNativeAd));
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        AdReportJson.reportAdEvent(context, channel, "VIDEO_COMPLETE", null, AdReportJson.buildKsNativeJson(ksNativeAd));
                    }
                });
                break;
            default:
                return null;
        }

        return adsResponse;
    }


    /**
     * GDT express ads store the view itself; render attaches the video tracking.
     */
    public static NativeAdsResponse createFromGdtExpress(Context context, NativeExpressADView response, DspRequestInfo.DspAdItem channel, String sid) {
        if (response == null) {
            return null;
        }

        NativeAdsResponse adsResponse = new NativeAdsResponse();
        adsResponse.gdtExpressView = response;
        adsResponse.adSource = AdSource.GDT;
        adsResponse.mChannel = channel;
        adsResponse.mContext = context;
        adsResponse.slotId = sid;
        adsResponse.expressAd = true;

        return adsResponse;
    }

    /**
     * Sogou ads are express ads. registerNativeClickableView attaches their listener, and the view
     * comes from getExpressAdView.
     */
    public static NativeAdsResponse createFromSogou(Context context, SGFeedAd response, DspRequestInfo.DspAdItem channel, String sid) {
        if (response == null) {
            return null;
        }

        NativeAdsResponse adsResponse = new NativeAdsResponse();
        adsResponse.mContext = context;
        adsResponse.sgFeedAd = response;
        adsResponse.adSource = AdSource.SOUGOU;
        adsResponse.mChannel = channel;
        adsResponse.slotId = sid;
        adsResponse.expressAd = true;

        return adsResponse;
    }

    /**
     * Wraps a Baidu ad. channel must be non-null, because isStyled decides what kind of ad this
     * is. Styled ads become express ads and keep only interactionType; unstyled ones copy the text
     * fields and are sorted by material type.
     */
    public static NativeAdsResponse createFromBaidu(Context context, NativeResponse response, DspRequestInfo.DspAdItem channel, String sid) {
        if (response == null) {
            return null;
        }

        NativeAdsResponse adsResponse = new NativeAdsResponse();
        adsResponse.nativeResponse = response;
        adsResponse.adSource = AdSource.BAIDU;
        adsResponse.mChannel = channel;
        adsResponse.mContext = context;
        adsResponse.slotId = sid;
        adsResponse.expressAd = channel.isStyled();
        adsResponse.interactionType = response.isDownloadApp() ? 2 : 1;

        if (!channel.isStyled()) {
            adsResponse.title = response.getTitle();
            adsResponse.desc = response.getDesc();
            adsResponse.logoUrl = response.getIconUrl();
            adsResponse.baiduLogoUrl = response.getBaiduLogoUrl();
            adsResponse.brandName = response.getBrandName();

            String type = response.getAdMaterialType();
            // HTML material is rejected before the switch, and any type other than NORMAL or VIDEO
            // also returns null.
            if (NativeResponse.MaterialType.HTML == NativeResponse.MaterialType.parse(type)) {
                return null;
            }
            switch (NativeResponse.MaterialType.parse(type)) {
                case NORMAL:
                    adsResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_IMAGE;
                    // NORMAL ads list the main image first, then each non-blank multi-picture URL.
                    // Duplicates are not removed.
                    String url = response.getImageUrl();
                    if (AdUtils.isNonBlank(url)) {
                        adsResponse.imageUrls.add(url);
                    }

                    List<String> array = response.getMultiPicUrls();
                    if (array != null) {
                        for (String url2 : array) {
                            if (AdUtils.isNonBlank(url2)) {
                                adsResponse.imageUrls.add(url2);
                            }
                        }
                    }
                    break;
                case VIDEO:
                    adsResponse.selfRenderMediaType = NATIVE_AD_MEDIA_TYPE_VIDEO;
                    break;
                default:
                    return null;
            }
        }
        return adsResponse;
    }

    /**
     * Wires a GDT self-render ad. It installs the event listener and reports the current download
     * state at once. Only when nativeView is a NativeSelfRenderAdContainer with a first child does
     * it go on to bind that child's views for clicks and the MediaView for video. For any other
     * ViewGroup only the listener and the status step happen.
     */
    private void registerGdtClickable(ViewGroup nativeView) {
        if (gdtUnifiedData != null) {
            gdtUnifiedData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    Log.d("GDT NativeSelfRender onADExposed");
                    // onADExposed can fire more than once; exposed limits dispatchShow and
                    // onAdShow to the first call.
                    if (!exposed) {
                        exposed = true;
                        mChannel.dispatchShow(mContext, AdReportJson.buildYlhNativeJson(gdtUnifiedData));
                        getActionListener().onAdShow();
                    }
                }

                @Override
                public void onADClicked() {
                    Log.d("GDT NativeSelfRender onADClicked");
                    mChannel.dispatchClick(mContext, AdReportJson.buildYlhNativeJson(gdtUnifiedData));
                    getActionListener().onAdClick();
                }

                @Override
                public void onADError(AdError adError) {
                    String errMsg = "GDT NativeSelfRender onADError: " + adError.getErrorCode() + ", " + adError.getErrorMsg();
                    Log.d(errMsg);
                    getActionListener().onError(errMsg);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("err_code", (adError.getErrorCode() + ""));
                    map.put("err_msg", adError.getErrorMsg());
                    AdReportJson.reportAdEvent(mContext, mChannel, "AD_ERROR", map, AdReportJson.buildYlhNativeJson(gdtUnifiedData));
                }

                @Override
                public void onADStatusChanged() {
                    // Status changes reuse handleGdtAppStatus, so these callbacks and the
                    // immediate call below share the same dedupe state.
                    NativeAdsResponse.this.handleGdtAppStatus(gdtUnifiedData);
                }
            });
            // Called once right away, so a download that is already in progress or finished when
            // the view is registered gets reported without waiting for a status change.
            handleGdtAppStatus(gdtUnifiedData);

            if (nativeView instanceof NativeSelfRenderAdContainer) {
                NativeSelfRenderAdContainer fragment = (NativeSelfRenderAdContainer) nativeView;
                // Only the first child is wrapped. A container with no children leaves the ad
                // without click binding.
                View view = fragment.getChildAt(0);
                if (view == null) {
                    return;
                }
                NativeAdContainer gdtAdContainer;
                if (view instanceof NativeAdContainer) {
                    gdtAdContainer = (NativeAdContainer) view;
                } else {
                    // 创建GDT广告Container, 嵌套View
                    ViewGroup.LayoutParams viewParams = view.getLayoutParams();
                    // The child's layout params must be FrameLayout.LayoutParams or null for this
                    // cast. When they are null, the wrapper uses match-parent width and
                    // wrap-content height.
                    FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) viewParams;
                    if (containerParams == null) {
                        containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    }

                    // The child is removed from the container before it is added to the new
                    // NativeAdContainer, because a view can have only one parent. The wrapper is
                    // then appended to the container.
                    gdtAdContainer = new NativeAdContainer(mContext);
                    fragment.removeView(view);
                    gdtAdContainer.addView(view, containerParams);
                    fragment.addView(gdtAdContainer);
                }

                // 注册点击事件
                List<View> viewList = new ArrayList<>();
                // Every direct child of the GDT container becomes clickable. When the child was
                // wrapped above, the list holds just that child.
                for (int i = 0; i < gdtAdContainer.getChildCount(); i++) {
                    View child = gdtAdContainer.getChildAt(i);
                    viewList.add(child);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
                gdtUnifiedData.bindAdToView(mContext, gdtAdContainer, params, viewList);

                // 展示视频
                if (gdtUnifiedData.getAdPatternType() == 2) {
                    gdtUnifiedData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() {
                            AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_INIT", null, AdReportJson.buildYlhNativeJson(gdtUnifiedData));
                        }

                        @Override
                        public void onVideoLoading() {
                            AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_LOADING", null, AdReportJson.buildYlhNativeJson(gdtUnifiedData));
                        }

                        @Override
                        public void onVideoReady() {
                            AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_READY", null, AdReportJson.buildYlhNativeJson(gdtUnifiedData));
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            // A null error still produces a VIDEO_ERROR report, with a null map
                            // and the text unknown error in the log.
                            String errMsg = adError != null ? adError.getErrorCode() + "|" + adError.getErrorMsg() : "unknown error";
                            Log.d("GDT NativeSelfRender onVideoError: " + errMsg);
                            HashMap<String, String> map = null;
                            if (adError != null) {
                                map = new HashMap<>();
                                map.put("err_code", (adError.getErrorCode() + ""));
                                map.put("err_msg", adError.getErrorMsg());
                            }
                            AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_ERROR", map, AdReportJson.buildYlhNativeJson(gdtUnifiedData));
                        }

                        @Override
                        public void onVideoLoaded(int i) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("duration", String.valueOf(i));
                            map.put("success", AdConstants.ENABLED_VALUE);
                            AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_LOAD_RESULT", map, AdReportJson.buildYlhNativeJson(gdtUnifiedData));
                        }

                        @Override
                        public void onVideoStart() {
                            AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_START", null, AdReportJson.buildYlhNativeJson(gdtUnifiedData));
                        }

                        @Override
                        public void onVideoPause() {
                            AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_PAUSE", null, AdReportJson.buildYlhNativeJson(gdtUnifiedData));
                        }

                        @Override
                        public void onVideoResume() {
                            AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_RESUME", null, AdReportJson.buildYlhNativeJson(gdtUnifiedData));
                        }

                        @Override
                        public void onVideoCompleted() {
                            AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_COMPLETE", null, AdReportJson.buildYlhNativeJson(gdtUnifiedData));
                        }

                        @Override
                        public void onVideoClicked() {
                        }

                        @Override
                        public void onVideoStop() {
                            AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_STOP", null, AdReportJson.buildYlhNativeJson(gdtUnifiedData));
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps a GDT app status code to report events and download listener calls, and ignores non-app
     * ads. A report is sent only when appStatus moves to a new state, but the listener is called
     * on every invocation. For example, codes 16, 16, 32, 16 send a failed result, a pause and a
     * failed result again, while onDownloadFailed runs three times and onDownloadPaused once.
     */
    private void handleGdtAppStatus(NativeUnifiedADData unifiedData) {
        if (!unifiedData.isAppAd()) {
            return;
        }
        switch (unifiedData.getAppStatus()) {
            // Code 4 reports APP_DOWNLOAD_START once per instance through downloadStarted rather
            // than appStatus, and forwards the SDK progress on every call.
            case 4: {
                if (!downloadStarted) {
                    downloadStarted = true;
                    AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_START", null, AdReportJson.buildYlhNativeJson(unifiedData));
                }
                if (downloadListener != null) {
                    NativeUnifiedADData nuad = unifiedData;
                    downloadListener.onProgressUpdate(nuad.getProgress());
                }
                break;
            }
            case 8: {
                if (isAppStatusChanged(AdConstants.MODE_3)) {
                    appStatus = AdConstants.MODE_3;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("success", AdConstants.ENABLED_VALUE);
                    AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_RESULT", map, AdReportJson.buildYlhNativeJson(unifiedData));
                }
                if (downloadListener != null) {
                    Log.i("gdt download success");
                    downloadListener.onDownloadFinished();
                }
                break;
            }
            case 1: {
                if (isAppStatusChanged(AdConstants.MODE_5)) {
                    appStatus = AdConstants.MODE_5;
                    AdReportJson.reportAdEvent(mContext, mChannel, "APP_INSTALL_SUCCESS", null, AdReportJson.buildYlhNativeJson(unifiedData));
                }
                if (downloadListener != null) {
                    Log.i("gdt download installed");
                    downloadListener.onInstalled();
                }
                break;
            }

            case 16: {
                if (isAppStatusChanged(AdConstants.MODE_4)) {
                    appStatus = AdConstants.MODE_4;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("success", AdConstants.DISABLED_VALUE);
                    AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_RESULT", map, AdReportJson.buildYlhNativeJson(unifiedData));
                }
                if (downloadListener != null) {
                    Log.i("gdt download failed");
                    downloadListener.onDownloadFailed();
                }
                break;
            }
            case 32: {
                if (isAppStatusChanged(AdConstants.MODE_2)) {
                    appStatus = AdConstants.MODE_2;
                    AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_PAUSE", null, AdReportJson.buildYlhNativeJson(unifiedData));
                }
                if (downloadListener != null) {
                    Log.i("gdt download pause");
                    downloadListener.onDownloadPaused();
                }
                break;
            }
            // Codes 0 and 2, and any unlisted code, only call onIdle and leave appStatus
            // unchanged. So codes 32, 0, 32 send a single pause report.
            case 0:
            case 2: {
                if (downloadListener == null) return;
                Log.i("gdt download idle");
                downloadListener.onIdle();
                break;
            }
            default:
                if (downloadListener != null) {
                    Log.i("gdt download idle");
                    downloadListener.onIdle();
                }
                break;
        }
    }

    /**
     * True when status differs from appStatus. Only the GDT handler uses this; the Baidu poller
     * makes the same comparison inline.
     */
    private boolean isAppStatusChanged(int status) {
        return appStatus != status;
    }

    /**
     * Installs the Sogou interaction listener. nativeView is not used here, since the SDK supplies
     * its own view, and the events carry no ad JSON.
     */
    private void registerSogouClickable(ViewGroup nativeView) {
        if (sgFeedAd != null) {
            sgFeedAd.setSGFeedInteractionListener(new SGFeedAd.AdInteractionListener() {
                public void onAdError(SGAdError error) {
                    Log.i("SG NativeExpressAd onAdError");
                    getActionListener().onError("SG NativeExpressAd onAdError: " + error.getErrorCode() + error.getErrorMessage());
                    HashMap<String, String> map = new HashMap<>();
                    map.put("err_code", (error.getErrorCode() + ""));
                    map.put("err_msg", error.getErrorMessage());
                    AdReportJson.reportAdEvent(mContext, mChannel, "AD_ERROR", map, null);
                }

                public void onAdClick() {
                    Log.i("SG NativeExpressAd onAdClick");
                    mChannel.dispatchClick(mContext, null);
                    getActionListener().onAdClick();
                }

                public void onAdShow() {
                    Log.i("SG NativeExpressAd onAdShow");
                    if (!exposed) {
                        exposed = true;
                        mChannel.dispatchShow(mContext, (JSONObject) null);
                        getActionListener().onAdShow();
                    }
                }

                // The close is reported with no reason, and the listener receives an empty close
                // source.
                public void onAdClose() {
                    Log.i("SG NativeExpressAd onAdClose");
                    mChannel.reportCloseNoReason(mContext, null);
                    getActionListener().onAdClose("");
                }

                // Download clicks are only logged.
                public void onAdClickDownLoad() {
                    Log.i("SG NativeExpressAd onAdClickDownLoad");
                }
            });
        }
    }

    /**
     * Registers nativeView as both the click list and the creative list, so a tap anywhere in it
     * goes to the SDK. Only creative clicks are reported; plain onAdClicked just logs. This does
     * nothing for Toutiao express ads, whose ttFeedAd is null.
     */
    private void registerToutiaoFeedClickable(ViewGroup nativeView) {
        if (ttFeedAd != null) {
            List<View> adIntercationViews = new ArrayList<>();
            adIntercationViews.add(nativeView);
            ttFeedAd.registerViewForInteraction(nativeView, adIntercationViews, adIntercationViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    Log.d("TT NativeAd onAdClick");
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    Log.d("TT NativeAd onAdCreativeClick");
                    mChannel.dispatchClick(mContext, AdReportJson.buildTtNativeJson(ttFeedAd));
                    getActionListener().onAdClick();
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    Log.d("TT NativeAd onAdShow");
                    if (!exposed) {
                        exposed = true;
                        mChannel.dispatchShow(mContext, AdReportJson.buildTtNativeJson(ttFeedAd));
                        getActionListener().onAdShow();
                    }
                }
            });
            // Download tracking attaches after interaction registration, and only for interaction
            // code 4.
            registerToutiaoFeedDownloadListener();
        }
    }

    /**
     * KS feed ads get the SDK listener, and their dislike is passed on as a close with an empty
     * reason. KS native ads register nativeView as their only clickable view, followed by the
     * download listener. When both are set, ksFeedAd takes precedence.
     */
    private void registerKsFeedClickable(ViewGroup nativeView) {
        if (ksFeedAd != null) {
            ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    Log.i("mKsResponse onAdClicked");
                    mChannel.dispatchClick(mContext, AdReportJson.buildKsFeedJson(ksFeedAd));
                    getActionListener().onAdClick();
                }

                @Override
                public void onAdShow() {
                    Log.i("mKsResponse onAdShow");
                    if (!exposed) {
                        exposed = true;
                        mChannel.dispatchShow(mContext, AdReportJson.buildKsFeedJson(ksFeedAd));
                        getActionListener().onAdShow();
                    }
                }

                @Override
                public void onDislikeClicked() {
                    onDislikeSelected(AdReportJson.buildKsFeedJson(ksFeedAd), "");
                }
            });
        } else if (ksNativeAd != null) {
            List<View> clickAbleViews = new ArrayList<>();
            clickAbleViews.add(nativeView);
            ksNativeAd.registerViewForInteraction(nativeView, clickAbleViews, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, KsNativeAd ad) {
                    Log.i("mKsSelfRenderResponse onAdClicked");
                    mChannel.dispatchClick(mContext, AdReportJson.buildKsNativeJson(ksNativeAd));
                    getActionListener().onAdClick();
                }

                @Override
                public void onAdShow(KsNativeAd ad) {
                    Log.i("mKsSelfRenderResponse onAdShow");
                    if (!exposed) {
                        exposed = true;
                        mChannel.dispatchShow(mContext, AdReportJson.buildKsNativeJson(ksNativeAd));
                        getActionListener().onAdShow();
                    }
                }
            });
            // The download listener attaches only for KS interaction code 1, which
            // createFromKsNative maps to 2.
            registerKsDownloadListener();
        }
    }

    /**
     * FenveZo ads hand the view to the response for impression tracking. Clicks are wired in
     * registerNativeClickableView.
     */
    private void registerFenvezoView(ViewGroup nativeView) {
        if (nativeVideoResponse != null) {
            nativeVideoResponse.setAdImpression(nativeView);
        }
    }

    /**
     * Attaches KS download tracking for interaction code 1 only. Through lastAppStatus, each
     * result or install report is sent once per change of state, while downloadListener is called
     * on every callback.
     */
    private void registerKsDownloadListener() {
        if (ksNativeAd == null) return;
        if (ksNativeAd.getInteractionType() == 1) {
            ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
                @Override
                public void onIdle() {
                    if (downloadListener != null) {
                        Log.i("ks download idle");
                        downloadListener.onIdle();
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if (lastAppStatus != AdConstants.MODE_4) {
                        lastAppStatus = AdConstants.MODE_4;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("success", AdConstants.DISABLED_VALUE);
                        AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_RESULT", map, AdReportJson.buildKsNativeJson(ksNativeAd));
                    }
                    if (downloadListener != null) {
                        Log.i("ks download failed");
                        downloadListener.onDownloadFailed();
                    }
                }

                @Override
                public void onDownloadFinished() {
                    if (lastAppStatus != AdConstants.MODE_3) {
                        lastAppStatus = AdConstants.MODE_3;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("success", AdConstants.ENABLED_VALUE);
                        AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_RESULT", map, AdReportJson.buildKsNativeJson(ksNativeAd));
                    }
                    if (downloadListener != null) {
                        Log.i("ks download success");
                        downloadListener.onDownloadFinished();
                    }
                }

                @Override
                public void onInstalled() {
                    if (lastAppStatus != AdConstants.MODE_5) {
                        lastAppStatus = AdConstants.MODE_5;
                        AdReportJson.reportAdEvent(mContext, mChannel, "APP_INSTALL_SUCCESS", null, AdReportJson.buildKsNativeJson(ksNativeAd));
                    }
                    if (downloadListener != null) {
                        Log.i("ks download success");
                        downloadListener.onInstalled();
                    }
                }

                @Override
                public void onProgressUpdate(int i) {
                    if (!downloadStarted) {
                        downloadStarted = true;
                        // The first progress callback also shows a short toast with the app name
                        // and reports APP_DOWNLOAD_START; later updates only forward the progress.
                        Toast.makeText(mContext, "开始下载 " + ksNativeAd.getAppName(), Toast.LENGTH_SHORT).show();
                        AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_START", null, AdReportJson.buildKsNativeJson(ksNativeAd));
                    }
                    if (downloadListener != null) {
                        downloadListener.onProgressUpdate(i);
                    }
                }
            });
        }
    }

    /**
     * For Toutiao express ads with interaction code 4, this path only sends download reports: it
     * makes no downloadListener calls, and onIdle does nothing.
     */
    private void registerToutiaoExpressDownloadListener() {
        if (ttExpressAd != null) {
            if (ttExpressAd.getInteractionType() == 4) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Progress is reported only on the first active callback after some other
                        // state, because trackedAppStatus stays MODE_1 while the download runs. It
                        // is a whole percent from integer division: 50 of 200 bytes gives 5000 /
                        // 200 = 25. The totalBytes check avoids the ArithmeticException that a
                        // long division by zero would throw.
                        if (trackedAppStatus != AdConstants.MODE_1) {
                            trackedAppStatus = AdConstants.MODE_1;
                            HashMap<String, String> map = new HashMap<>();
                            if (totalBytes > 0) {
                                int progress = (int) (currBytes * 100 / totalBytes);
                                map.put("app_progress", (progress + ""));
                            }
                            map.put("app_name", appName);
                            AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_START", map, AdReportJson.buildTtExpressJson(ttExpressAd));
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        if (trackedAppStatus != AdConstants.MODE_2) {
                            trackedAppStatus = AdConstants.MODE_2;
                            HashMap<String, String> map = new HashMap<>();
                            if (totalBytes > 0) {
                                int progress = (int) (currBytes * 100 / totalBytes);
                                map.put("app_progress", (progress + ""));
                            }
                            map.put("app_name", appName);
                            AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_PAUSE", map, AdReportJson.buildTtExpressJson(ttExpressAd));
                        }
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        if (trackedAppStatus != AdConstants.MODE_4) {
                            trackedAppStatus = AdConstants.MODE_4;
                            HashMap<String, String> map = new HashMap<>();
                            if (totalBytes > 0) {
                                int progress = (int) (currBytes * 100 / totalBytes);
                                map.put("app_progress", (progress + ""));
                            }
                            map.put("app_name", appName);
                            map.put("success", AdConstants.DISABLED_VALUE);
                            AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_RESULT", map, AdReportJson.buildTtExpressJson(ttExpressAd));
                        }
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        // The finished report carries the app name with success enabled, but no
                        // byte counts.
                        if (trackedAppStatus != AdConstants.MODE_3) {
                            trackedAppStatus = AdConstants.MODE_3;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("app_name", appName);
                            map.put("success", AdConstants.ENABLED_VALUE);
                            AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_RESULT", map, AdReportJson.buildTtExpressJson(ttExpressAd));
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        if (trackedAppStatus != AdConstants.MODE_5) {
                            trackedAppStatus = AdConstants.MODE_5;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("app_name", appName);
                            AdReportJson.reportAdEvent(mContext, mChannel, "APP_INSTALL_SUCCESS", map, AdReportJson.buildTtExpressJson(ttExpressAd));
                        }
                    }
                });
            }
        }
    }

    /**
     * For Toutiao feed ads with interaction code 4, forwards every SDK callback to
     * downloadListener and sends each report once per change of trackedAppStatus.
     */
    private void registerToutiaoFeedDownloadListener() {
        if (ttFeedAd != null) {
            if (ttFeedAd.getInteractionType() == 4) {
                ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        Log.i("tt download idle");
                        if (downloadListener != null) {
                            downloadListener.onIdle();
                        }
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Listener progress uses float math: 30 of 120 bytes gives 3000.0 / 120 =
                        // 25. The zero check avoids an infinite or NaN result, and any negative
                        // value is clamped to 0.
                        if (downloadListener != null && totalBytes != 0) {
                            int progress = (int) (currBytes * 100f / totalBytes);
                            if (progress < 0) progress = 0;
                            downloadListener.onProgressUpdate(progress);
                        }
                        if (trackedAppStatus != AdConstants.MODE_1) {
                            trackedAppStatus = AdConstants.MODE_1;
                            HashMap<String, String> map = new HashMap<>();
                            // The report uses integer division and needs totalBytes above zero, so
                            // a download of unknown size is reported without app_progress.
                            if (totalBytes > 0) {
                                int progress = (int) (currBytes * 100 / totalBytes);
                                map.put("app_progress", (progress + ""));
                            }
                            map.put("app_name", appName);
                            AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_START", map, AdReportJson.buildTtNativeJson(ttFeedAd));
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        if (downloadListener != null) {
                            Log.i("tt download pause");
                            downloadListener.onDownloadPaused();
                        }
                        if (trackedAppStatus != AdConstants.MODE_2) {
                            trackedAppStatus = AdConstants.MODE_2;
                            HashMap<String, String> map = new HashMap<>();
                            if (totalBytes > 0) {
                                int progress = (int) (currBytes * 100 / totalBytes);
                                map.put("app_progress", (progress + ""));
                            }
                            map.put("app_name", appName);
                            AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_PAUSE", map, AdReportJson.buildTtNativeJson(ttFeedAd));
                        }
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i("tt download failed");
                        if (downloadListener != null) {
                            downloadListener.onDownloadFailed();
                        }
                        if (trackedAppStatus != AdConstants.MODE_4) {
                            trackedAppStatus = AdConstants.MODE_4;
                            HashMap<String, String> map = new HashMap<>();
                            if (totalBytes > 0) {
                                int progress = (int) (currBytes * 100 / totalBytes);
                                map.put("app_progress", (progress + ""));
                            }
                            map.put("app_name", appName);
                            map.put("success", AdConstants.DISABLED_VALUE);
                            AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_RESULT", map, AdReportJson.buildTtNativeJson(ttFeedAd));
                        }
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.i("tt download success");
                        if (downloadListener != null) {
                            downloadListener.onDownloadFinished();
                        }
                        if (trackedAppStatus != AdConstants.MODE_3) {
                            trackedAppStatus = AdConstants.MODE_3;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("app_name", appName);
                            map.put("success", AdConstants.ENABLED_VALUE);
                            AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_RESULT", map, AdReportJson.buildTtNativeJson(ttFeedAd));
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.i("tt download installed");
                        if (downloadListener != null) {
                            downloadListener.onInstalled();
                        }
                        if (trackedAppStatus != AdConstants.MODE_5) {
                            trackedAppStatus = AdConstants.MODE_5;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("app_name", appName);
                            AdReportJson.reportAdEvent(mContext, mChannel, "APP_INSTALL_SUCCESS", map, AdReportJson.buildTtNativeJson(ttFeedAd));
                        }
                    }
                });
            }
        }
    }

    /**
     * Installs the express listener at creation. It reports clicks unless the dislike dialog is
     * showing, reports the first show, and on success or failure marks the render done and sends
     * an AD_RENDER_RESULT report.
     */
    private void registerToutiaoExpressListener() {
        if (ttExpressAd == null) {
            return;
        }
        ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("mTTExpressResponse onAdClicked");
                if (!isDislikeDialogShowing()) {
                    mChannel.dispatchClick(mContext, AdReportJson.buildTtExpressJson(ttExpressAd));
                    getActionListener().onAdClick();
                } else {
                    Log.w("Dislike对话框正在展示中...");
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("mTTExpressResponse onAdShow");
                if (!exposed) {
                    exposed = true;
                    mChannel.dispatchShow(mContext, AdReportJson.buildTtExpressJson(ttExpressAd));
                    getActionListener().onAdShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i("mTTExpressResponse onRenderFail: " + code + msg);
                renderFinished = true;
                getActionListener().onExpressRenderFail("code: " + code + " msg: " + msg);
                HashMap<String, String> map = new HashMap<>();
                map.put("err_code", code + "");
                map.put("err_msg", msg);
                map.put("success", AdConstants.DISABLED_VALUE);
                AdReportJson.reportAdEvent(mContext, mChannel, "AD_RENDER_RESULT", map, AdReportJson.buildTtExpressJson(ttExpressAd));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("mTTExpressResponse onRenderSuccess--w: " + width + " h: " + height);
                renderFinished = true;
                getActionListener().onExpressRenderSuccess(view, width, height);
                HashMap<String, String> map = new HashMap<>();
                map.put("success", AdConstants.ENABLED_VALUE);
                AdReportJson.reportAdEvent(mContext, mChannel, "AD_RENDER_RESULT", map, AdReportJson.buildTtExpressJson(ttExpressAd));
            }
        });
    }

    /**
     * Video tracking attaches only for image modes 5 and 15, the modes createFromToutiaoFeed
     * treats as video. Progress updates are ignored, and every other callback sends one VIDEO_
     * report.
     */
    private void registerToutiaoExpressVideoListener() {
        if (ttExpressAd != null) {
            if (ttExpressAd.getImageMode() == 5 || ttExpressAd.getImageMode() == 15) {
                ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoLoad() {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("success", AdConstants.ENABLED_VALUE);
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_LOAD_RESULT", map, AdReportJson.buildTtExpressJson(ttExpressAd));
                    }

                    @Override
                    public void onVideoError(int code, int extra) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("err_code", String.valueOf(code));
                        map.put("err_msg", String.valueOf(extra));
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_ERROR", map, AdReportJson.buildTtExpressJson(ttExpressAd));
                    }

                    @Override
                    public void onVideoAdStartPlay() {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_START", null, AdReportJson.buildTtExpressJson(ttExpressAd));
                    }

                    @Override
                    public void onVideoAdPaused() {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_PAUSE", null, AdReportJson.buildTtExpressJson(ttExpressAd));
                    }

                    @Override
                    public void onVideoAdContinuePlay() {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_RESUME", null, AdReportJson.buildTtExpressJson(ttExpressAd));
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                    }

                    @Override
                    public void onClickRetry() {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_RETRY", null, AdReportJson.buildTtExpressJson(ttExpressAd));
                    }

                    @Override
                    public void onVideoAdComplete() {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_COMPLETE", null, AdReportJson.buildTtExpressJson(ttExpressAd));
                    }
                });
            }
        }
    }

    /**
     * Gives feed ads the same video tracking. createFromToutiaoFeed calls it after the media type
     * is set.
     */
    private void registerToutiaoFeedVideoListener() {
        if (ttFeedAd != null) {
            if (ttFeedAd.getImageMode() == 5 || ttFeedAd.getImageMode() == 15) {
                ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("success", AdConstants.ENABLED_VALUE);
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_LOAD_RESULT", map, AdReportJson.buildTtNativeJson(ttFeedAd));
                    }

                    @Override
                    public void onVideoError(int code, int extra) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("err_code", String.valueOf(code));
                        map.put("err_msg", String.valueOf(extra));
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_ERROR", map, AdReportJson.buildTtNativeJson(ttFeedAd));
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_START", null, AdReportJson.buildTtNativeJson(ttFeedAd));
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_PAUSE", null, AdReportJson.buildTtNativeJson(ttFeedAd));
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_RESUME", null, AdReportJson.buildTtNativeJson(ttFeedAd));
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_COMPLETE", null, AdReportJson.buildTtNativeJson(ttFeedAd));
                    }
                });
            }
        }
    }

    /**
     * Factories create the instance with this constructor and then fill its fields directly.
     */
    public NativeAdsResponse() {
    }

    /**
     * Decodes adicon.png from the classpath assets folder on every call, with no caching, and
     * returns null when an IOException occurs.
     */
    public static Bitmap loadDefaultAdIcon() {
        InputStream is;
        Bitmap bmp = null;
        try {
            is = NativeAdsResponse.class.getResourceAsStream("/assets/adicon.png");
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Affects every instance, because the timeout is static; it applies to render calls made after
     * it.
     */
    public static void setExpressRenderTimeOut(long timeOut) {
        expressRenderTimeout = timeOut;
    }

    public Bitmap getDspSDKLogo() {
        return dspSdkLogo;
    }

    /**
     * Builds a new ImageView with the default icon and passes two thirds of the bitmap's pixel
     * size to AdUtils.dpToPx. For example, a 60 by 30 bitmap passes 40 and 20.
     */
    public ImageView getAdIcon(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(loadDefaultAdIcon());
        int w = AdUtils.dpToPx(context, (float) (loadDefaultAdIcon().getWidth() / 1.5));
        int h = AdUtils.dpToPx(context, (float) (loadDefaultAdIcon().getHeight() / 1.5));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
        imageView.setLayoutParams(params);

        return imageView;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public FenveZoAppDownloadListener getAppDownloadListener() {
        return downloadListener;
    }

    public String getAppName() {
        return appName;
    }

    public float getAppScore() {
        return appScore;
    }

    public String getBrandName() {
        return brandName;
    }

    public DspRequestInfo.DspAdItem getCurrentChannel() {
        return mChannel;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownloadCountsDes() {
        return downloadCountsDes;
    }

    /**
     * Returns null for self-render ads. Otherwise it checks the SDK objects in a fixed order and
     * returns the view of the first one found. The Baidu view is built anew on each call.
     */
    public View getExpressAdView() {
        if (!isExpressAd()) {
            return null;
        }
        if (ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }
        if (gdtExpressView != null) {
            return gdtExpressView;
        }
        if (ksFeedAd != null) {
            return ksFeedAd.getFeedView(mContext);
        }
        if (sgFeedAd != null) {
            return sgFeedAd.getSGFeedView();
        }
        if (nativeResponse != null) {
            // Styled Baidu ads get a FeedNativeView filled from the SDK response, with a close
            // button laid over it.
            FeedNativeView mFeedNativeView = new FeedNativeView(mContext);
            if (mFeedNativeView.getParent() != null) {
                ((ViewGroup) mFeedNativeView.getParent()).removeView(mFeedNativeView);
            }
            mFeedNativeView.setAdData((XAdNativeResponse) nativeResponse);

            // 添加关闭按钮
            float density =
                    AdUtils.getDisplayMetrics2(mContext).density;
            // The close button is 21 dp square with a 10 dp margin at the top and right. At
            // density 2 that is 42 by 42 pixels with 20 pixel margins.
            ImageView imageView = new ImageView(mContext);
            imageView.bringToFront();
            imageView.setImageBitmap(AdUtils.loadResourceBitmap("cp_close.png"));
            int width = (int) (21.0f * density);
            RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(width, width);
            wvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            wvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            int margin = (int) (10.0f * density);
            wvParams.setMargins(0, margin, margin, 0);
            mFeedNativeView.addView(imageView, wvParams);

            // A tap reports a close without reason for this ad and passes an empty close source to
            // the listener.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChannel.reportCloseNoReason(mContext, AdReportJson.buildBaiduNativeJson(nativeResponse));
                    getActionListener().onAdClose("");
                }
            });

            return mFeedNativeView;
        }
        return null;
    }

    /**
     * Returns the field's list itself, so changes to it change this ad's image list.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getSelfRenderAdMediaType() {
        return selfRenderMediaType;
    }

    public int getSelfRenderAdStyle() {
        return selfRenderStyle;
    }

    /**
     * Flattens the Toutiao express filter words for the dislike menu; any other ad gets a new
     * empty list.
     */
    public List<FilterWord> getTTDislikeMenuItemList() {
        if (ttExpressAd != null) {
            return FilterWordUtils.flatten(ttExpressAd.getFilterWords());
        }
        return new ArrayList<>();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Checks the Toutiao feed ad first, then GDT, then KS native. GDT returns the MediaView, which
     * is null unless the ad was pattern 2; other sources return null.
     */
    public View getVideoView() {
        if (ttFeedAd != null) {
            return ttFeedAd.getAdView();
        }
        if (gdtUnifiedData != null) {
            return mediaView;
        }
        if (ksNativeAd != null) {
            return ksNativeAd.getVideoView(mContext, ksVideoPlayConfig);
        }
        return null;
    }


    /**
     * 判断ttExpressAD  dialog是否在显示
     */
    public boolean isDislikeDialogShowing() {
        if (dislikeDialog != null) {
            return dislikeDialog.isShowing();
        }
        return false;
    }

    public boolean isExpressAd() {
        return expressAd;
    }

    /**
     * Reports a close without reason only for self-render ads that have a channel. The listener is
     * not called here.
     */
    public void onCloseBtnClicked() {
        if (mChannel != null && !isExpressAd()) {
            mChannel.reportCloseNoReason(mContext, null);
        }
    }

    /**
     * Releases SDK resources. GDT unified data, the dislike dialog, the Toutiao express ad and the
     * Sogou ad are released at once, and the Sogou reference is cleared so a second call skips it.
     * The GDT express view is destroyed 200 ms later on the main looper; that runnable then
     * removes every pending message on the handler, including a render timeout that has not fired
     * yet.
     */
    public void onDestroy() {
        if (gdtUnifiedData != null) {
            gdtUnifiedData.destroy();
        }
        if (dislikeDialog != null) {
            dislikeDialog.dismiss();
        }

        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }

        if (sgFeedAd != null) {
            sgFeedAd.destroy();
            sgFeedAd = null;
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getGdtExpressView(NativeAdsResponse.this) != null) {
                    getGdtExpressView(NativeAdsResponse.this).destroy();
                }
                handler.removeCallbacksAndMessages(null);
            }
        }, 200);
    }

    /**
     * Only GDT unified ads need resuming.
     */
    public void onResume() {
        if (gdtUnifiedData != null) {
            gdtUnifiedData.resume();
        }
    }

    /**
     * 注册该广告所有可以交互的容器View，建议整个广告容器展示的view
     */
    public void registerNativeClickableView(final ViewGroup nativeView) {
        // Routes by adSource. The TOUTIAO branch acts only on feed ads, and the KUAISHOU branch
        // prefers a feed ad over a native one.
        if (adSource == AdSource.FENVEZO) {
            registerFenvezoView(nativeView);
        } else if (adSource == AdSource.GDT) {
            registerGdtClickable(nativeView);
        } else if (adSource == AdSource.TOUTIAO) {
            registerToutiaoFeedClickable(nativeView);
        } else if (adSource == AdSource.KUAISHOU) {
            registerKsFeedClickable(nativeView);
        } else if (adSource == AdSource.SOUGOU) {
            registerSogouClickable(nativeView);
        } else if (adSource == AdSource.BAIDU) {
            registerBaiduClickable(nativeView);
        }
        // Baidu ads also get a plain click listener that forwards to handleClick. It replaces any
        // click listener already set on nativeView, and so does the FenveZo listener below.
        if (nativeResponse != null) {
            nativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeResponse != null) {
                        nativeResponse.handleClick(v);
                    }
                }
            });
        }
        // FenveZo ads count as shown as soon as they are registered, not when they become visible. A
        // click calls setAdClick first, then dispatchClick and onAdClick.
        if (nativeVideoResponse != null) {
            if (!exposed) {
                exposed = true;
                mChannel.dispatchShow(mContext, (JSONObject) null);
                getActionListener().onAdShow();
            }
            nativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeVideoResponse != null) {
                        nativeVideoResponse.setAdClick(mContext, v);
                        mChannel.dispatchClick(mContext, (JSONObject) null);
                        getActionListener().onAdClick();
                    }
                }
            });
        }
    }

    /**
     * Starts rendering an express ad and, in every case, arms the render timeout afterwards. The
     * timeout itself reports only for express ads.
     */
    public void render() {
        if (ttExpressAd != null) {
            ttExpressAd.render();
            // This listener reports clicks and the first show the same way as the one from
            // registerToutiaoExpressListener, but it sends no AD_RENDER_RESULT report.
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Log.i("mTTExpressResponse onAdClicked");
                    if (!isDislikeDialogShowing()) {
                        mChannel.dispatchClick(mContext, AdReportJson.buildTtExpressJson(ttExpressAd));
                        getActionListener().onAdClick();
                    } else {
                        Log.w("Dislike对话框正在展示中...");
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    Log.i("mTTExpressResponse onAdShow");
                    if (!exposed) {
                        exposed = true;
                        mChannel.dispatchShow(mContext, AdReportJson.buildTtExpressJson(ttExpressAd));
                        getActionListener().onAdShow();
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.i("mTTExpressResponse onRenderFail: " + code + msg);
                    renderFinished = true;
                    getActionListener().onExpressRenderFail("code: " + code + " msg: " + msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Log.i("mTTExpressResponse onRenderSuccess--w: " + width + " h: " + height);
                    renderFinished = true;
                    getActionListener().onExpressRenderSuccess(view, width, height);
                }
            });
        } else if (gdtExpressView != null) {
            // Only GDT video patterns get the media listener, and it is installed before render.
            if (gdtExpressView.getBoundData().getAdPatternType() == 2) {
                gdtExpressView.setMediaListener(new NativeExpressMediaListener() {
                    @Override
                    public void onVideoInit(NativeExpressADView arg0) {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_INIT", null, AdReportJson.buildYlhNativeJson(gdtExpressView.getBoundData()));
                    }

                    @Override
                    public void onVideoError(NativeExpressADView arg0, AdError arg1) {
                        HashMap<String, String> map = null;
                        if (arg1 != null) {
                            map = new HashMap<>();
                            map.put("err_code", (arg1.getErrorCode() + ""));
                            map.put("err_msg", arg1.getErrorMsg());
                        }
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_ERROR", map, AdReportJson.buildYlhNativeJson(gdtExpressView.getBoundData()));
                    }

                    // The ready report carries the duration as the SDK gives it, and the cached
                    // callback is reported as a successful video load.
                    @Override
                    public void onVideoReady(NativeExpressADView arg0, long videoDuration) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("duration", (videoDuration + ""));
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_READY", map, AdReportJson.buildYlhNativeJson(gdtExpressView.getBoundData()));
                    }

                    @Override
                    public void onVideoStart(NativeExpressADView arg0) {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_START", null, AdReportJson.buildYlhNativeJson(gdtExpressView.getBoundData()));
                    }

                    @Override
                    public void onVideoPause(NativeExpressADView arg0) {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_PAUSE", null, AdReportJson.buildYlhNativeJson(gdtExpressView.getBoundData()));
                    }

                    @Override
                    public void onVideoLoading(NativeExpressADView arg0) {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_LOADING", null, AdReportJson.buildYlhNativeJson(gdtExpressView.getBoundData()));
                    }

                    @Override
                    public void onVideoComplete(NativeExpressADView arg0) {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_COMPLETE", null, AdReportJson.buildYlhNativeJson(gdtExpressView.getBoundData()));
                    }

                    @Override
                    public void onVideoPageClose(NativeExpressADView arg0) {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_PAGE_CLOSE", null, AdReportJson.buildYlhNativeJson(gdtExpressView.getBoundData()));
                    }

                    @Override
                    public void onVideoPageOpen(NativeExpressADView arg0) {
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_PAGE_OPEN", null, AdReportJson.buildYlhNativeJson(gdtExpressView.getBoundData()));
                    }

                    @Override
                    public void onVideoCached(NativeExpressADView arg0) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("success", AdConstants.ENABLED_VALUE);
                        AdReportJson.reportAdEvent(mContext, mChannel, "VIDEO_LOAD_RESULT", map, AdReportJson.buildYlhNativeJson(gdtExpressView.getBoundData()));
                    }
                });
            }
            gdtExpressView.render();
        } else {
            // Every other ad, including KS feed, Sogou and styled Baidu, is given success after
            // 200 ms with a null view and sizes of -1. This also marks the render done, so the
            // timeout stays quiet.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    renderFinished = true;
                    getActionListener().onExpressRenderSuccess(null, -1, -1);
                }
            }, 200);
        }

        startRenderTimeout();
    }

    /**
     * 设置下载监听
     * */
    public void setAppDownloadListener(FenveZoAppDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * 设置事件交互监听
     * */
    public void setNativeActionListener(NativeActionListener listener) {
        this.mListener = listener;
    }

    /**
     * Same as the two-argument form with isShowAsActivity false.
     */
    public void setTTCustomDislikeDialog(FenvezoTTDislikeDialogAbstract dialog) {
        setTTCustomDislikeDialog(dialog, false);
    }

    /**
     * Dismisses any current dialog and then uses the given one. For null it builds a
     * TTDislikeDialog from the express filter words. initDislikeDialog then hooks the dialog to
     * the ad.
     */
    public void setTTCustomDislikeDialog(FenvezoTTDislikeDialogAbstract dialog, boolean isShowAsActivity) {
        // disable default dislike dialog setting
        useDefaultDislike = false;
        // reset dislike dialog
        if (dislikeDialog != null) {
            dislikeDialog.dismiss();
        }
        if (dialog == null) {
            dislikeDialog = new TTDislikeDialog(mContext, getTTDislikeMenuItemList(), isShowAsActivity);
        } else {
            dislikeDialog = dialog;
        }
        initDislikeDialog();
    }

    /**
     * Marks the SDK dislike UI as preferred and dismisses any current dialog. The dialog reference
     * is kept, so initDislikeDialog still installs that dialog when one is held.
     */
    public void setTTDefaultDislikeDialog() {
        useDefaultDislike = true;

        if (dislikeDialog != null) {
            dislikeDialog.dismiss();
        }

        initDislikeDialog();
    }

    /**
     * Does nothing without a Toutiao express ad. useActivity holds only when the default dislike
     * is wanted and mContext is an Activity. Without useActivity, a missing dialog is built. A
     * held dialog gets the callback and is passed to the SDK. Only with no dialog and useActivity
     * does the SDK's Activity dislike callback run. For example, asking for the default with an
     * Application context builds a TTDislikeDialog.
     */
    private void initDislikeDialog() {
        if (ttExpressAd == null) {
            return;
        } else {
            boolean useActivity = useDefaultDislike && mContext instanceof Activity;
            if (!useActivity && dislikeDialog == null) {
                dislikeDialog = new TTDislikeDialog(mContext, getTTDislikeMenuItemList(), false);
            }
            if (dislikeDialog != null) {
                dislikeDialog.callback = new FenvezoTTDislikeDialogAbstract.DislikeCallback() {
                    @Override
                    public void onReasonSelected(String reason) {
                        onDislikeSelected(AdReportJson.buildTtExpressJson(ttExpressAd), reason);
                    }
                };
                ttExpressAd.setDislikeDialog(dislikeDialog);
            } else if (useActivity) {
                // Cancel and refuse do nothing; only a chosen item closes the ad, with its text as
                // the reason.
                ttExpressAd.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        onDislikeSelected(AdReportJson.buildTtExpressJson(ttExpressAd), value);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRefuse() {

                    }
                });
            }
        }
    }

    /**
     * Reports the close with its reason when a channel exists, and tells the listener in every
     * case. The KS feed dislike and both Toutiao dislike paths share this method.
     */
    public void onDislikeSelected(JSONObject report, String reason) {
        if (mChannel != null) {
            mChannel.dispatchCloseWithDislike(mContext, report, reason);
        }
        getActionListener().onAdClose(reason);
    }

    /**
     * Lets callers mark an express render as done, which stops a pending render timeout from
     * reporting.
     */
    public void setRenderFinished(boolean flag) {
        this.renderFinished = flag;
    }

    /**
     * Posts one check after expressRenderTimeout ms. If the render has not finished and the ad is
     * an express ad, the listener gets onExpressRenderTimeout. Each render call posts a further
     * check.
     */
    private void startRenderTimeout() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!renderFinished && isExpressAd()) {
                    getActionListener().onExpressRenderTimeout();
                }
            }
        }, expressRenderTimeout);
    }

    /**
     * Static accessors that each read or write one field of the given response; the setters return
     * the value they store.
     */
    public static NativeUnifiedADData getGdtData(NativeAdsResponse response) {
        return response.gdtUnifiedData;
    }

    public static NativeExpressADView getGdtExpressView(NativeAdsResponse response) {
        return response.gdtExpressView;
    }

    public static KsFeedAd getKsFeedAd(NativeAdsResponse response) {
        return response.ksFeedAd;
    }

    public static KsNativeAd getKsNativeAd(NativeAdsResponse response) {
        return response.ksNativeAd;
    }

    public static NativeVideoResponse getNativeVideoResponse(NativeAdsResponse response) {
        return response.nativeVideoResponse;
    }

    public static NativeResponse getNativeResponse(NativeAdsResponse response) {
        return response.nativeResponse;
    }

    public static int getLastAppStatus(NativeAdsResponse response) {
        return response.lastAppStatus;
    }

    public static int getTrackedAppStatus(NativeAdsResponse response) {
        return response.trackedAppStatus;
    }

    public static TTFeedAd getTtFeedAd(NativeAdsResponse response) {
        return response.ttFeedAd;
    }

    public static TTNativeExpressAd getTtExpressAd(NativeAdsResponse response) {
        return response.ttExpressAd;
    }

    public static DspRequestInfo.DspAdItem getChannel(NativeAdsResponse response) {
        return response.mChannel;
    }

    public static boolean setExposed(NativeAdsResponse response, boolean b) {
        response.exposed = b;
        return b;
    }

    public static int setLastAppStatus(NativeAdsResponse response, int status) {
        response.lastAppStatus = status;
        return status;
    }

    public static Context getContext(NativeAdsResponse adsResponse) {
        return adsResponse.mContext;
    }

    /**
     * Runs GDT status handling for the given response, sharing that response's appStatus dedupe.
     */
    public static void forwardGdtAppStatus(NativeAdsResponse response, NativeUnifiedADData gdtData) {
        response.handleGdtAppStatus(gdtData);
    }

    /**
     * Polls the Baidu download status for the given response; the Baidu status callback goes
     * through here.
     */
    public static void pollBaiduDownload(NativeAdsResponse response) {
        response.pollBaiduDownloadStatus();
    }

    public static boolean setDownloadStarted(NativeAdsResponse response, boolean b) {
        response.downloadStarted = b;
        return b;
    }

    public static int setTrackedAppStatus(NativeAdsResponse response, int status) {
        response.trackedAppStatus = status;
        return status;
    }

    public static boolean isExposed(NativeAdsResponse response) {
        return response.exposed;
    }

    public static boolean isDownloadStarted(NativeAdsResponse response) {
        return response.downloadStarted;
    }

    public static FenveZoAppDownloadListener getDownloadListener(NativeAdsResponse response) {
        return response.downloadListener;
    }

    /**
     * Registers nativeView with the Baidu SDK and then polls once, so a download state that exists
     * at registration is handled immediately. Each status change polls again.
     */
    private void registerBaiduClickable(ViewGroup nativeView) {
        if (nativeResponse == null) {
            return;
        }

        nativeResponse.registerViewForInteraction(nativeView, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {
                Log.i("BaiduSDK NativeAd onAdClick");
                mChannel.dispatchClick(mContext, AdReportJson.buildBaiduNativeJson(nativeResponse));
                getActionListener().onAdClick();
            }

            @Override
            public void onADExposed() {
                Log.i("BaiduSDK NativeAd onADExposed");
                if (!exposed) {
                    exposed = true;
                    mChannel.dispatchShow(mContext, AdReportJson.buildBaiduNativeJson(nativeResponse));
                    getActionListener().onAdShow();
                }
            }

            @Override
            public void onADStatusChanged() {
                pollBaiduDownload(NativeAdsResponse.this);
            }
        });

        pollBaiduDownloadStatus();
    }

    /**
     * Maps the Baidu download status to reports and listener calls, for app ads only. Values 0 to
     * 100 are handled as progress; 101 to 104 lead to the download success, pause, install and
     * failure paths; anything else calls onIdle.
     */
    private void pollBaiduDownloadStatus() {
        if (nativeResponse == null || !nativeResponse.isDownloadApp()) {
            return;
        }

        // Styled Baidu ads are express ads, so they still send reports but never call
        // downloadListener.
        boolean notifyFlag = !expressAd;
        int status = nativeResponse.getDownloadStatus();
        // For example, a status of 57 forwards progress 57 and, on the first such poll, also
        // reports APP_DOWNLOAD_START.
        if (status >= 0 && status <= 100) {
            if (notifyFlag && downloadListener != null) {
                Log.i("bd download progress: " + status);
                downloadListener.onProgressUpdate(status);
            }
            if (!downloadStarted) {
                downloadStarted = true;
                AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_START", null, AdReportJson.buildBaiduNativeJson(nativeResponse));
            }
        } else {
            if (status == 101) {
                // Each result is reported once per change of appStatus, while the listener is told
                // on every poll. Two polls returning 101 send one success report but call
                // onDownloadFinished twice.
                if (appStatus != AdConstants.MODE_3) {
                    appStatus = AdConstants.MODE_3;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("success", AdConstants.ENABLED_VALUE);
                    AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_RESULT", map, AdReportJson.buildBaiduNativeJson(nativeResponse));
                }
                if (notifyFlag && downloadListener != null) {
                    Log.i("bd download success");
                    downloadListener.onDownloadFinished();
                }
            } else if (status == 102) {
                if (appStatus != AdConstants.MODE_2) {
                    appStatus = AdConstants.MODE_2;
                    AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_PAUSE", null, AdReportJson.buildBaiduNativeJson(nativeResponse));
                }
                if (notifyFlag && downloadListener != null) {
                    Log.i("bd download pause");
                    downloadListener.onDownloadPaused();
                }
            } else if (status == 103) {
                if (appStatus != AdConstants.MODE_5) {
                    appStatus = AdConstants.MODE_5;
                    AdReportJson.reportAdEvent(mContext, mChannel, "APP_INSTALL_SUCCESS", null, AdReportJson.buildBaiduNativeJson(nativeResponse));
                }

                if (notifyFlag && downloadListener != null) {
                    Log.i("bd download installed");
                    downloadListener.onInstalled();
                }
            } else if (status == 104) {
                if (appStatus != AdConstants.MODE_4) {
                    appStatus = AdConstants.MODE_4;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("success", AdConstants.DISABLED_VALUE);
                    AdReportJson.reportAdEvent(mContext, mChannel, "APP_DOWNLOAD_RESULT", map, AdReportJson.buildBaiduNativeJson(nativeResponse));
                }
                if (notifyFlag && downloadListener != null) {
                    Log.i("bd download failed");
                    downloadListener.onDownloadFailed();
                }
            } else {
                if (notifyFlag && downloadListener != null) {
                    Log.i("bd download idle");
                    downloadListener.onIdle();
                }
            }
        }
    }

    /**
     * Never returns null. With no listener set it returns a fresh no-op listener, so events that
     * arrive before setNativeActionListener are dropped, not queued.
     */
    public NativeActionListener getActionListener() {
        if (mListener != null) {
            return mListener;
        }
        return new NativeActionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose(String msg) {

            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onExpressRenderSuccess(View view, float w, float h) {

            }

            @Override
            public void onExpressRenderFail(String m) {
            }

            @Override
            public void onExpressRenderTimeout() {

            }
        };
    }


    /**
     * Callbacks through which the app hears about this ad. onAdShow fires once per instance unless
     * exposed is reset through setExposed. onAdClose receives the dislike reason or an empty
     * string. onExpressRenderSuccess gets a null view with sizes of -1 when render had no SDK step
     * to run.
     */
    public interface NativeActionListener {
        void onAdShow();

        void onAdClick();
        /**
         * @param msg : 关闭来源
         * */
        void onAdClose(String msg);
        void onError(String msg);

        /**
         * Fired by startRenderTimeout when an express render has not finished in time.
         */
        void onExpressRenderTimeout();
        void onExpressRenderSuccess(View view, float w, float h);
        void onExpressRenderFail(String m);
    }
}
