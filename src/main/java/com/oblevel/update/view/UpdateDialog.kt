package com.oblevel.update.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.oblevel.update.R

/**
 * The new-version dialog: shows the version as its title and the update message, and hands the
 * user's choice to the listener (update, or cancel). Either button closes the dialog.
 */
class UpdateDialog(
    context: Context,
    theme: Int,
    private val title: String,
    private val message: String,
    private val listener: Listener
) : AppCompatDialog(context, theme), View.OnClickListener {

    interface Listener {
        fun onUpdate()
        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common)
        findViewById<TextView>(R.id.title)?.text = title
        findViewById<TextView>(R.id.message)?.text = message
        findViewById<View>(R.id.input)?.visibility = View.GONE
        findViewById<TextView>(R.id.confirm)?.run {
            setText(R.string.update_now)
            setOnClickListener(this@UpdateDialog)
        }
        findViewById<View>(R.id.cancel)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
    }

    override fun onClick(view: View) {
        dismiss()
        when (view.id) {
            R.id.confirm -> listener.onUpdate()
            R.id.cancel -> listener.onCancel()
        }
    }
}
