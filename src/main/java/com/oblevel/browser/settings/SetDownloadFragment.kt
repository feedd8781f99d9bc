/*
 * Shows the download settings screen, whose download-number row opens a DownloadDialog. The dialog
 * is built on the first click, given this fragment as its listener, and reused for later clicks
 * while the fragment instance lives.
 */
package com.oblevel.browser.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.oblevel.browser.R
import com.oblevel.browser.view.DownloadDialog
import r.a.e.a.d.c as BackPressHandler

class SetDownloadFragment : Fragment(), BackPressHandler, View.OnClickListener, DownloadDialog.DownloadListener2 {
    private lateinit var numLayout: ConstraintLayout
    private var downloadDialog: DownloadDialog? = null
    override fun o(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        if (v.id == R.id.set_download_num) {
            // Created once and kept in the field, so repeated taps show the same dialog and keep
            // its listener.
            if (downloadDialog == null) {
                downloadDialog = DownloadDialog(requireContext())
                downloadDialog?.listener = this
            }
            downloadDialog?.show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_settings_download, container, false);
        numLayout = rootView.findViewById(R.id.set_download_num)
        // The fragment itself is the click listener, and onClick tells this row apart by its id.
        numLayout.setOnClickListener(this)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
