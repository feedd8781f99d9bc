// Stand-in for the Pangle content SDK's DPRefreshLayout: the frame that holds a widget's list.
package com.bytedance.sdk.dp.core.view.refresh;

import android.content.Context;
import android.widget.FrameLayout;

public class DPRefreshLayout extends FrameLayout {
    public DPRefreshLayout(Context context) {
        super(context);
    }
}
