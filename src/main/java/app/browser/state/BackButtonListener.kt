/*
 * Handles the back button of the plain web view screen by going back in web history first, then
 * falling back to navigating up or to the activity's back press.
 */
package app.browser.state

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.oblevel.browser.settings.PlainWebViewFragment

class BackButtonListener(private val fragment: PlainWebViewFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (fragment.webView.canGoBack()) {
            // Stops the current load before the previous page is shown.
            fragment.webView.stopLoading()
            fragment.webView.goBack()
        } else {
            val fragmentManager = fragment.parentFragmentManager
            if (fragmentManager.primaryNavigationFragment is NavHostFragment) {
                fragment.findNavController().navigateUp()
            } else {
                val activity = fragment.activity
                activity?.onBackPressed()
            }
        }
    }

}
