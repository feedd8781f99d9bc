/*
 * Routes taps on the browser's bottom bar, by item position, to back, forward, the menu dialog,
 * the tab tray or home. It reads the fragment's components, activity and settings at tap time, so
 * the fragment must be attached; positions outside 0 to 4 do nothing.
 */
package p.l.a.navigation

import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import app.ext.nav
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.browser.BaseBrowserFragment
import com.oblevel.browser.browser.browsingmode.BrowsingMode
import com.oblevel.browser.view.BottomBar
import com.oblevel.browser.view.BrowserMenuDialog
import app.ext.getAppSettings
import com.oblevel.browser.ext.requireComponents
import mozilla.components.browser.engine.system.SystemEngineSession
import r.a.a.h.c
import r.a.c.j.b.e
import r.a.c.j.b.f

class BrowserBottomBarListener(val fragment:BaseBrowserFragment, val view:View) :BottomBar.OnBottomBarClickListener {

    override fun onItemClick(position: Int) {
        when(position){
            0->{//back
                val session = fragment.requireComponents.sessionManager.s()
                // Back closes the browser when s() returns null or b() is false, and otherwise
                // hands the result of s() to the d use case.
                if (session == null || !session.b()) {
                    BaseBrowserFragment.closeBrowser(fragment)
                } else {
                    val value = fragment.requireComponents.sessionUseCases.d
                        .value as e
                    value.a(value.a.s())
                }
            }
            1->{//next
                val value = fragment.requireComponents.sessionUseCases.goForward.value
                val session = value.a.s()
                // Nothing happens when s() returns null, and the cast throws if c.r returns
                // anything other than a SystemEngineSession.
                if (session != null) {
                    (c.r(value.a, session, false, 2) as SystemEngineSession).j.goForward()
                }
            }
            2->{//menu
                // The dialog is built once and reused on later taps with the fragment as its
                // listener, and its toggle is refreshed from the browsing mode before each show.
                if (fragment.menuDialog == null){
                    fragment.menuDialog = BrowserMenuDialog(fragment.requireContext())
                    fragment.menuDialog?.listener = fragment
                }
                val acty = fragment.activity as HomeActivity
                fragment.menuDialog?.updateToggle(acty.browsingModeManager.mode == BrowsingMode.Private)
                fragment.menuDialog?.show()
                // Clearing the setting and hiding the red dot make the menu tip a one-time cue, so
                // later taps skip this block.
                if (fragment.requireContext().getAppSettings().shouldShowMenuTip){
                    val bottomBar = view.findViewById<BottomBar>(R.id.bottomBar)
                    bottomBar.context.getAppSettings().shouldShowMenuTip = false
                    bottomBar.menuRedDot.visibility = View.GONE
                }
            }
            3->{//tab
                fragment.nav(R.id.browserFragment, ActionOnlyNavDirections(R.id.action_global_tabTray))
            }
            4->{//home
                BaseBrowserFragment.navigateToHome(fragment)
            }
            else->{}
        }
    }

}
