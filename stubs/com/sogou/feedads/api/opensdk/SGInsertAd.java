// Stand-in for the Sogou feed ad SDK: SGInsertAd, a placeholder interstitial; showing it reports show.
package com.sogou.feedads.api.opensdk;

public class SGInsertAd {
    private AdInteractionListener listener;

    public void setCanClose(boolean canClose) { }
    public void setSGInsertInteractionListener(AdInteractionListener l) { listener = l; }
    public void showSGInsertView() { if (listener != null) listener.onAdShow(); }
    public void destroy() { listener = null; }

    public interface AdInteractionListener {
        void onAdClick();
        void onAdClose();
        void onAdError(SGAdError error);
        void onAdShow();
        void onAdClickDownLoad();
    }
}
