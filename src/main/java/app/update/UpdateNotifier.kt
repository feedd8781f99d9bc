/*
 * Lazily creates one process-wide holder for the update notification builder, the system
 * NotificationManager and an optional progress dialog. This lets all download callbacks update the
 * same notification state.
 */
package app.update

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.oblevel.update.view.ProgressDialog

class UpdateNotifier private constructor(val context: Context) {
    var progressDialog: ProgressDialog? = null

    var builder = NotificationCompat.Builder(context, "default")

    var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        @Volatile
        private var instance: UpdateNotifier? = null

        fun getInstance(context: Context): UpdateNotifier {
            return instance ?: synchronized(this) {
                // Rechecking under the lock stops two racing threads from each creating an
                // instance. Only the application context is kept.
                instance ?: UpdateNotifier(context.applicationContext).also { instance = it }
            }
        }
    }
}
