/*
 * Shows short or long toasts from the application context, given either a string resource or text.
 * On API 24 and 25, before show is called, each toast's internal handler is swapped through
 * reflection for a HandlerProxy that wraps the original handler. If a field is missing or access
 * fails, the stack trace is printed and the toast is shown without the swap.
 */
package com.oblevel.sdk.news.utils

import android.content.Context
import android.os.Build
import android.os.Handler
import android.widget.Toast

import androidx.annotation.StringRes

import java.lang.reflect.Field

object ToastUtil {

    // Wraps the toast's internal handler in a HandlerProxy (used on API 24-25)
    private fun hookToast(toast: Toast) {
        try {
            // Reads the private mTN object, then its mHandler field, and replaces that handler
            // with a proxy wrapping it.
            val toastField: Field = Toast::class.java.getDeclaredField("mTN")
            toastField.isAccessible = true
            val toastTN = toastField[toast]
            val handlerMtn: Field = toastTN.javaClass.getDeclaredField("mHandler")
            handlerMtn.isAccessible = true
            // A value that is not a Handler throws ClassCastException, which the catch blocks
            // below do not handle.
            val oldHandler = handlerMtn[toastTN] as Handler
            val handlerProxy = HandlerProxy(oldHandler)
            handlerMtn[toastTN] = handlerProxy
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    fun showShortToast(context: Context, @StringRes resId: Int) {
        // Using the application context means the toast holds no reference to the caller's
        // activity.
        Toast.makeText(context.applicationContext, resId, Toast.LENGTH_SHORT).apply {
            if (Build.VERSION.SDK_INT in 24..25) {
                hookToast(this)
            }
        }.show()
    }

    fun showShortToast(context: Context, text: CharSequence) {
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).apply {
            if (Build.VERSION.SDK_INT in 24..25) {
                hookToast(this)
            }
        }.show()
    }

    fun showLongToast(context: Context, @StringRes resId: Int) {
        Toast.makeText(context.applicationContext, resId, Toast.LENGTH_LONG).apply {
            if (Build.VERSION.SDK_INT in 24..25) {
                hookToast(this)
            }
        }.show()
    }

    fun showLongToast(context: Context, text: CharSequence) {
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_LONG).apply {
            if (Build.VERSION.SDK_INT in 24..25) {
                hookToast(this)
            }
        }.show()
    }
}
