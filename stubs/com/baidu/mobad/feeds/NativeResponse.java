// Stand-in for the Baidu ad SDK: NativeResponse, a feed ad's data.
package com.baidu.mobad.feeds;

import android.view.View;

import java.util.List;

public interface NativeResponse {
    boolean isDownloadApp();
    String getTitle();
    String getDesc();
    String getIconUrl();
    String getImageUrl();
    String getBaiduLogoUrl();
    String getAdLogoUrl();
    String getBrandName();
    String getAdMaterialType();
    MaterialType getMaterialType();
    List<String> getMultiPicUrls();
    String getECPMLevel();
    String getAppPackage();
    String getAppVersion();
    long getAppSize();
    int getDownloadStatus();
    String getVideoUrl();
    int getDuration();
    void registerViewForInteraction(View view, AdInteractionListener listener);
    void handleClick(View view);

    interface AdInteractionListener {
        void onAdClick();
        void onADExposed();
        void onADStatusChanged();
    }

    enum MaterialType {
        NORMAL("normal"), VIDEO("video"), HTML("html");

        private final String value;

        MaterialType(String value) { this.value = value; }

        public String getValue() { return value; }

        public static MaterialType parse(String s) {
            for (MaterialType t : values()) if (t.value.equalsIgnoreCase(s)) return t;
            return null;
        }
    }
}
