// Stand-in for the Umeng push SDK's PushAgent: registering hands out a device token; a push message the user gives through the start (device.DeviceInputs) reaches the registered click handler.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import device.DeviceInputs;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UmengNotificationClickHandler clickHandler;
    private String deviceToken;
    private boolean enabled = true;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        }
        final String token = deviceToken;
        main.post(() -> callback.onSuccess(token));
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
        DeviceInputs.pushReceiver = () -> main.post(this::deliverPending);
        if (DeviceInputs.pushMessage != null) main.post(this::deliverPending);
    }

    public void enable(final IUmengCallback callback) {
        enabled = true;
        main.post(callback::onSuccess);
    }

    public void disable(final IUmengCallback callback) {
        enabled = false;
        main.post(callback::onSuccess);
    }

    public void onAppStart() {
    }

    private void deliverPending() {
        Map<String, String> pending = DeviceInputs.pushMessage;
        if (pending == null || clickHandler == null || !enabled) return;
        DeviceInputs.pushMessage = null;
        UMessage msg = new UMessage();
        Map<String, String> extra = new HashMap<>(pending);
        msg.message_id = extra.remove("message_id");
        msg.title = extra.remove("title");
        msg.text = extra.remove("text");
        msg.extra = extra;
        clickHandler.launchApp(context, msg);
    }
}
