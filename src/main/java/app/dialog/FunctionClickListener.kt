/*
 * Adapts a Kotlin lambda into a View.OnClickListener that passes each clicked view on.
 */
package app.dialog

import android.view.View

class FunctionClickListener(val callback: (v:View)->Unit): View.OnClickListener {

    override fun onClick(v: View) {
        callback.invoke(v)
    }
}
