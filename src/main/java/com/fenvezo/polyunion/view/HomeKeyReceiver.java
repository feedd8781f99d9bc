/*
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS broadcasts and reads their reason extra. While a SplashAD
 * exists, a short home press only sets gdtFallbackPending and unregisters through
 * SplashAdLoader.unregisterHomeKeyReceiver. Otherwise a short or long press removes detailLayout
 * from the window manager and unregisters directly. Other reasons and a null detailLayout leave
 * everything untouched, and any exception inside is logged.
 */
package com.fenvezo.polyunion.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *
 * 监听Home键
 */

public class HomeKeyReceiver extends BroadcastReceiver {
	 public final SplashAdLoader owner;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("mHomeKeyReceiver onReceive action: "+action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SplashAdLoader.SYSTEM_REASON);
            try {
                if (SplashAdLoader.SYSTEM_HOME_KEY.equals(reason)) {
                    // 广点通开屏时只记录按下Home键并注销接收器
                    if(owner.gdtSplashAd!=null){
                    	owner.gdtFallbackPending = true;
                        SplashAdLoader.unregisterHomeKeyReceiver(owner);
                        // Returns before the flag update below because the helper has already set
                        // receiverUnregistered.
                        return;
                    }
                    //home key
                    if (owner.detailLayout == null) return;
                    // 详情窗口仍在显示时，按Home键直接移除
                    Log.i("receive SYSTEM_HOME_KEY,remove OAD detailWindow");
                    owner.windowManager.removeView(owner.detailLayout);
                    owner.detailLayout = null;
                    // Unregisters directly rather than through the helper, so receiverUnregistered
                    // is set at the end of the try instead.
                    owner.context.unregisterReceiver(owner.homeKeyReceiver);
                } else if (SplashAdLoader.SYSTEM_HOME_KEY_LONG.equals(reason)) {
                    //long home key
                    if (owner.detailLayout == null) return;
                    Log.i("receive SYSTEM_HOME_KEY_LONG,remove OAD detailWindow");
                    owner.windowManager.removeView(owner.detailLayout);
                    owner.detailLayout = null;
                    owner.context.unregisterReceiver(owner.homeKeyReceiver);
                } else {
                    return;
                }
                // Reached only after a detail window was removed; it keeps destroy and the helper
                // from unregistering a second time.
                owner.receiverUnregistered = true;
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

	public HomeKeyReceiver(SplashAdLoader splashAdLoader) {
		this.owner = splashAdLoader;
	}
}
