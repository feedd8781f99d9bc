// Stands in for AC's feature-media AbstractMediaService: the service media playback runs in; the engine here plays no media in the background, so it only stays alive while started.
package mozilla.components.feature.media.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class AbstractMediaService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) stopSelf()
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_STOP = "mozac.feature.media.service.STOP"
    }
}
