// Stand-in for the Baidu mobads content SDK's CpuAdView: the SDK's own small-video page, shown here as a
// placeholder text naming the app and channel.
package com.baidu.mobads;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CpuAdView extends RelativeLayout {
    public CpuAdView(Context context, String appSid, int channelId) {
        super(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText("Baidu content " + appSid + " channel " + channelId);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }
}
