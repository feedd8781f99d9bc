// Stand-in for the Pangle content SDK's IDPGridListener (video grid page).
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPGridListener extends IDPWidgetListener {
    public void onDPGridItemClick(Map<String, Object> map) {
    }
}
