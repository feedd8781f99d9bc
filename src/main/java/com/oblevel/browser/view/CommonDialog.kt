/*
 * Shows a confirm and cancel dialog with an optional title and message. Values are given through
 * setters before the dialog is shown and are applied to the views in onCreate. Because those
 * setters only store values, they take effect only if called before the first show. Button clicks
 * are filtered by isNotFastClick and reported to the DialogClickListener. That listener is
 * lateinit, so it must be set before any button is tapped.
 */
package com.oblevel.browser.view

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Selection
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.dialog.DialogClickListener
import app.common.base.ui.util.ext.isNotFastClick
import com.oblevel.browser.R

class CommonDialog(context: Context, theme: Int) : AppCompatDialog(context, theme),
    View.OnClickListener {
    private var positiveButtonText: String? = null
    private var negativeButtonText: String? = null
    private lateinit var listener: DialogClickListener
    private var text: CharSequence? = null
    private lateinit var contentEditText: EditText
    private lateinit var contentTextView: TextView
    private lateinit var titleView: TextView
    private lateinit var submitView: TextView
    private lateinit var cancelView: TextView
    private var title: String? = null
    private var boldTitle = false

    /**
     * Stored only. A null or blank title later hides the title view, and the bold flag matters
     * only when a title is shown.
     */
    fun applyTitle(title: String, boldTitle: Boolean = false) {
        this.title = title
        this.boldTitle = boldTitle
    }

    override fun onClick(view: View?) {
        // Null views and clicks rejected by isNotFastClick are dropped before they reach the
        // listener.
        if (view == null || !isNotFastClick(view)) {
            return
        }
        when (view.id) {
            R.id.confirm -> {
                // Confirm passes the hidden input field's current text and leaves dismissal to the
                // listener. Cancel passes an empty string and dismisses here.
                listener.onClick(this, true, contentEditText.text.toString())
            }
            R.id.cancel -> {
                listener.onClick(this, false, "")
                dismiss()
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common)
        contentEditText = findViewById<EditText>(R.id.input)!!
        contentTextView = findViewById<TextView>(R.id.message)!!
        titleView = findViewById<TextView>(R.id.title)!!
        submitView = findViewById<TextView>(R.id.confirm)!!
        submitView.setOnClickListener(this)
        cancelView = findViewById<TextView>(R.id.cancel)!!
        cancelView.setOnClickListener(this)
        // Places the cursor at the end of whatever text the input field holds.
        Selection.setSelection(contentEditText.text, contentEditText.text.toString().length)
        if (!positiveButtonText.isNullOrBlank()) {
            submitView.text = positiveButtonText
        }
        if (!negativeButtonText.isNullOrBlank()) {
            // The literal text GONE hides the cancel button instead of labelling it.
            if (negativeButtonText == "GONE") {
                cancelView.visibility = View.GONE
            } else {
                cancelView.text = negativeButtonText
            }
        }
        if (!title.isNullOrBlank()) {
            titleView.text = title
            if (boldTitle) {
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
        } else {
            titleView.visibility = View.GONE
        }
        // The input field is hidden on every creation, so the dialog body can only show the
        // message.
        contentEditText.visibility = View.GONE
        if (text.isNullOrBlank()) {
            contentTextView.visibility = View.GONE
        } else {
            contentTextView.text = text
            // LinkMovementMethod lets link spans in a styled CharSequence respond to taps.
            contentTextView.movementMethod = LinkMovementMethod.getInstance()
            contentTextView.visibility = View.VISIBLE
        }
    }

    fun setListener(sub: DialogClickListener) {
        this.listener = sub
    }

    fun setNegativeButton(name: String) {
        negativeButtonText = name
    }

    fun setPositiveButton(name: String) {
        positiveButtonText = name
    }

    fun setText(text: CharSequence) {
        this.text = text
    }

    fun setTextGravity(gravity: Int) {
        // This acts on the view directly, so it needs onCreate to have run first. Before that,
        // contentTextView is uninitialized.
        contentTextView.setGravity(gravity)
    }
}
