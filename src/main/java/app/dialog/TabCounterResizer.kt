/*
 * Sets the tab counter's text size from its box width once, after a layout pass; the listener
 * unregisters itself through ref.element, so that ref must already hold this listener.
 */
package app.dialog

import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import com.oblevel.browser.view.TabCounter
import kotlin.jvm.internal.Ref

class TabCounterResizer(val view: View,val ref: Ref.ObjectRef<*>,val tabCounter: TabCounter,val scale: Float) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(ref.element as ViewTreeObserver.OnGlobalLayoutListener)
        val i = (tabCounter.counterBox.width * scale).toInt()
        // A box not yet measured has width 0, so the size is left alone; e.g. width 48 with scale
        // 0.5 gives 24 px.
        if (i > 0) {
            tabCounter.counterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, i.toFloat())
        }
    }

}
