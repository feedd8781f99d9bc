/*
 * Waits out a countdown, then installs the update if its download has finished. onFinish rebuilds
 * the task from UpdateManager's builder and hands a completed file to verifyAndInstall in
 * non-visible mode.
 */
package app.update

import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import com.liulishuo.okdownload.StatusUtil

class InstallCountDownTimer : CountDownTimer {
    private lateinit var context: Context

    constructor(
        updateManager: UpdateManager,
        context: Context,
        millisInFuture: Long,
        countDownInterval: Long
    ) : super(millisInFuture, countDownInterval) {
        this.context = context
    }

    override fun onFinish() {
        Log.e("OblevelUpdate", "onFinish")
        val task = UpdateManager.downloadTask?.build() ?: return
        // Any status other than COMPLETED when time runs out leads to no action here.
        if (StatusUtil.getStatus(task) == StatusUtil.Status.COMPLETED) {

            task.file?.let { file ->
                UpdateManager.verifyAndInstall(context, file, false)
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        Log.e("OblevelUpdate", "onTick:" + millisUntilFinished)
    }
}
