/*
 * Wraps one native video ad response from one of two SDKs and routes binding and playback calls by
 * the value of sdkSource. A source of 34 sends calls to mediaData. A source of 32 sends them to
 * nativeResponse through the XNativeView that bindVideoView creates. sdkSource starts at 0, so
 * every routed call does nothing until setSDKSource runs. Package-private setters fill in the
 * title, description, image and logo data. The public methods let the host bind a view, control
 * playback and receive events through a NativeVideoResponseListener.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.polyunion.bean.AdBean;
import com.fenvezo.polyunion.listener.NativeVideoResponseListener;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.component.XNativeView;
import com.qq.e.comm.util.AdError;

import java.io.Serializable;

import org.json.JSONArray;

public class NativeVideoResponse implements Serializable {
    private Context context;
    private com.qq.e.ads.nativ.NativeMediaADData mediaData;

    private com.baidu.mobad.feeds.NativeResponse nativeResponse;
    private NativeVideoResponseListener listener;
    private String title, desc, imageUrl, logoUrl;
    private JSONArray imageUrls;
    private int interactionType = 1;//创意类型
    private int sdkSource = 0;

    /**
     * Each constructor stores only the response object for its own path; the source number must be
     * supplied separately through setSDKSource.
     */
    NativeVideoResponse(Context context, com.qq.e.ads.nativ.NativeMediaADData data, AdBean adData) {
        this.mediaData = data;
        this.context =context;
    }

    NativeVideoResponse(Context context, NativeResponse nativeResponse, AdBean adData) {
        this.context = context;
        this.nativeResponse = nativeResponse;
    }

    void setmTitle(String mTitle) {
        this.title = mTitle;
    }

    void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Creates the video view at most once per response; the view fills the parent's width, wraps
     * its height and is added to videoParentView. A null or non-VISIBLE parent returns before
     * anything is created, so the call can be retried once the parent is shown. After a successful
     * bind, later calls only log, even with a different parent.
     */
    public void bindVideoView(Context context, ViewGroup videoParentView, boolean becomedVisibleRedo) {
        if ( null == videoParentView || videoParentView.getVisibility() != View.VISIBLE) {
            AdLog.logInfo("bindVideoView传入的视频组件父容器为null或处于不可见状态！！");
            return;
        }
        if(getSDKSource() == 34 && mediaData != null ){
            if(mediaView == null) {
                mediaView = new com.qq.e.ads.nativ.MediaView(context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mediaView.setLayoutParams(params);
                videoParentView.addView(mediaView);
                mediaData.bindView(mediaView, becomedVisibleRedo);
            }else {
                AdLog.logInfo("不可重复调用bindVideoView");
            }
        }else if(getSDKSource() == 32 && nativeResponse != null ){
            if(xNativeView == null) {
                xNativeView = new XNativeView(context);
                ViewGroup.LayoutParams params =  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                xNativeView.setLayoutParams(params);
                videoParentView.addView(xNativeView);
                xNativeView.setNativeItem(nativeResponse);
                // On this path a tap on the view is the only event wired to the listener, and it
                // is reported as a video start. getListener supplies a no-op when no listener is
                // set.
                xNativeView.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {
                    @Override
                    public void onNativeViewClick(XNativeView view) {
                        getListener().onVideoStartPlay();
                    }
                });
            }else {
                AdLog.logInfo("不可重复调用bindVideoView");
            }
        }
    }

    void setmDesc(String desc) {
        this.desc = desc;
    }

    public int getInteractionType() {
        return interactionType;
    }

    /**
     * Returns the raw response for the current source, typed as Object. Any other source value,
     * including the initial 0, gives null.
     */
    public Object getRealSDKResponse() {
        if(getSDKSource() == 34){
            return mediaData;
        }else if(getSDKSource() == 32){
            return  nativeResponse;
        }
        return null;
    }

    public int getSDKSource() {
        return sdkSource;
    }

    public String getmDesc() {
        return desc;
    }

    public String getmImageUrl() {
        return imageUrl;
    }

    public JSONArray getmImageUrls() {
        return imageUrls;
    }

    public String getmLogoUrl() {
        return logoUrl;
    }

    public String getmTitle() {
        return title;
    }

    /**
     * Only the 34 path can answer. The 32 path logs that the call is unsupported and returns
     * false, as does any other source.
     */
    public boolean isVideoLoaded() {
        if(getSDKSource() == 34 && mediaData != null){
            return mediaData.isVideoLoaded();
        }else if(getSDKSource() == 32 &&  nativeResponse != null){
            // 百度原生视频广告 不支持get isVideoLoaded
            AdLog.logInfo("百度SDK 原生视频广告不支持该接口");
        }
        return false;
    }

    public boolean isVideoPlaying() {
        if(getSDKSource() == 34 && mediaData != null){
            return mediaData.isPlaying();
        }else if(getSDKSource() == 32 &&  nativeResponse != null){
            AdLog.logInfo("百度SDK 原生视频广告不支持该接口");
        }
        return false;
    }

    /**
     * On the 34 path mediaData is destroyed and cleared, so every later routed call does nothing.
     * On the 32 path the view is only stopped, and the response is kept.
     */
    public void onDestory() {
        if(getSDKSource() == 34 && mediaData != null){
            mediaData.destroy();
            mediaData = null;
        }else if(getSDKSource() == 32 &&  nativeResponse != null){
            if(xNativeView !=null){
                xNativeView.stop();
            }
        }
    }

    /**
     * On the 32 path, pause, play and resume act on xNativeView and do nothing until bindVideoView
     * has created it. On the 34 path, pausing calls stop on the media data.
     */
    public void pauseVideo() {
        if(getSDKSource() == 34 && mediaData != null){
            mediaData.stop();
        }else if(getSDKSource() == 32 &&  nativeResponse != null){
            if(xNativeView !=null){
                xNativeView.pause();
            }
        }
    }

    public void playVideo() {
        if(getSDKSource() == 34 && mediaData != null){
            mediaData.play();
        }else if(getSDKSource() == 32 &&  nativeResponse != null){
            if(xNativeView !=null){
                xNativeView.render();
            }
        }
    }

    /**
     * Only the 34 path supports preloading; any other source is ignored without a log.
     */
    public void preloadVideo() {
        if(getSDKSource() == 34 && mediaData != null){
            mediaData.preLoadVideo();
        }
    }

    public void resumeVideo() {
        if(getSDKSource() == 34 && mediaData != null){
            mediaData.resume();
        }else if(getSDKSource() == 32 &&  nativeResponse != null){
            if(xNativeView !=null){
                xNativeView.resume();
            }
        }
    }

    /**
     * Both views are created by bindVideoView, and a non-null value is what blocks a second bind.
     */
    private com.qq.e.ads.nativ.MediaView mediaView;
    private XNativeView xNativeView;

    /**
     * A null listener is ignored. Media events are registered only when the source is already 34
     * and mediaData is present, so this must be called after setSDKSource. On the 32 path the
     * listener is only stored for the click handler.
     */
    public void setNativeVideoActionListener(NativeVideoResponseListener listener) {
        if (listener == null)
            return;
        this.listener = listener;

        if(getSDKSource() == 34 && mediaData != null){
            mediaData.setMediaListener(new com.qq.e.ads.nativ.MediaListener() {
                @Override
                public void onVideoReady(long l) {
                    listener.onVideoReady(l);
                }

                @Override
                public void onVideoStart() {
                    listener.onVideoStartPlay();
                }

                @Override
                public void onVideoPause() {
                    listener.onVideoPause();
                }

                @Override
                public void onVideoComplete() {
                    listener.onVideoPlayComplete();
                }

                // Flattens the SDK error into one text that carries its code and message.
                @Override
                public void onVideoError(AdError error) {
                    listener.onError("GDT NativeVideoAd onVideoError----error_code: " + error.getErrorCode() + " error_msg: " + error.getErrorMsg());
                }

                // Full-screen changes and button clicks are not forwarded to the listener.
                @Override
                public void onFullScreenChanged(boolean b) {

                }

                @Override
                public void onReplayButtonClicked() {

                }

                @Override
                public void onADButtonClicked() {

                }
            });
        }
    }

    /**
     * Only the 34 path can change the volume; the 32 path logs that the call is unsupported.
     */
    public void setVoiceOn(boolean on){
        if(getSDKSource() == 34 && mediaData != null){
            mediaData.setVolumeOn(on);
        }else if(getSDKSource() == 32 &&  nativeResponse != null){
            AdLog.logInfo("百度SDK 原生视频广告不支持该接口");
        }
    }


    public void setmImageUrls(JSONArray imageUrls) {
        this.imageUrls = imageUrls;
    }

    void setmImageUrl(String mImageUrl) {
        this.imageUrl = mImageUrl;
    }

    void setSDKSource(int sdkSource) {
        this.sdkSource = sdkSource;
    }

    void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    /**
     * Falls back to a no-op implementation, so internal callbacks never need a null check.
     */
    NativeVideoResponseListener getListener() {
        if (listener == null) {
            return new NativeVideoResponseListener() {
                @Override
                public void onVideoReady(long timestamp) {

                }

                @Override
                public void onVideoLoaded() {

                }

                @Override
                public void onVideoStartPlay() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoPlayComplete() {

                }

                @Override
                public void onError(String reason) {

                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClick() {

                }
            };
        }
        return listener;
    }

}
