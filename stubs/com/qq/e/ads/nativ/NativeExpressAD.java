// Stand-in for the GDT (Tencent) ad SDK: NativeExpressAD, whose load returns the count of placeholder express views asked.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final String slot;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String slot, NativeExpressADListener listener) {
        this.context = context; this.slot = slot; this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) { }
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) { }
    public void setVideoOption(VideoOption option) { }

    public void loadAD(final int count) {
        adsdk.Placeholder.post(new Runnable() {
            public void run() {
                List<NativeExpressADView> views = new ArrayList<>();
                for (int i = 0; i < count; i++) views.add(new NativeExpressADView(context, slot, i, listener));
                listener.onADLoaded(views);
            }
        });
    }

    public interface NativeExpressADListener {
        void onADClicked(NativeExpressADView view);
        void onADCloseOverlay(NativeExpressADView view);
        void onADClosed(NativeExpressADView view);
        void onADExposure(NativeExpressADView view);
        void onADLeftApplication(NativeExpressADView view);
        void onADLoaded(List<NativeExpressADView> views);
        void onADOpenOverlay(NativeExpressADView view);
        void onNoAD(AdError error);
        void onRenderFail(NativeExpressADView view);
        void onRenderSuccess(NativeExpressADView view);
    }
}
