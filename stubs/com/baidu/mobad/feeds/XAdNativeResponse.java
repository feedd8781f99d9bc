// Stand-in for the Baidu ad SDK: XAdNativeResponse, a placeholder image feed ad for the slot; registering reports exposure, handleClick the click.
package com.baidu.mobad.feeds;

import android.view.View;

import java.util.Collections;
import java.util.List;

public class XAdNativeResponse implements NativeResponse {
    private final String slot;
    private final int index;
    private AdInteractionListener listener;

    public XAdNativeResponse(String slot, int index) { this.slot = slot; this.index = index; }

    public boolean isDownloadApp() { return false; }
    public String getTitle() { return adsdk.Placeholder.title(slot, index); }
    public String getDesc() { return adsdk.Placeholder.desc(slot); }
    public String getIconUrl() { return adsdk.Placeholder.imageUrl(slot); }
    public String getImageUrl() { return adsdk.Placeholder.imageUrl(slot); }
    public String getBaiduLogoUrl() { return ""; }
    public String getAdLogoUrl() { return ""; }
    public String getBrandName() { return "广告"; }
    public String getAdMaterialType() { return MaterialType.NORMAL.getValue(); }
    public MaterialType getMaterialType() { return MaterialType.NORMAL; }
    public List<String> getMultiPicUrls() { return Collections.emptyList(); }
    public String getECPMLevel() { return ""; }
    public String getAppPackage() { return ""; }
    public String getAppVersion() { return ""; }
    public long getAppSize() { return 0; }
    public int getDownloadStatus() { return -1; }
    public String getVideoUrl() { return ""; }
    public int getDuration() { return 0; }

    public void registerViewForInteraction(View view, AdInteractionListener l) {
        listener = l;
        adsdk.Placeholder.post(new Runnable() { public void run() { if (listener != null) listener.onADExposed(); } });
    }

    public void handleClick(View view) { if (listener != null) listener.onAdClick(); }
}
