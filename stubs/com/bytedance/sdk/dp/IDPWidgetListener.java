// Stand-in for the Pangle content SDK's widget listener base: the callbacks the placeholder widgets fire.
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPWidgetListener {
    public void onDPRefreshFinish() {
    }

    public void onDPPageChange(int position) {
    }

    public void onDPVideoPlay(Map<String, Object> map) {
    }
}
