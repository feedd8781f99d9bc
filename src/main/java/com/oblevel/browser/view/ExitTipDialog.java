/*
 * A bottom-sheet dialog shown on exit that reports button taps and the back key to an
 * ExitListener, and can first ask the launcher to add a home-screen shortcut to Activity_Splash.
 * requestShortcut uses the pinned-shortcut API where ShortcutManagerCompat supports it, and
 * otherwise falls back to the broadcast in installShortcutLegacy. It logs an analytics event for
 * success or failure.
 */
package com.oblevel.browser.view;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.oblevel.browser.Activity_Splash;
import com.oblevel.browser.R;

import java.util.HashMap;
import java.util.Map;

import com.oblevel.browser.utils.AnalyticsUtils;

public class ExitTipDialog extends BottomSheetDialog implements View.OnClickListener {
    private ExitListener exitListener;

    public void requestShortcut(Context context) {
        try {

            // Pinning goes through the system: the shortcut id is the package name, and the
            // success callback is a broadcast to ShortcutReceiver, whose onReceive is empty.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context, Activity_Splash.class));
                // Pinned-shortcut intents must carry an action, so ACTION_VIEW is set.
                intent.setAction(Intent.ACTION_VIEW);


                ShortcutInfoCompat pinShortcutInfo =
                        new ShortcutInfoCompat.Builder(context, context.getPackageName())
                                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_logo_1024))
                                .setShortLabel(context.getString(R.string.app_name))
                                .setIntent(intent)
                                .build();

                Intent pinnedShortcutCallbackIntent =
                        new Intent(context, ShortcutReceiver.class);

                PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                        pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo,
                        successCallback.getIntentSender());
            } else {
                this.installShortcutLegacy(context);
            }

            // The ok events are logged once the request is sent, whichever path ran; they don't
            // mean the user accepted the shortcut.
            Map<String, String> params2 = new HashMap<>();
            params2.put("ShortcutType", "shortcut_send_create_ok");
            AnalyticsUtils.INSTANCE.onEventObject("shortcut", params2, false, true, false, true);
            AnalyticsUtils.INSTANCE.onEventObject("shortcut_created", null, false, true, false, true);

        } catch (Exception e){
            // An exception from either path is caught here and logged as a create error instead of
            // propagating.
            Map<String, String> params2 = new HashMap<>();
            params2.put("ShortcutType", "shortcut_send_create_err");
            AnalyticsUtils.INSTANCE.onEventObject("shortcut", params2, false, true, false, true);
        }
    }

    /**
     * Older launchers add the shortcut when they receive this INSTALL_SHORTCUT broadcast, which
     * carries a name, an icon and a launch intent for Activity_Splash.
     */
    public void installShortcutLegacy(Context mContext) {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("duplicate", false); // 不允许重复创建
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getString(R.string.app_name));
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(mContext, R.mipmap.ic_logo_1024);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        Intent mainLauncher =new Intent();
        mainLauncher.setComponent(new ComponentName(mContext, Activity_Splash.class));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainLauncher);
        mContext.sendBroadcast(shortcutIntent);
    }

    @Override
    public void onBackPressed() {
        if (exitListener != null) {
            exitListener.onExit();
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap neither exits nor dismisses.
        if (exitListener == null)
            return;
        int id=v.getId();
        // The collect button asks for the shortcut first; after that, each tap reaches onExit and
        // closes the sheet.
        if(id == R.id.exit_tip_collect){
            requestShortcut(getContext());
        }
        exitListener.onExit();
        dismiss();
    }

    protected ExitTipDialog() {
        super(null,0);
    }

    class ShortcutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    public interface ExitListener {
        void onExit();
    }
}
