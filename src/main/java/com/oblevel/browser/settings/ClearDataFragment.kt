/*
 * Lets the user pick which kinds of browsing data to clear, then asks for confirmation before
 * clearing. onCreateView inflates the layout, binds the four check boxes and their row containers,
 * sets up the toolbar and creates the loading dialog. The fragment is the click listener for every
 * row and for the clean button. clearData runs clearSelectedData on lifecycleScope, which reads
 * the check boxes and dismisses loadingDialog, so it must only be called after onCreateView.
 */
package com.oblevel.browser.settings

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.browser.state.ClearDataBackClickListener
import app.browser.state.ClearDataConfirmListener
import com.oblevel.browser.R
import com.oblevel.browser.view.CommonDialog
import com.oblevel.browser.view.LoadingDialog
import r.a.e.a.d.c

class ClearDataFragment: Fragment(), c, View.OnClickListener {

    lateinit var toolbar: Toolbar
    lateinit var titleView: TextView


    /**
     * These check boxes are the only record of what to clear; clearSelectedData reads their
     * isChecked values at the moment it runs.
     */
    lateinit var visitHistoryCheckBox: CheckBox
    lateinit var inputHistoryCheckBox: CheckBox
    lateinit var cookieStorageCheckBox: CheckBox
    lateinit var imageCacheCheckBox: CheckBox

    lateinit var cleanButton: TextView

    /**
     * Created in each onCreateView; mLoadingDialog exposes the same instance read-only.
     */
    lateinit var loadingDialog: LoadingDialog
    val mLoadingDialog get() = loadingDialog
    suspend fun clearData() = clearSelectedData(lifecycleScope)

    /**
     * Row containers whose clicks toggle the matching check box.
     */
    lateinit var cleanOne: ConstraintLayout
    lateinit var cleanTwo: ConstraintLayout
    lateinit var cleanThree: ConstraintLayout
    lateinit var cleanFour: ConstraintLayout

    /**
     * Both overrides return false unconditionally.
     */
    override fun o(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        // Dispatches on view id: tapping clean_three while cookieStorageCheckBox is unchecked
        // makes it checked, and tapping again unchecks it; ids not listed are ignored.
        when (v.id) {
            R.id.clean_one -> {
                visitHistoryCheckBox.isChecked = !visitHistoryCheckBox.isChecked
            }
            R.id.clean_two -> {
                inputHistoryCheckBox.isChecked = !inputHistoryCheckBox.isChecked
            }
            R.id.clean_three -> {
                cookieStorageCheckBox.isChecked = !cookieStorageCheckBox.isChecked
            }
            R.id.clean_four -> {
                imageCacheCheckBox.isChecked = !imageCacheCheckBox.isChecked
            }
            R.id.clean_data -> {
                // Clearing is not started here; the confirmation dialog receives
                // ClearDataConfirmListener bound to this fragment, and back or an outside touch
                // can dismiss the dialog.
                val dialog = CommonDialog(requireContext(), R.style.BasicDialog)
                dialog.applyTitle(resources.getString(R.string.clear_data_msg))
                dialog.setNegativeButton(dialog.context.getString(R.string.cancel))
                dialog.setPositiveButton(dialog.context.getString(R.string.clear))
                dialog.setListener(ClearDataConfirmListener(this))
                dialog.setCanceledOnTouchOutside(true)
                dialog.setCancelable(true)
                dialog.show()
                dialog.setTextGravity(Gravity.START)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_clear_data_layout, container, false)
        toolbar = view.findViewById(R.id.toolbar)
        titleView = view.findViewById(R.id.toolbar_title)

        titleView.setText(R.string.clear_browser_data)

        // Initialize the toolbar
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        //Use the provided TextView as the title view, so you need to disable the title set by ActionBar
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false);
        // Enable menu options specific to this fragment
        setHasOptionsMenu(true)
        // Handle clicks on the toolbar navigation icon
        toolbar.setNavigationOnClickListener(ClearDataBackClickListener(this))

        visitHistoryCheckBox = view.findViewById(R.id.clean_checkout_visit_history)
        inputHistoryCheckBox = view.findViewById(R.id.clean_checkout_input_history)
        cookieStorageCheckBox = view.findViewById(R.id.clean_checkout_cookie_storage)
        imageCacheCheckBox = view.findViewById(R.id.clean_checkout_image_cache)

        // The clean button shares onClick with the rows and is told apart by R.id.clean_data.
        cleanButton = view.findViewById(R.id.clean_data)
        cleanButton.setOnClickListener(this)

        // add loading dialog
        loadingDialog = LoadingDialog.create(requireContext());

        cleanOne = view.findViewById(R.id.clean_one)
        cleanTwo = view.findViewById(R.id.clean_two)
        cleanThree = view.findViewById(R.id.clean_three)
        cleanFour = view.findViewById(R.id.clean_four)
        cleanOne.setOnClickListener(this)
        cleanTwo.setOnClickListener(this)
        cleanThree.setOnClickListener(this)
        cleanFour.setOnClickListener(this)

        return view
    }
}
