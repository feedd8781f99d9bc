/*
 * Click handler shared by the grid pages of shortcuts: it turns a position within a page into an
 * index in the fragment's items list, opens that item's schema in the home activity, and logs a
 * website_click event with the item's title.
 */
package app.home

import android.view.View
import android.widget.AdapterView
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.browser.BrowserDirection
import com.oblevel.browser.data.model.StartupConfigResponse
import com.oblevel.browser.utils.AnalyticsUtils

class ShortcutItemClickListener(
    private val shortcuts: StartupConfigResponse.Shortcuts,
    private val owner: ShortcutsPagerObserver
) : AdapterView.OnItemClickListener {

    /**
     * realIndex = currentIndex * rowEach + position, so with rowEach 4 a tap on position 2 of page
     * 1 gives 6; currentIndex is the page kept up to date by DotIndicatorPageListener.
     */
    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        // Positions are relative to the current page of the grid pager.
        val realIndex = (this.owner.fragment.currentIndex * this.shortcuts.rowEach) + position

        (this.owner.fragment.requireActivity() as HomeActivity).loadSearchOrUrl(
            this.owner.fragment.items[realIndex].schema,
            false,
            BrowserDirection.FromHome
        )
        // The event reads the same realIndex item again for its title.
        AnalyticsUtils.instance.onEventObject(
            "website_click",
            mapOf<String, String>("title" to this.owner.fragment.items[realIndex].title)
        )
    }
}
