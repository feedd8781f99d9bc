/*
 * Runs on each global layout pass of a window's decor view and compares the visible display frame
 * with the height below the frame's top. It calls the AdStateListener only when the ratio crosses
 * 0.8 in either direction.
 */
package app.browser.ui.ad

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardVisibilityListener(
    private val decorView: View,
    private val listener: AdStateListener
) : ViewTreeObserver.OnGlobalLayoutListener {
    private var visibleFrame: Rect = Rect()
    private var keyboardShown: Boolean = false
    private var lastVisibleHeight = -1
    override fun onGlobalLayout() {
        visibleFrame.setEmpty()
        decorView.getWindowVisibleDisplayFrame(visibleFrame)
        val visibleHeight = visibleFrame.bottom - visibleFrame.top
        val height = decorView.height - visibleFrame.top
        val keyboardHeight = height - visibleHeight

        if (lastVisibleHeight != keyboardHeight) {
            // Example: height 2000 and visible 1200 give a ratio of 0.6, so the flag is false and
            // the listener gets (800, true).
            val keyboardIsShown = visibleHeight / height.toDouble() > 0.8
            if (keyboardIsShown != keyboardShown) {
                listener.onStateChanged(keyboardHeight, !keyboardIsShown)
                keyboardShown = keyboardIsShown
            }
        }
        lastVisibleHeight = height
    }
}
