package app.ui.list

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Drag handle of FavoriteAdapter: a press on the handle tells the listener that a drag starts.
 */
class FavoriteTouchListener(
    private val adapter: FavoriteAdapter,
    private val position: Int
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            adapter.listener?.onDragStart(position)
        }
        return false
    }
}
