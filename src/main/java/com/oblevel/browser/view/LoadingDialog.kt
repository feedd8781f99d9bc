/*
 * A non-cancelable, lightly dimmed loading dialog whose layout holds an ImageView with a frame
 * animation as its background. Only create() can build it, and create() also grabs that animation.
 * showLoading and dismissLoading show and hide the dialog and start and stop the animation with
 * it.
 */
package com.oblevel.browser.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.oblevel.browser.R

/**
 * loading 对话框
 */
class LoadingDialog private constructor(context: Context, theme: Int)
    : Dialog(context, theme) {

    fun dismissLoading() {
        super.dismiss()
        animDrawable.stop()
    }
    /**
     * Calling plain show() instead would display the dialog with its animation still stopped.
     */
    fun showLoading() {
        super.show()
        animDrawable.start()
    }

    lateinit var animDrawable: AnimationDrawable

    companion object {

        fun create(context: Context): LoadingDialog {
            val dialog = LoadingDialog(context, R.style.Full_Screen_Dialog)
            dialog.setContentView(R.layout.dialog_loading)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.window?.attributes?.gravity = Gravity.CENTER
            val lp = dialog.window?.attributes
            // The dim is applied by writing the changed attributes back to the window.
            lp?.dimAmount = 0.2f
            dialog.window?.attributes = lp

            val imageView = dialog.findViewById<View>(R.id.oblevel_loading) as ImageView
            // The ImageView's background must be an AnimationDrawable, or this cast throws.
            dialog.animDrawable = imageView.background as AnimationDrawable
            return dialog
        }
    }
}
