package app.dialog

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import r.a.c.c.c.b

class SnackbarPresenter(val view: View) : b {

    override fun a(snackBarParentView: View, @StringRes title: Int, length: Int, @StringRes actionRes: Int, onAction: ((View)->Unit)?) {
        val snackbar = Snackbar.make(snackBarParentView, title, length)
        // The action is wired only when both a non-zero resource and a handler are given;
        // otherwise the action view is left as created.
        if (actionRes != 0 && onAction!=null) {
            val listener = FunctionClickListener(onAction)
            val text = snackbar.context.getText(actionRes)
            // An action resource that resolves to empty text hides the button rather than showing
            // a blank one: Material sets the action view GONE and un-clickable then. A click on the
            // action runs the handler and dismisses the snackbar.
            snackbar.setAction(text, listener)
        }

        // Material's SnackbarManager shows it, or queues it behind the one currently shown, or
        // updates the duration of this one when it is already current.
        snackbar.show()
    }
}
