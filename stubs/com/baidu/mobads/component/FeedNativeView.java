// Stand-in for the Baidu ad SDK: FeedNativeView, a frame showing a placeholder for the ad data set on it.
package com.baidu.mobads.component;

import android.content.Context;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.XAdNativeResponse;

public class FeedNativeView extends RelativeLayout {
    public FeedNativeView(Context context) { super(context); }

    public void setAdData(XAdNativeResponse data) {
        addView(adsdk.Placeholder.view(getContext(), data.getTitle()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
