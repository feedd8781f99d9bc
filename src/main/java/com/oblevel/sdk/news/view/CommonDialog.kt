/*
 * Shows a dialog with a title, a message and two buttons. The setters only store values, and
 * initView copies them into the layout when onCreate runs, so they must be called before the
 * dialog is first shown. A click on either button reports confirm true for submit or false for
 * cancel to the registered OnCloseListener, then dismisses the dialog. A blank or missing title,
 * message or cancel label hides that view, while a blank positive label leaves the layout's own
 * submit text.
 */
package com.oblevel.sdk.news.view

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.oblevel.sdk.news.R

class CommonDialog(context: Context, theme: Int) :
    AppCompatDialog(context, theme), View.OnClickListener {
    /**
     * Must be set through setListener before any button is clicked, because onClick reads it
     * without a check.
     */
    private lateinit var listener: OnCloseListener
    private var textViewContent: CharSequence? = null
    private var positiveName: String? = null
    private var negativeName: String? = null
    private var title: String? = null

    private lateinit var cancelView: TextView
    private lateinit var titleView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var submitView: TextView

    /**
     * Called from onCreate after setContentView, so the findViewById lookups resolve against the
     * dialog layout.
     */
    private fun initView() {
        contentTextView = findViewById<TextView>(R.id.content_text_view)!!
        titleView = findViewById<TextView>(R.id.title)!!
        submitView = findViewById<TextView>(R.id.submit)!!
        submitView.setOnClickListener(this)
        cancelView = findViewById<TextView>(R.id.cancel)!!
        cancelView.setOnClickListener(this)

        if (positiveName?.isNotBlank() == true) {
            submitView.text = positiveName
        }

        if (negativeName?.isNotBlank() == true) {
            cancelView.text = negativeName
        } else {
            cancelView.visibility = View.GONE
        }

        if (title?.isNotBlank() == true) {
            titleView.text = title
        } else {
            titleView.visibility = View.GONE
        }

        if (textViewContent?.isNotBlank() == true) {
            contentTextView.text = textViewContent
            // Lets clickable spans inside the message react to taps.
            contentTextView.movementMethod = LinkMovementMethod.getInstance()
            contentTextView.visibility = View.VISIBLE
        } else {
            contentTextView.visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        // A click from any other view leaves the dialog open without calling the listener.
        val confirm = when (view.id) {
            R.id.submit -> true
            R.id.cancel -> false
            else -> return
        }
        // The name argument is always an empty string here.
        listener.onClick(this, confirm, "")
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oblevel_dialog_commom)
        initView()
    }

    fun setListener(sub: OnCloseListener) {
        listener = sub
    }

    fun setNegativeButton(name: String) {
        negativeName = name
    }

    fun setPositiveButton(name: String) {
        positiveName = name
    }

    fun setText(text: CharSequence) {
        textViewContent = text
    }

    /**
     * contentTextView is assigned only in initView, so calling this before onCreate throws an
     * uninitialized-property error.
     */
    fun setTextGravity(gravity: Int) {
        contentTextView.gravity = gravity
    }

    fun setTitle(title: String) {
        this.title = title
    }

}
