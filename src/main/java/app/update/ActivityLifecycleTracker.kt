/*
 * Ties the update flow to app visibility. A pause records the time in UpdateManager and, when a
 * download is configured and the update is silent or unspecified, starts a 30-second install
 * countdown that ticks each second. A resume clears the time and cancels the countdown.
 */
package app.update

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        Log.e("OblevelUpdate", "onActivityPaused")

        // DownloadListener2 compares this timestamp against 30000 ms to decide whether a finished
        // download installs right away.
        UpdateManager.lastPauseTime = System.currentTimeMillis()

        activity?.applicationContext?.let { c ->
            if (UpdateManager.downloadTask != null && (UpdateManager.updateBean == null || UpdateManager.updateBean?.isSilent == true)) {
                // 倒计时结束后安装
                UpdateManager.countDownTimer = InstallCountDownTimer(UpdateManager, c, 30 * 1000, 1000).start()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        Log.e("OblevelUpdate", "onActivityResumed")
        // Zero marks the app as foreground, which makes the completion check skip installing.
        UpdateManager.lastPauseTime = 0L

        UpdateManager.countDownTimer?.cancel()
    }
}
