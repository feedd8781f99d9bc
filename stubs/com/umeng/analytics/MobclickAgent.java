// Stand-in for the Umeng analytics SDK's MobclickAgent: events are written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, ?> map) {
        Log.i("MobclickAgent", eventId + " " + map);
    }
}
