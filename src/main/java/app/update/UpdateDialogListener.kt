package app.update

import android.app.Activity
import android.content.Intent
import com.oblevel.browser.R
import com.oblevel.update.OblevelBrowserService
import com.oblevel.update.UpdateBean
import com.oblevel.update.view.UpdateDialog

/**
 * The update dialog's choice: update starts the download service for the bean with the user's
 * agreement (the download then shows its progress through the notifier); cancel leaves it.
 */
class UpdateDialogListener(
    private val updateNotifier: UpdateNotifier,
    private val bean: UpdateBean,
    private val activity: Activity
) : UpdateDialog.Listener {

    override fun onUpdate() {
        updateNotifier.builder.setSmallIcon(R.drawable.ic_stat_browser)
        val serviceIntent = Intent(activity, OblevelBrowserService::class.java)
        serviceIntent.putExtra("updateBean", bean)
        serviceIntent.putExtra("userAgree", true)
        activity.startService(serviceIntent)
    }

    override fun onCancel() {
    }
}
