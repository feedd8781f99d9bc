/*
 * Acts as a process-wide holder for one reward video ad and one RewardVideoListener. Each notify
 * method forwards to the listener, or does nothing if none is set. release() drops the singleton,
 * so the next getInstance starts with no ad and no listener.
 */
package com.fenvezo.union.util;

import com.fenvezo.union.RewardVideoListener;

public class RewardVideoManager {

    public static volatile RewardVideoManager instance;

    public static boolean isReleased(){
        return instance == null;
    }

    public static RewardVideoManager getInstance(){
        if (instance == null){
            synchronized (RewardVideoManager.class){
                if (instance == null){
                    instance = new RewardVideoManager();
                }
            }
        }
        return instance;
    }

    public static void release(){
        instance = null;
    }

    public RewardVideoListener listener;
    public AdData2 ad;

    public void notifyAdClick(String url) {
        if (listener != null) {
            listener.onAdClick(url);
        }
    }

    public void notifyAdFailed(String s) {
        if (listener != null) {
            listener.onAdFailed(s);
        }
    }

    /**
     * The first ad wins. Later calls are ignored until release().
     */
    public void setAd(AdData2 ad) {
        if (this.ad != null) return;
        this.ad = ad;
    }

    public AdData2 getAd() {
        return ad;
    }

    public void notifyAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void notifyAdDismiss() {
        if (listener != null) {
            listener.onAdDismiss();
        }
    }

    public void notifyPlayCompleted() {
        if (listener != null) {
            listener.onPlayCompleted();
        }
    }

    /**
     * With an ad set, this assumes its core ad is non-null and defers to isPlayable.
     */
    public boolean isReady() {
        if (ad == null) {
            return false;
        }
        return ad.getCoreAd().isPlayable();
    }

    /**
     * As with setAd, the first listener stays until release().
     */
    public void setRewardVideoListener(RewardVideoListener listener) {
        if (this.listener != null) return;
        this.listener = listener;
    }
}
