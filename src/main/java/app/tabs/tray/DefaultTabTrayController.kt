/*
 * Handles tab tray actions for the home activity. closeTabs removes every session of the chosen
 * mode. switchBrowsingMode sets the activity's mode first, then opens a blank selected tab of that
 * mode, returns navigation to the home fragment and finally dismisses the tray through the
 * supplied callback.
 */
package app.tabs.tray

import androidx.navigation.NavController
import com.oblevel.browser.ext.components
import com.oblevel.browser.ext.sessionsByMode
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.browser.browsingmode.BrowsingMode
import mozilla.components.feature.tabs.TabsUseCases

class DefaultTabTrayController(
    private val activity: HomeActivity,
    private val navController: NavController,
    private val tabsUseCases: TabsUseCases,
    private val dismissTabTray: () -> Unit
) : TabTrayController {

    override fun closeTabs(privateMode: Boolean) {
        val engineSessions = activity.components.sessionManager

        // Copied to a list first so removing does not disturb the iteration
        engineSessions.sessionsByMode(privateMode).toList().forEach { session ->
            engineSessions.remove(session)
        }
    }

    override fun switchBrowsingMode(privateMode: Boolean) {
        // The mode is set before the tab is added, so the activity is already in the new mode when
        // the tab opens.
        activity.browsingModeManager.apply {
            setBrowsingMode(BrowsingMode.fromBoolean(privateMode))
        }

        if (privateMode) {
            tabsUseCases.addPrivateTab.invoke("", selectTab = true)
        } else {
            tabsUseCases.addNormalTab.invoke("", selectTab = true)
        }
        // Passing false pops everything above homeFragment but keeps homeFragment itself on the
        // back stack.
        navController.popBackStack(R.id.homeFragment, false)
        dismissTabTray()
    }
}
