package com.oblevel.browser.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.search.SearchController
import app.search.SearchFragmentArgs
import app.search.SearchFragmentState
import app.search.SearchRouter
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import com.oblevel.browser.ext.requireComponents
import mozilla.components.browser.awesomebar.BrowserAwesomeBar
import mozilla.components.browser.toolbar.BrowserToolbar
import q.a.l2.s_2

/**
 * The search screen: the edit toolbar above the suggestion list. Each text change goes through the
 * router and controller into the store as the query, and the suggestion list follows the query; a
 * commit or a picked suggestion opens the browser.
 */
class SearchFragment : Fragment() {

    private lateinit var awesomeBarView: AwesomeBarView
    private var unobserve: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = SearchFragmentArgs.fromBundle(requireArguments())
        val session = args.sessionId?.let { requireComponents.sessionManager.h(it) }
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        val activity = activity as HomeActivity
        // Text pasted in the browser toolbar is the query. Otherwise a search from the browser
        // starts from the page's search terms or url; from home it starts empty, with the hot word
        // as the hint.
        val query = args.pastedText ?: if (args.fromBrowser) session?.searchTerms?.ifBlank { session.url } ?: "" else ""
        val store = SearchFragmentStore(
            SearchFragmentState(query, session?.url ?: "", session?.searchTerms ?: "", session?.id, args.pastedText)
        )
        val toolbar = view.findViewById<BrowserToolbar>(R.id.toolbar)
        val controller = SearchController(activity, store, findNavController()) { s_2.e0(toolbar) }
        val router = SearchRouter(controller)
        awesomeBarView = AwesomeBarView(activity, router, view.findViewById<BrowserAwesomeBar>(R.id.awesomeBar)) {
            requestPermissions(it, REQUEST_CODE_DOWNLOAD_PERMISSIONS)
        }
        awesomeBarView.view.listener = { s_2.e0(toolbar) }
        toolbar.setUrl(query)
        ToolbarView(activity, router, activity.browsingModeManager.mode.isPrivate, toolbar, args.hotWord)
        unobserve = store.observeManually { awesomeBarView.view.b(it.query) }
        return view
    }

    override fun onDestroyView() {
        unobserve?.invoke()
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_DOWNLOAD_PERMISSIONS) {
            @Suppress("UNCHECKED_CAST")
            awesomeBarView.c(permissions as Array<String>, grantResults)
        }
    }

    companion object {
        private const val REQUEST_CODE_DOWNLOAD_PERMISSIONS = 1
    }
}
