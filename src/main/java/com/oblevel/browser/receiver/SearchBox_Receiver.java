/*
 * Broadcast receiver that logs the action of each non-null intent it receives through SdkLogger
 * and does nothing else.
 */
package com.oblevel.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.log.SdkLogger;


public class SearchBox_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent==null)return;
        SdkLogger.logInfo("SearchBox_Receiver : "+intent.getAction());
    }
}
