// Stand-in for the Pangle (TT) ad SDK: TTInteractionAd.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTInteractionAd {
    public void showInteractionAd(Activity activity) { }
}
