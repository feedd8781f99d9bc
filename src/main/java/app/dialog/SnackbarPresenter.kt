package app.dialog

import android.text.TextUtils
import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import p.f.a.a.y.o_2
import p.f.a.a.y.p_2
import r.a.c.c.c.b

class SnackbarPresenter(val view: View) : b {

    override fun a(snackBarParentView: View, @StringRes title: Int, length: Int, @StringRes actionRes: Int, onAction: ((View)->Unit)?) {
        val snackbar = Snackbar.i(snackBarParentView, title, length)
        // The action is wired only when both a non-zero resource and a handler are given;
        // otherwise the action view is left as created.
        if (actionRes != 0 && onAction!=null) {
            val listener = FunctionClickListener(onAction)
            val text = snackbar.b.getText(actionRes)
            val actionView =
                (snackbar.c.getChildAt(0) as SnackbarContentLayout).actionView

            // An action resource that resolves to empty text hides the button rather than showing
            // a blank one.
            if (!TextUtils.isEmpty(text)) {
                snackbar.r = true
                actionView.visibility = View.VISIBLE
                actionView.text = text

                actionView.setOnClickListener(o_2(snackbar, listener))
            }else {
                // Set visibility of button to GONE when no action text is provided.
                // Action button still exists but invisible and un-clickable.
                actionView.visibility = View.GONE
                actionView.setOnClickListener(null)
                snackbar.r = false
            }
        }

        val manager = p_2.b()
        val duration = snackbar.b()
        val callback = snackbar.n_3

        // All reads and writes of the manager's records happen under this lock, so the
        // check-then-update sequence stays atomic.
        synchronized(manager.a){
            if (manager.c(callback)) {
                // The callback is already current: just update its duration
                manager.c!!.b = duration
                // Drop its pending messages and reschedule it
                manager.b.removeCallbacksAndMessages(manager.c)
                manager.g(manager.c)
                // Nothing else is queued here; the current record keeps running with its new
                // duration.
                return
            } else if (manager.d(callback)) {
                manager.d!!.b = duration
            } else {
                // Else, we need to create a new record and queue it
                manager.d = p_2.c(duration, callback)
            }
            // When a current record exists and this check passes, the new record stays queued
            // behind it.
            if (manager.c != null && manager.a(
                    manager.c!!,
                    4
                )
            ) {
                return
            } else {
                // Otherwise clear the current record and move on
                manager.c = null
                manager.h()
                return
            }
        }
    }
}
