// Stand-in for the Pangle (TT) ad SDK: TTDislikeListView, the list of a custom dislike dialog.
package com.bytedance.sdk.openadsdk.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TTDislikeListView extends ListView {
    public TTDislikeListView(Context context) { super(context); }
    public TTDislikeListView(Context context, AttributeSet attrs) { super(context, attrs); }
    public TTDislikeListView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
