/*
 * Routes taps on the home bottom navigation bar. Ids 0, 1 and 3 show pager pages 0, 1 and 2, or
 * reload the page already shown. Id 2 opens a menu dialog that is kept on the fragment for reuse,
 * and id 4 opens settings. Ids 0 to 3 also log an analytics event.
 */
package app.home

import android.view.View
import app.ext.getAppSettings
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.home.HomeFragment
import com.oblevel.browser.utils.AnalyticsUtils
import com.oblevel.browser.view.BottomNavigationBar
import com.oblevel.browser.view.BrowserMenuDialog

class BottomNavListener(
    val homeFragment: HomeFragment,
    val anchorView: View
) : BottomNavigationBar.OnNavigationItemClickListener {

    override fun onItemClick(itemId: Int) {
        when (itemId) {
            0 -> {
                // Tapping the tab that is already shown reloads its data instead of switching;
                // false turns off the smooth scroll animation.
                if (homeFragment.viewpager.currentItem == 0) {
                    homeFragment.tabFragments[0].loadData()
                } else {
                    homeFragment.viewpager.setCurrentItem(0, false)
                }
                AnalyticsUtils.instance.onEventObject("tab_index_click", mapOf("type" to "click"))
            }

            1 -> {
                if (homeFragment.viewpager.currentItem == 1) {
                    homeFragment.tabFragments[1].loadData()
                } else {
                    homeFragment.viewpager.setCurrentItem(1, false)
                }
                AnalyticsUtils.instance.onEventObject("tab_video_click")

            }

            2 -> {
                if (homeFragment.bottomSheetDialog == null) {

                    homeFragment.bottomSheetDialog = BrowserMenuDialog(homeFragment.requireContext())

                    homeFragment.bottomSheetDialog?.listener = homeFragment

                }
                // The toggle is refreshed on every open so that it matches the current private
                // browsing mode, which requires the host activity to be a HomeActivity.
                var isPrivate =
                    (homeFragment.activity as HomeActivity).browsingModeManager.browsingMode.isPrivate
                homeFragment.bottomSheetDialog?.updateToggle(isPrivate)
                homeFragment.bottomSheetDialog?.show()
                AnalyticsUtils.instance.onEventObject("tab_menu_video_click")
            }

            3 -> {
                // Nav id 3 maps to pager page 2, because id 2 is the menu and has no page.
                if (homeFragment.viewpager.currentItem == 2) {
                    homeFragment.tabFragments[2].loadData()
                } else {
                    homeFragment.viewpager.setCurrentItem(2, false)
                }
                AnalyticsUtils.instance.onEventObject("tab_small_video_click")
                // The small video tip is hidden and its setting is cleared on the first tap only,
                // so later taps skip the view lookup.
                if (getAppSettings(homeFragment.requireContext()).shouldShowSmallVideoTip) {
                    anchorView.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar)
                        .apply {
                            getAppSettings(context).shouldShowSmallVideoTip = false
                            smallVideoTip.visibility = View.GONE
                        }
                }
            }

            4 -> {
                // Posting defers opening settings until the current click handling has returned.
                anchorView.post {
                    HomeFragment.openSettingsPage(homeFragment)
                }

            }
        }

    }
}
