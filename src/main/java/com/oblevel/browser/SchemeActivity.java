/*
 * Opens as a 1-by-1 pixel window pinned to the top-left corner and finishes right away, both on
 * first launch and on each new intent. A null intent is only logged before finishing; a non-null
 * intent is not read.
 */
package com.oblevel.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import app.log.SdkLogger;


public class SchemeActivity extends Activity {
    private String tag = "SchemeActivity";
    private Context context;

    private void handleIntent(Intent intent) {
        if (null == intent) {
            SdkLogger.logInfo(tag + " intent is null will skip.");
            finish();
            return;
        }
        finish();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        SdkLogger.logInfo(tag + " onCreate().");
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_TOUCH_MODAL sends touches outside this tiny window on to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(params);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkLogger.logInfo(tag + " onResume");
    }
}
