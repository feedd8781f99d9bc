// Stand-in for the GDT (Tencent) ad SDK: NativeUnifiedADData, a placeholder image ad that reports exposure when bound and clicks on its views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.AdData;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData implements AdData {
    private final String slot;
    private final int index;
    private NativeADEventListener listener;

    public NativeUnifiedADData(String slot, int index) { this.slot = slot; this.index = index; }

    public String getTitle() { return adsdk.Placeholder.title(slot, index); }
    public String getDesc() { return adsdk.Placeholder.desc(slot); }
    public String getIconUrl() { return adsdk.Placeholder.imageUrl(slot); }
    public String getImgUrl() { return adsdk.Placeholder.imageUrl(slot); }
    public List<String> getImgList() { return Collections.singletonList(getImgUrl()); }
    public int getAdPatternType() { return 1; }
    public boolean isAppAd() { return false; }
    public int getAppStatus() { return 0; }
    public int getProgress() { return 0; }
    public int getAppScore() { return 0; }
    public double getAppPrice() { return 0; }
    public long getDownloadCount() { return 0; }
    public int getECPM() { return -1; }
    public String getECPMLevel() { return ""; }
    public int getVideoDuration() { return 0; }
    public boolean equalsAdData(AdData other) { return other == this; }

    public void setNativeAdEventListener(NativeADEventListener l) { listener = l; }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) { if (listener != null) listener.onADClicked(); }
                });
            }
        }
        adsdk.Placeholder.post(new Runnable() { public void run() { if (listener != null) listener.onADExposed(); } });
    }

    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener l) {
        if (l != null) l.onVideoInit();
    }

    public void destroy() { }
    public void resume() { }
}
