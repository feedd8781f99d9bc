// Stand-in for the GDT (Tencent) ad SDK: UnifiedBannerView, a placeholder banner that reports receive and exposure on load and clicks.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String slot, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        addView(adsdk.Placeholder.view(activity, slot), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() { public void onClick(View v) { UnifiedBannerView.this.listener.onADClicked(); } });
    }

    public void setRefresh(int seconds) { }

    public void loadAD() {
        adsdk.Placeholder.post(new Runnable() { public void run() { listener.onADReceive(); listener.onADExposure(); } });
    }

    public void destroy() { }
}
