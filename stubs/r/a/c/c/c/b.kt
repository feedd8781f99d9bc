// Stands in for AC's SnackbarDelegate (obfuscated r.a.c.c.c.b), through which AC's features show a snackbar: the app's presenter implements it.
package r.a.c.c.c

import android.view.View

interface b {
    fun a(snackBarParentView: View, title: Int, length: Int, actionRes: Int, onAction: ((View) -> Unit)?)
}
