/*
 * Settings screen that shows whether this app resolves https links by default and offers a way to
 * change that. refreshDefaultState compares getDefaultBrowserPackage with this app's own package
 * and sets the label's text, color and click handling. It runs when the view is created, on every
 * resume and on the settings result. A tap sets awaitingSettingsResult and then either opens a
 * browsable link, so the system can ask which app to use, or opens the current default app's
 * details screen. When the user comes back, the next refresh shows a success, failure or cancel
 * toast only because that flag is set.
 */
package com.oblevel.browser.settings

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.oblevel.browser.R
import com.oblevel.browser.utils.ToastUtils
import r.a.e.a.d.c

class DefaultBrowserFragment : Fragment(), c, View.OnClickListener {
    lateinit var toolbar: Toolbar
    lateinit var titleView: TextView
    lateinit var setBrowserView: TextView
    /**
     * Set on tap and cleared in onActivityResult or onResume after refreshDefaultState, so a result toast appears only
     * when returning from the system screen.
     */
    var awaitingSettingsResult = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_default_browser, container, false)

        toolbar = root.findViewById(R.id.default_toolbar)
        titleView = root.findViewById(R.id.toolbar_title)
        titleView.setText(R.string.set_default_browser)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        setHasOptionsMenu(true)
        // Toolbar back leaves this screen through the navigation graph.
        toolbar.setNavigationOnClickListener { findNavController().navigateUp() }

        setBrowserView = root.findViewById(R.id.set_default)

        // The flag is still false at this point, so the initial refresh only sets the label and
        // never shows a toast.
        refreshDefaultState()

        return root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The refresh runs before the flag is cleared so it can still show the result toast.
        // Because onActivityResult is delivered before onResume, the following onResume finds the
        // flag already false and does not repeat the toast.
        if (requestCode == REQUEST_CODE_DEFAULT_BROWSER) {
            refreshDefaultState()
            awaitingSettingsResult = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun o(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.set_default -> {
                awaitingSettingsResult = true
                // The flag is set before either screen opens, so the refresh on return reports the
                // outcome.
                val currentDefaultBrowser = getDefaultBrowserPackage()

                if (currentDefaultBrowser == null || currentDefaultBrowser == "android") {
                    // No default yet: opening a link lets the user pick this app as the default
                    val intent = Intent(Intent.ACTION_VIEW, "https://link.example".toUri())
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // This is started without a result request; the return is picked up by
                    // onResume.
                    startActivity(intent)
                } else {
                    // Another browser is the default: its app details page allows clearing it
                    val packageURI = Uri.parse("package:$currentDefaultBrowser")
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                    // Asks for a result with REQUEST_CODE_DEFAULT_BROWSER so that onActivityResult
                    // refreshes the label.
                    startActivityForResult(intent, REQUEST_CODE_DEFAULT_BROWSER)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshDefaultState()
        // This covers returning from the link path, which produces no activity result. Clearing
        // the flag afterwards limits it to one toast per tap.
        awaitingSettingsResult = false
    }

    // Package that opens https links by default; "android" stands for the app chooser
    fun getDefaultBrowserPackage(): String? {
        val packageManager = requireContext().packageManager
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = "https://link.example".toUri()
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // MATCH_DEFAULT_ONLY limits the match to activities that accept the default category.
        val resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // A match counts only when it is marked default or has priority 0; a missing match gives
        // null. For example, a match with a non-zero priority that is not marked default also
        // returns null.
        return if (resolveInfo != null && (resolveInfo.isDefault || resolveInfo.priority == 0)) {
            resolveInfo.activityInfo.packageName
        } else {
            null
        }
    }

    fun refreshDefaultState() {
        val currentDefaultBrowser = getDefaultBrowserPackage()

        // When this app is already the default, the label switches to the dark color and becomes
        // non-clickable, and no listener is attached in this branch.
        if (currentDefaultBrowser == requireActivity().packageName) {
            setBrowserView.setTextColor(ContextCompat.getColor(requireContext(), R.color.settings_text_color_dark))
            setBrowserView.text = getString(R.string.default_browser_already_set)
            setBrowserView.isClickable = false

            if (awaitingSettingsResult) {
                ToastUtils.showToast(R.string.success_to_set_default_browser)
            }
        } else {
            setBrowserView.setTextColor(ContextCompat.getColor(requireContext(), R.color.settings_text_color))
            // Null and "android" both mean no app is chosen yet, so the label offers to set one
            // now. Returning from a tap in this state counts as a failure.
            if (currentDefaultBrowser == null || currentDefaultBrowser == "android") {
                setBrowserView.text = getString(R.string.default_browser_set_now)
                if (awaitingSettingsResult) {
                    ToastUtils.showToast(R.string.failed_to_set_default_browser)
                }
            } else {
                // Another package is the default. Returning from a tap while it is still the
                // default counts as cancelled.
                setBrowserView.text = getString(R.string.default_browser_change)
                if (awaitingSettingsResult) {
                    ToastUtils.showToast(R.string.canceled_to_set_default_browser)
                }
            }
            setBrowserView.setOnClickListener(this)
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to recognize the result of the app details screen.
         */
        const val REQUEST_CODE_DEFAULT_BROWSER = 10000
    }
}
