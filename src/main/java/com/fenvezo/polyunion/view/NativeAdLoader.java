/*
 * Starts one native-ad request against the single DSP source described by a DspAdItem, using
 * sizes, counts and video and download preferences copied from an AdRequestConfig. The constructor
 * does all the work: it checks the slot id, copies settings into public fields, marks the request
 * time and builds the SDK request that matches the item's ad source. Each request gets a listener
 * holding this loader. Those listeners read context, adInfo, realPkg, videoOption and videoVoiceOn
 * from here, fill adList, and finish through nativeAd by delivering ads or calling requestNextDsp.
 * Sogou requests go through loadSougouAd, which handles its callbacks inline.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvezo.polyunion.bean.DspRequestInfo;
import com.fenvezo.polyunion.util.SdkConfig2;
import com.fenvezo.union.API;
import com.fenvezo.union.NativeVideoAd;
import com.fenvezo.union.VideoLayoutType;
import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.opensdk.SGAdError;
import com.sogou.feedads.api.opensdk.SGAdNative;
import com.sogou.feedads.api.opensdk.SGFeedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads Native ad, calls native ad interfaces.
 **/

public class NativeAdLoader {
  
  /**
   * Starts as ALWAYS and is overwritten from the request config once the slot check passes; WIFI
   * and ALWAYS both count as autoplay in the on/off mappings below.
   */
  public AdRequestConfig.VideoAutoPlayPolicy videoAutoPlayPolicy = AdRequestConfig.VideoAutoPlayPolicy.ALWAYS;
  
  public Context context;
  /**
   * Tied to the main looper and created before the slot check; TTFeedListener posts its callbacks
   * through it.
   */
  public Handler mainHandler;
  public NativeAd nativeAd;
  
  public AdRequestConfig requestConfig;
  public BaiduNativeManager baiduManager;
  public NativeUnifiedAD gdtUnifiedAd;
  public NativeExpressAD gdtExpressAd;

  public NativeVideoAd nativeVideoAd;
  public String slotId;
  /**
   * Replaced with a new list by most listeners on load, while KsNativeAdListener, TTFeedListener
   * and NativeVideoListener append to the list created in this constructor.
   */
  public List<NativeAdsResponse> adList;
  public DspRequestInfo.DspAdItem adInfo;

  /* feed ad size */
  public int widthPx, heightPx;
  /**
   * The dp sizes feed the Toutiao express accepted size and the GDT ADSize, and the px sizes feed
   * the Toutiao feed image size.
   */
  public int heightDp = 0, widthDp = 0;
  /**
   * Kuaishou requests cap this at 5; the other sources pass it unchanged.
   */
  public int adCount = 1;
  public String realPkg;  // real app package name
  public boolean videoVoiceOn = false;
  /**
   * Set true before the slot check and then replaced from the request config; it only reaches the
   * GDT unified video option.
   */
  public boolean adDetailPageEnabled;
  /**
   * Chooses confirmation only on mobile networks for Baidu, and Default rather than NOConfirm for
   * GDT.
   */
  public boolean downloadConfirm;
  /**
   * Taken from adInfo.isStyled(); selects the express or self-render request for Toutiao, GDT and
   * Kuaishou, and whether Sogou loads at all.
   */
  public boolean expressMode = false;
  /**
   * Assigned only in the GDT unified branch, where GdtUnifiedAdListener later passes it to each
   * converted ad.
   */
  public VideoOption videoOption;

