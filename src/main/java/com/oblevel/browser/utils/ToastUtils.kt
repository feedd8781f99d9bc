/*
 * Reuses one lazily created Toast, so each showToast call replaces the text on screen instead of
 * queueing a new toast.
 */
package com.oblevel.browser.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.oblevel.browser.AppInstance

object ToastUtils {
    private val mToast = lazy {
        Toast.makeText(AppInstance.appContext, null, Toast.LENGTH_SHORT)
    }

    val instance get() = this

    val toast: Toast get() = mToast.value

    fun showToast(text: String) {
        mToast.value.run {
            setText(text)
            // The duration is reset on every call because the shared toast is also exposed through
            // toast.
            duration = Toast.LENGTH_SHORT
            show()
        }
    }

    fun showToast(@StringRes resId: Int) {
        mToast.value.run {
            setText(resId)
            duration = Toast.LENGTH_SHORT
            show()
        }
    }
}
