// Stand-in for the Baidu speech demo core's recognizer: in place of the microphone it hears the phrase the user gives through the start (device.DeviceInputs.phrase); long mode hears it when stopped.
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;

import device.DeviceInputs;

public class MyRecognizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MessageStatusRecogListener listener;
    private boolean listening;

    public MyRecognizer(Context context, MessageStatusRecogListener listener) {
        this.listener = listener;
    }

    public void start(boolean isLong) {
        if (listener == null) return;
        listening = true;
        listener.send(3, null);
        main.postDelayed(() -> {
            if (listening && listener != null) listener.send(4, "60");
        }, 300);
        if (!isLong) main.postDelayed(this::finish, 1000);
    }

    public void stop() {
        finish();
    }

    public void release() {
        listening = false;
        listener = null;
        main.removeCallbacksAndMessages(null);
    }

    private void finish() {
        if (!listening || listener == null) return;
        listening = false;
        String phrase = DeviceInputs.phrase;
        listener.send(6, phrase == null ? "" : phrase.trim());
    }
}
