/*
 * A splash entry that sets the ad slot id and turns the splash ad on only when the config switch
 * equals 1, both before startSplash reads them.
 */
package com.oblevel.browser;

import android.os.Bundle;

import com.oblevel.browser.manager.ConfigManager;

public class Activity_Splash_ForSearch extends BaseSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adSlotId = AppPreferences.splashAdSlotId;
        hasSplashAd = ConfigManager.getInstance(this).getConfig().getSplash_on_off_2() == 1;
        startSplash();
    }
}
