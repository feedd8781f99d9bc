/*
 * Shows a feedback form and forwards its text to FeedbackViewModel, reacting to the outcome
 * through the view model's result LiveData. onCreateView builds the toolbar, commit button, text
 * box and counter, then starts observing. Each text edit updates the commit button's state and
 * colour and the character counter. A commit click sends non-empty text to the view model, and
 * FeedbackObserver receives each state the view model posts.
 */
package com.oblevel.browser.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.oblevel.browser.R
import app.browser.state.FeedbackBackClickListener
import app.browser.state.FeedbackObserver
import com.oblevel.browser.utils.ToastUtils
import com.oblevel.browser.view.LoadingDialog
import r.a.e.a.d.c

class FeedbackFragment: Fragment(), c, View.OnClickListener, TextWatcher {

    /**
     * Scoped to this fragment by ViewModelProvider(this), so a rebuilt view gets the same instance
     * and its last result.
     */
    private lateinit var viewModel: FeedbackViewModel
    private lateinit var toolbar: Toolbar
    private lateinit var title: TextView
    private lateinit var commitButton: TextView
    private lateinit var content: EditText
    /**
     * Read-only access to the text box; reading it before onCreateView has run throws, because
     * content is lateinit.
     */
    val mContent: EditText get() = content
    private lateinit var wordCounter: TextView
    // Read by the result observer while a request is running
    lateinit var loadingDialog: LoadingDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_feedback, container, false)
        viewModel = ViewModelProvider(this).get(FeedbackViewModel::class.java)
        toolbar = view.findViewById(R.id.feedack_toolbar)
        title = view.findViewById(R.id.toolbar_title)
        title.setText(R.string.feedback)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        setHasOptionsMenu(true)
        toolbar.setNavigationOnClickListener(
            FeedbackBackClickListener(this)
        )

        commitButton = view.findViewById(R.id.feedback_commit)
        commitButton.setOnClickListener(this)
        content = view.findViewById(R.id.feedback_content)
        content.addTextChangedListener(this)
        wordCounter = view.findViewById(R.id.feedback_num)
        // A new dialog is built each time the view is created, using the current context.
        loadingDialog = LoadingDialog.create(requireContext())

        // Bound to viewLifecycleOwner so updates stop once the view is destroyed; it is registered
        // last, after every view field it might touch is assigned.
        viewModel.result.observe(viewLifecycleOwner, FeedbackObserver(fragment = this))
        return view
    }

    override fun onClick(view: View) {
        if (view.id == R.id.feedback_commit) {
            // Still needed because setOnClickListener makes the button clickable, and it stays
            // that way until the first text change runs afterTextChanged.
            if (content.text.isNotEmpty()) {
                viewModel.sendFeedback(content = content.text.toString())
            } else {
                val toast = ToastUtils.toast
                toast.setText(R.string.please_input_your_feedback)
                toast.duration = Toast.LENGTH_LONG
                toast.show()
            }
        }

    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Typing "hi" gives length 2, a clickable blue button and "2/200"; clearing the box gives
     * "0/200" and a grey button that no longer takes clicks.
     */
    override fun afterTextChanged(s: Editable) {
        val length = s.length
        if (length == 0) {
            commitButton.isClickable = false
            commitButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_9a9a9a))
        } else {
            commitButton.isClickable = true
            commitButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_4b9bf8))
        }
        // Only displays the length; nothing in this class stops input past 200 characters.
        wordCounter.text = "${length}/200"
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun o(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this fragment from the text box so its callbacks no longer reach the fragment.
        content.removeTextChangedListener(this)
    }
}
