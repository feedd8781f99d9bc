/*
 * Turns search-screen callbacks into browser actions. Taps and commits call loadSearchOrUrl with
 * FromSearch, text edits dispatch UpdateQuery to the store, and cancel only clears toolbar focus.
 * The new-tab choice is read from the store at call time: a null tabId means a new tab.
 */
package app.search

import androidx.navigation.NavController
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.browser.BrowserDirection
import com.oblevel.browser.search.SearchFragmentStore
import com.oblevel.browser.utils.AnalyticsUtils

/**
 * 搜索
 */
class SearchController(
    val activity: HomeActivity,
    val store: SearchFragmentStore,
    navController: NavController,
    val clearToolbarFocus: () -> Unit
) : HistoryActionListener {

    override fun onUrlTapped(url: String) {
        activity.loadSearchOrUrl(
            url,
            store.state.tabId == null,
            BrowserDirection.FromSearch
        )
    }

    override fun onTextChanged(text: String) {
        if (store.state.url == text) {
        }
        if (store.state.searchTerms == text) {
        }
        store.dispatch(SearchAction.UpdateQuery(text))
    }

    /**
     * This is the only loader here that passes isShare = true.
     */
    override fun onSearchTermsTapped(searchTerms: String) {
        activity.loadSearchOrUrl(
            searchTerms,
            store.state.tabId == null,
            BrowserDirection.FromSearch,
            isShare = true
        )
    }

    override fun onUrlCommitted(url: String, hint: String?) {
        // The event is logged before the about:crashes check, so that input is counted too.
        AnalyticsUtils.instance.onEventObject("search_box_search")
        if (url == "about:crashes") {
            return
        }
        when {
            // A non-blank url takes priority over the hint. If both are blank or null, nothing
            // opens.
            url.isNotBlank() -> {
                openSearch(url)
            }
            // Example: url "  " with hint "news" opens "news"; url "" with hint null opens
            // nothing.
            hint?.isNotBlank() == true -> openSearch(hint)
        }
    }

    fun openSearch(it: String?) {
        activity.loadSearchOrUrl(
            it, store.state.tabId == null, BrowserDirection.FromSearch
        )
    }

    override fun onEditingCanceled() {
        clearToolbarFocus.invoke()
    }
}
