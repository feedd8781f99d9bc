package app.common.base.ui.util.ext

import android.os.SystemClock
import android.view.View

private const val FAST_CLICK_INTERVAL_MS = 500L
private var lastClickTime = 0L
private var lastClickedViewId = View.NO_ID

/** True unless the same view was clicked less than [FAST_CLICK_INTERVAL_MS] ago. */
fun isNotFastClick(view: View): Boolean {
    val now = SystemClock.elapsedRealtime()
    val fast = view.id == lastClickedViewId && now - lastClickTime < FAST_CLICK_INTERVAL_MS
    lastClickTime = now
    lastClickedViewId = view.id
    return !fast
}
