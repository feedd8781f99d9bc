// Stands in for AC's browser-session AutoSave, AutoSavePeriodically and AutoSaveBackground: save the session snapshot on change (at most once per interval), periodically while in foreground and when going to background.
package mozilla.components.browser.session.storage

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class AutoSave(
    /** The session manager. */
    @JvmField val d: r.a.a.h.c,
    private val sessionStorage: r.a.a.h.e.b,
    private val minimumIntervalMs: Long
) {
    private val executor = Executors.newSingleThreadScheduledExecutor()
    @Volatile private var lastSave = 0L
    @Volatile private var pending: ScheduledFuture<*>? = null
    @Volatile private var running = false

    /** Saves now on the storage thread. */
    fun saveNow(): java.util.concurrent.Future<*> = executor.submit { save() }

    /**
     * Saves soon: at once when the interval has passed since the last save, else when it has. A
     * save that has not started yet reads the sessions later and so covers this change; one that is
     * already running may not, so another is scheduled after it.
     */
    fun triggerSave() {
        if (pending?.isDone == false && !running) return
        val wait = maxOf(0L, lastSave + minimumIntervalMs - System.currentTimeMillis())
        pending = executor.schedule({ running = true; try { save() } finally { running = false } }, wait, TimeUnit.MILLISECONDS)
    }

    private fun save() {
        lastSave = System.currentTimeMillis()
        sessionStorage.save(d.createSnapshot())
    }
}

class AutoSavePeriodically(
    private val autoSave: AutoSave,
    private val scheduler: ScheduledExecutorService,
    private val interval: Long,
    private val unit: TimeUnit
) : LifecycleEventObserver {
    private var task: ScheduledFuture<*>? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> if (task == null) {
                task = scheduler.scheduleWithFixedDelay({ autoSave.triggerSave() }, interval, interval, unit)
            }
            Lifecycle.Event.ON_STOP -> { task?.cancel(false); task = null }
            else -> {}
        }
    }
}

class AutoSaveBackground(private val autoSave: AutoSave) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) autoSave.saveNow()
    }
}