  public NativeAdLoader(Context context, NativeAd nativeAd, DspRequestInfo.DspAdItem adInfo, AdRequestConfig requestConfig) {
    this.realPkg = "";
    this.adDetailPageEnabled = true;
    this.mainHandler = new Handler(Looper.getMainLooper());
    // A null or blank slot id fails straight to onAdFailed without trying another DSP, and
    // context, adInfo, nativeAd and the other fields set below are then left unset.
    if (adInfo.getSlotId() == null || "".equals(adInfo.getSlotId().trim())) {
      nativeAd.listener.onAdFailed("adslotid is null");
      return;
    }

    this.requestConfig = requestConfig;
    this.realPkg = requestConfig.getRealPkg();
 
    this.adInfo = adInfo;
    this.context = context;
    this.nativeAd = nativeAd;

    this.widthPx = requestConfig.getWidthPX();
    this.heightPx = requestConfig.getHeightPX();
    this.heightDp = requestConfig.getHeightDp();
    this.widthDp = requestConfig.getWidthDp();
    this.expressMode = adInfo.isStyled();

    this.videoAutoPlayPolicy = requestConfig.getVideoAutoPlayPolicy();
    this.slotId = adInfo.getSlotId();
    this.adList = new ArrayList<>();
 
    this.adCount = requestConfig.getRequestAdCount();
    this.videoVoiceOn = requestConfig.isVideoVoiceOn();
    this.downloadConfirm = requestConfig.confirmDownloadWhenNoWifi();
    this.adDetailPageEnabled = requestConfig.isAdDetailPageEnabled();

    // Marked just before dispatch for every source, including sources that then fall through to
    // the next DSP.
    adInfo.markRequestTime();
    switch (this.adInfo.getAdSource()) {
      case TOUTIAO:
        // Toutiao express requests autoplay unless the policy is NEVER and use the dp size; the
        // image size is the fixed 640 by 320.
        if (this.expressMode) {
          TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this.context);
          Log.i("TT NativeExpressAd setExpressViewAcceptedSize width: " + this.widthDp + "--height: " + this.heightDp);
          ttAdNative.loadNativeExpressAd(new AdSlot.Builder().setCodeId(adInfo.getSlotId()).setSupportDeepLink(true).setIsAutoPlay(this.videoAutoPlayPolicy != AdRequestConfig.VideoAutoPlayPolicy.NEVER).setAdCount(this.adCount).setExpressViewAcceptedSize(this.widthDp, this.heightDp).setImageAcceptedSize(640, 320).build(), new TTExpressAdListener(this));
        } else {
          // Toutiao feed requests use the px image size, vertical orientation and fixed reward and
          // user fields.
          TTAdSdk.getAdManager().createAdNative(this.context).loadFeedAd(new AdSlot.Builder().setCodeId(adInfo.getSlotId()).setImageAcceptedSize(this.widthPx, this.heightPx).setSupportDeepLink(true).setAdCount(this.adCount).setRewardName("金币").setRewardAmount(3).setUserID("").setOrientation(TTAdConstant.VERTICAL).setMediaExtra("").build(), new TTFeedListener(this));
        }
        break;
      case FENVEZO:
        // The channel is turned into a string by concatenation with "". The NativeVideoAd is
        // configured with autoplay, voice and a NativeVideoListener, which later fills adList.
        API api = new API(this.adInfo.getChannel() + "", this.adInfo.getAppId(), this.adInfo.getSlotId(), this.adInfo.getCriteriaId(), this.adInfo.getSearchId());
        nativeVideoAd = new NativeVideoAd(this.context, VideoLayoutType.Normal, this.adInfo.getInfoAppId(), this.adInfo.getInfoSlotId(), this.realPkg, api);
        nativeVideoAd.setAutoPlay(this.videoAutoPlayPolicy != AdRequestConfig.VideoAutoPlayPolicy.NEVER);
        nativeVideoAd.setVoiceOn(this.videoVoiceOn);
        nativeVideoAd.setListener(new NativeVideoListener(this));
        break;
      case BAIDU:
        this.baiduManager = new BaiduNativeManager(this.context, this.adInfo.getSlotId());
        // Parameters supplied by the caller win; only when they are absent does downloadConfirm
        // choose between confirm-on-mobile and never.
        RequestParameters requestParameters = this.requestConfig.getBaiduNativeRequestParameters();
        if (requestParameters == null) {
          requestParameters = new RequestParameters.Builder()
              .downloadAppConfirmPolicy(this.downloadConfirm ? RequestParameters.DOWNLOAD_APP_CONFIRM_ONLY_MOBILE : RequestParameters.DOWNLOAD_APP_CONFIRM_NEVER)
              .build();
        }
        this.baiduManager.loadFeedAd(requestParameters, new BaiduFeedListener(this));
        break;
      case GDT:
        Log.i("gdt request count : " + this.adCount);
        if (this.expressMode) {
          // gdt express ad
          GdtExpressAdListener gdtListener = new GdtExpressAdListener(this);
          int videoPlayPolicy;
          // A heightDp of 0 is replaced by -2 in the ADSize, while the width is always widthDp.
          this.gdtExpressAd = new NativeExpressAD(this.context, new ADSize(this.widthDp, this.heightDp == 0 ? -2 : this.heightDp), this.adInfo.getSlotId(), gdtListener);
          // Play policy is AUTO unless NEVER. The AutoPlayPolicy switch below maps WIFI, ALWAYS
          // and NEVER one to one with ALWAYS as the fallback, and autoplay is muted when voice is
          // off.
          videoPlayPolicy = this.videoAutoPlayPolicy != AdRequestConfig.VideoAutoPlayPolicy.NEVER ? VideoOption.VideoPlayPolicy.AUTO : VideoOption.VideoPlayPolicy.MANUAL;
          this.gdtExpressAd.setVideoPlayPolicy(videoPlayPolicy);
          this.gdtExpressAd.setDownAPPConfirmPolicy(this.downloadConfirm ? DownAPPConfirmPolicy.Default : DownAPPConfirmPolicy.NOConfirm);
          int autoPlayPolicy;
          switch (videoAutoPlayPolicy) {
            case WIFI: autoPlayPolicy = VideoOption.AutoPlayPolicy.WIFI; break;
            case ALWAYS: autoPlayPolicy = VideoOption.AutoPlayPolicy.ALWAYS; break;
            case NEVER: autoPlayPolicy = VideoOption.AutoPlayPolicy.NEVER; break;
            default: autoPlayPolicy = VideoOption.AutoPlayPolicy.ALWAYS; break;
          }
          gdtExpressAd.setVideoOption(new VideoOption.Builder()
              .setAutoPlayPolicy(autoPlayPolicy)
              .setAutoPlayMuted(!videoVoiceOn)
              .build());
          // Requests adCount ads; results arrive in GdtExpressAdListener.onADLoaded.
          this.gdtExpressAd.loadAD(this.adCount);
        } else {
          // gdt unified ad
          this.gdtUnifiedAd = new NativeUnifiedAD(this.context, this.adInfo.getSlotId(), new GdtUnifiedAdListener(this));
          int videoPlayPolicy = this.videoAutoPlayPolicy != AdRequestConfig.VideoAutoPlayPolicy.NEVER ? VideoOption.VideoPlayPolicy.AUTO : VideoOption.VideoPlayPolicy.MANUAL;
          this.gdtUnifiedAd.setVideoPlayPolicy(videoPlayPolicy);
          this.gdtUnifiedAd.setDownAPPConfirmPolicy(this.downloadConfirm ? DownAPPConfirmPolicy.Default : DownAPPConfirmPolicy.NOConfirm);
          int autoPlayPolicy;
          switch (videoAutoPlayPolicy) {
            case WIFI: autoPlayPolicy = VideoOption.AutoPlayPolicy.WIFI; break;
            case ALWAYS: autoPlayPolicy = VideoOption.AutoPlayPolicy.ALWAYS; break;
            case NEVER: autoPlayPolicy = VideoOption.AutoPlayPolicy.NEVER; break;
            default: autoPlayPolicy = VideoOption.AutoPlayPolicy.ALWAYS; break;
          }
          // Kept in the field rather than set on gdtUnifiedAd, because the listener applies it to
          // each converted ad.
          videoOption = new VideoOption.Builder()
              .setAutoPlayMuted(!videoVoiceOn)
              .setAutoPlayPolicy(autoPlayPolicy)
              .setNeedProgressBar(false) // 设置播放器的底部进度条是否显示
              .setEnableUserControl(false) // 设置播放时是否可以手动控制开始或暂停
              .setEnableDetailPage(adDetailPageEnabled) // 设置视频广告是否可点击到详情页播放
              .build();
          this.gdtUnifiedAd.setVideoADContainerRender(1);//设置视频类广告的容器渲染方式
          // Issued last, after videoOption is assigned, so the listener never reads it unset for
          // this request.
          this.gdtUnifiedAd.loadData(this.adCount);
        }
        break;
      case KUAISHOU:
        if (this.expressMode) {
          KsLoadManager manager = KsAdSDK.getLoadManager();
          if (manager != null) {
            // The slot id must be a decimal number here, or Long.parseLong throws. The count is
            // min(adCount, 5), so 8 requests 5 and 3 requests 3.
            manager.loadConfigFeedAd(new KsScene.Builder(Long.parseLong(this.adInfo.getSlotId())).adNum(this.adCount < 5 ? this.adCount : 5).build(), new KsFeedListener(this));
          } else {
            // A missing load manager skips to the next DSP without recording a source failure.
            nativeAd.requestNextDsp("KsAdSDK.getAdManager() == null");
          }
        } else {
          KsLoadManager manager = KsAdSDK.getLoadManager();
          if (manager != null) {
            manager.loadNativeAd(new KsScene.Builder(Long.parseLong(this.adInfo.getSlotId())).adNum(this.adCount < 5 ? this.adCount : 5).build(), new KsNativeAdListener(this));
          } else {
            nativeAd.requestNextDsp("KsAdSDK.getAdManager() == null");
          }
        }
        break;
      case SOUGOU:
        // 搜狗sdk
        if (this.requestConfig.getSougouAdTemplates() == null || this.requestConfig.getSougouAdTemplates().size() == 0) {
          Log.e("请求搜狗SDK广告必须调用new AdRequestConfig.Builder().addSougouAdTemplate设置广告样式，addSougouAdTemplate可以调用多次设置接收多个广告样式");
          nativeAd.requestNextDsp("请求搜狗SDK广告必须调用new AdRequestConfig.Builder().addSougouAdTemplate设置广告样式");
          return;
        }
        if (!(this.context instanceof Activity)) {
          Log.e("请求搜狗SDK模板广告必须传入Activity类型Context");
          nativeAd.requestNextDsp("请求搜狗SDK模板广告必须传入Activity类型Context");
          return;
        }
        // Only express mode issues a Sogou request; otherwise the branch ends after the checks.
        if (this.expressMode) {
          this.loadSougouAd();
        }
        break;
      default:
        // Any other source goes straight to the next DSP.
        nativeAd.requestNextDsp("不可用的dsp广告位");
        break;
    }
  }

  /**
   * Builds a Sogou client with the app id as pid and the slot id as mid, adds the templates in
   * order and fetches feed ads. The callbacks handle results like the other listeners, except that
   * success reports carry no detail JSON.
   */
  public final void loadSougouAd() {
    // 请求信息流广告
    final Context applicationContext = context.getApplicationContext();
    AdClient.Builder builder = AdClient.newClient(applicationContext)
        .pid(adInfo.getAppId())
        .mid(adInfo.getSlotId());

    List<Integer> adTemplates = requestConfig.getSougouAdTemplates();
    // Tolerates a null template list, although the constructor has already required a non-empty
    // one.
    for (int i = 0; adTemplates != null && i < adTemplates.size(); i++) {
      builder = builder.addAdTemplate(adTemplates.get(i));
    }

    AdClient adClient = builder.create();
    // Both detail-page and autoplay audio are muted when voice is off. The policy maps NEVER to
    // NEVER, WIFI to WIFI, and anything else to ALWAYS.
    com.sogou.feedads.api.opensdk.VideoOption videoOption = new com.sogou.feedads.api.opensdk.VideoOption.Builder()
        .setDetailPageMuted(!requestConfig.isVideoVoiceOn())
        .setAutoPlayMuted(!requestConfig.isVideoVoiceOn())
        .setAutoPlayPolicy(
            videoAutoPlayPolicy == AdRequestConfig.VideoAutoPlayPolicy.NEVER ?
                com.sogou.feedads.api.opensdk.VideoOption.AutoPlayPolicy.NEVER : (
                videoAutoPlayPolicy == AdRequestConfig.VideoAutoPlayPolicy.WIFI ?
                    com.sogou.feedads.api.opensdk.VideoOption.AutoPlayPolicy.WIFI : com.sogou.feedads.api.opensdk.VideoOption.AutoPlayPolicy.ALWAYS
            )
        ).build();

    // The cast relies on the constructor's instanceof Activity check before this method is called.
    adClient.with((Activity)context)
        .setExtraData(requestConfig.getSougouExtraDatas())
        .setVideoOption(videoOption)
        .isShowNotifyDownLoadStatus(SdkConfig2.isShowSgNotifyDownloadStatus())
        .fetchSGFeedAd(new SGAdNative.SGFeedAdListener() {
      @Override
      public void onError(SGAdError error) {
        Log.i("SG NativeExpressAd onError");
        // A null error gives null code and message and "onError: null"; otherwise code and message
        // are joined with no separator.
        adInfo.dispatchSourceFailure(context, error == null ? null : String.valueOf(error.getErrorCode()),
                                     error == null ? null : error.getErrorMessage(),
                                     "onError: " + (error == null ? "null" : error.getErrorCode() + error.getErrorMessage()));
        nativeAd.requestNextDsp("onError: " + (error == null ? "null" : error.getErrorCode() + error.getErrorMessage()));
      }

      @Override
      public void onSGFeedLoad(List<SGFeedAd> sgFeedAdList) {
        if (sgFeedAdList == null || sgFeedAdList.size() == 0) {
          adInfo.dispatchSourceFailure(context, null, "Null or empty ad list",
                                       "onSGFeedLoad sgFeedAdList null");
          nativeAd.requestNextDsp("onSGFeedLoad sgFeedAdList null");
          return;
        }
        Log.i("SG NativeExpressAd onSGFeedLoad");
        // A fresh list per batch, as in most listeners.
        adList = new ArrayList<>();

        for (SGFeedAd ad : sgFeedAdList) {
          if (ad == null) {
            continue;
          }
          NativeAdsResponse response = NativeAdsResponse.createFromSogou(context, ad, adInfo, realPkg);
          if (response == null) {
            continue;
          }
          adList.add(response);
          // Reported once per converted ad, with null detail since no Sogou JSON builder is used.
          adInfo.dispatchSourceSuccess(context, null);
        }
        if (adList.isEmpty()) {
          adInfo.dispatchSourceFailure(context, null, "No convertible ad",
                                       "onSGFeedLoad no valid ad");
          nativeAd.requestNextDsp("onSGFeedLoad no valid ad");
          return;
        }
        // The response monitor fires once per batch, after the per-ad success reports.
        nativeAd.sendResMonitor(true, "", "");
        nativeAd.listener.onAdReady((ArrayList<NativeAdsResponse>) adList);
      }
    });
  }
}
