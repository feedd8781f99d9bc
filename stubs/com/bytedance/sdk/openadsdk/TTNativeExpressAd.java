// Stand-in for the Pangle (TT) ad SDK: TTNativeExpressAd, a placeholder express (rendered) ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class TTNativeExpressAd {
    private final Context context;
    private final String slot;
    private View view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    public TTNativeExpressAd(Context context, String slot) { this.context = context; this.slot = slot; }

    public View getExpressAdView() {
        if (view == null) {
            view = adsdk.Placeholder.view(context, slot);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { if (listener != null) listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE); }
            });
        }
        return view;
    }
    public int getInteractionType() { return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE; }
    public int getImageMode() { return TTAdConstant.IMAGE_MODE_LARGE_IMG; }
    public void setExpressInteractionListener(ExpressAdInteractionListener l) { listener = l; }
    public void setExpressInteractionListener(AdInteractionListener l) { listener = l; }
    public void setVideoAdListener(ExpressVideoAdListener l) { }
    public void setDownloadListener(TTAppDownloadListener l) { }
    public void setCanInterruptVideoPlay(boolean b) { }
    public void setSlideIntervalTime(int ms) { }
    public List<FilterWord> getFilterWords() { return Arrays.asList(new FilterWord("1", "不感兴趣"), new FilterWord("2", "内容重复")); }
    public void setDislikeDialog(TTDislikeDialogAbstract dialog) { }
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) { dislikeCallback = callback; }

    /** Renders the placeholder: onRenderSuccess, then onAdShow. */
    public void render() {
        adsdk.Placeholder.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                listener.onRenderSuccess(getExpressAdView(), 320f, 180f);
                listener.onAdShow(getExpressAdView(), TTAdConstant.INTERACTION_TYPE_LANDING_PAGE);
            }
        });
    }
    public void showInteractionExpressAd(Activity activity) { render(); }
    public void destroy() { }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();
        void onVideoError(int code, int extra);
        void onVideoAdStartPlay();
        void onVideoAdPaused();
        void onVideoAdContinuePlay();
        void onProgressUpdate(long current, long duration);
        void onClickRetry();
        void onVideoAdComplete();
    }
}
