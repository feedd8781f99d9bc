// Stand-in for the GDT (Tencent) ad SDK: NativeExpressADView, a placeholder express ad view; render() reports success, a click reports the click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final NativeUnifiedADData data;

    public NativeExpressADView(Context context, String slot, int index, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        this.data = new NativeUnifiedADData(slot, index);
        addView(adsdk.Placeholder.view(context, slot), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) { NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this); }
        });
    }

    public NativeUnifiedADData getBoundData() { return data; }
    public void setMediaListener(NativeExpressMediaListener l) { }

    public void render() {
        adsdk.Placeholder.post(new Runnable() {
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void destroy() { }
}
