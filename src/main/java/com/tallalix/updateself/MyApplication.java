/*
 * Sets up the update monitor when the process starts: it logs the process id, then builds an
 * UpdateMonitor on this application with automatic download turned off.
 */
package com.tallalix.updateself;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.tallalix.updateself.update.UpdateMonitor;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("updateSelf", "init in MyApplication " + android.os.Process.myPid());
        int intetval = R.drawable.ic_notify_small_test;
        UpdateMonitor.Builder builder = UpdateMonitor.Builder.create((Context) this);
        builder.setApplication(this);
        // The interval passed here is a drawable resource id.
        builder.setInterval(intetval);
        builder.setAutoDownload(false);
        builder.build2();
    }
}
