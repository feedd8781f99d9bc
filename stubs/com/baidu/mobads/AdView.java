// Stand-in for the Baidu ad SDK: AdView, a placeholder banner that reports ready and show once attached, and clicks.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class AdView extends RelativeLayout {
    private AdViewListener listener;

    public AdView(Context context, String slot) {
        super(context);
        addView(adsdk.Placeholder.view(context, slot), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() { public void onClick(View v) { if (listener != null) listener.onAdClick(new JSONObject()); } });
    }

    public void setListener(AdViewListener l) { listener = l; }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) { listener.onAdReady(this); listener.onAdShow(new JSONObject()); }
    }

    public void destroy() { listener = null; }
}
