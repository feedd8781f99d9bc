package com.oblevel.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblevel.browser.utils.LogUtils;

public class SearchBox_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored; otherwise only the action is logged.
        if(intent==null)return;
        LogUtils.log("SearchBox_Receiver : "+intent.getAction());
    }
}
