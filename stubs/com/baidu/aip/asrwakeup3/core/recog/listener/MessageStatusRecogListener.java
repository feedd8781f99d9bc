// Stand-in for the Baidu speech demo core's recognition listener: it hands the recognizer's events to the app's Handler as messages (3 = started, 4 = status text or volume level, 6 = finished with the text heard).
package com.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;
import android.os.Message;

public class MessageStatusRecogListener {
    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    public void send(int what, String text) {
        if (handler != null) handler.sendMessage(Message.obtain(handler, what, text));
    }
}
