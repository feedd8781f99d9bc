// Stand-in for the Umeng common SDK's UMConfigure: the test-device info the about screen shows.
package com.umeng.commonsdk;

import android.content.Context;
import android.provider.Settings;

public class UMConfigure {
    /** device id and mac, as the about screen reads them. */
    public static String[] getTestDeviceInfo(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new String[]{id == null ? "" : id, "02:00:00:00:00:00"};
    }
}
