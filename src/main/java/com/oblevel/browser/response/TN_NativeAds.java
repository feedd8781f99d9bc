/*
 * Wraps one native ad: it extends BaseItem and keeps an Android View, the NativeAdsResponse SDK
 * object, a list of dislike reasons, and flags for dislike posting and impression reporting.
 * Accessors read and assign fields directly with no checks.
 */
package com.oblevel.browser.response;

import android.view.View;

import com.fenvezo.polyunion.view.NativeAdsResponse;
import com.oblevel.browser.request.BaseItem;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TN_NativeAds extends BaseItem {

    private View view;
    /**
     * Starts true, unlike hasAdImpression which starts false, so isPostDislike() returns true for
     * a new instance until setPostDislike(false) is called.
     */
    private boolean isPostDislike = true;
    /**
     * SDK 数据对象
     */
    private NativeAdsResponse nativeAdsResponse;
    /**
     * 广告中用户不喜欢原因列表
     */
    protected List<DislikeReasonsBean> dislikeReasons;
    /**
     * 上报广告显示
     */
    private boolean hasAdImpression;

    /**
     * dislikeReasons is protected, so subclasses and classes in this package can reach it without
     * these accessors; it starts null.
     */
    public List<DislikeReasonsBean> getDislikeReasons() {
        return dislikeReasons;
    }

    public void setDislikeReasons(List<DislikeReasonsBean> dislikeReasons) {
        this.dislikeReasons = dislikeReasons;
    }

    public boolean isHasAdImpression() {
        return hasAdImpression;
    }

    public void setHasAdImpression(boolean hasAdImpression) {
        this.hasAdImpression = hasAdImpression;
    }

    public NativeAdsResponse getNativeAdsResponse() {
        return nativeAdsResponse;
    }

    public void setNativeAdsResponse(NativeAdsResponse nativeAdsResponse) {
        this.nativeAdsResponse = nativeAdsResponse;
    }

    public static class DislikeReasonsBean {
        /**
         * The only constructor takes the reason, so code must supply one; idX and selected start
         * null and false.
         */
        public DislikeReasonsBean(String reason) {
            this.reason = reason;
        }

        /**
         * SerializedName maps this field to the JSON key id under Gson, while the Java name stays
         * idX.
         */
        @SerializedName("id")
        private String idX;
        private String reason;
        private boolean selected;

        public String getIdX() {
            return idX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Prints idX and reason only; selected is left out, so two entries differing only in
         * selection print alike.
         */
        @Override
        public String toString() {
            return "DislikeReasonsBean{" +
                    "idX='" + idX + '\'' +
                    ", reason='" + reason + '\'' +
                    '}';
        }
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isPostDislike() {
        return isPostDislike;
    }

    public void setPostDislike(boolean postDislike) {
        isPostDislike = postDislike;
    }
}
