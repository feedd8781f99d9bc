// Stand-in for the GDT (Tencent) ad SDK: NativeUnifiedAD, whose load returns the count of placeholder ads asked.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String slot;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String slot, NativeADUnifiedListener listener) { this.slot = slot; this.listener = listener; }

    public void setVideoPlayPolicy(int policy) { }
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) { }
    public void setVideoADContainerRender(int render) { }

    public void loadData(final int count) {
        adsdk.Placeholder.post(new Runnable() {
            public void run() {
                List<NativeUnifiedADData> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) ads.add(new NativeUnifiedADData(slot, i));
                listener.onADLoaded(ads);
            }
        });
    }
}
