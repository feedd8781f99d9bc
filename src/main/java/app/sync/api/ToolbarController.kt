package app.sync.api

import androidx.navigation.NavController
import com.oblevel.browser.R
import com.oblevel.browser.ext.components
import app.ext.nav
import p.l.a.navigation.ToSearchFragmentAction
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.utils.AnalyticsUtils
import mozilla.components.concept.engine.EngineView
import mozilla.components.support.ktx.kotlin.c
import q.a.l2.s

class ToolbarController(
    private val activity: HomeActivity,
    private val navController: NavController,
    private val sessionManager: r.a.a.h.c,
    private val engineView: EngineView,
    private val currentSession: r.a.a.h.b?
) : SyncListener {
    /**
     * When c() holds, the stored text is cleared and the query is loaded through loadUrl.
     * Otherwise the query is stored, loaded into the selected session and logged as a hot_word
     * event.
     */
    override fun onPageLoad(query: String) {
        if (query.c()) {
            // store the text on the selected session through its delegated property
            sessionManager.s()?.let { session -> session.j.setValue(session, r.a.a.h.b.C[6], "") }
            s.l0(activity.components.sessionUseCases.loadUrl, query, null, null, 6, null)
        } else {
            sessionManager.s()?.let { session -> session.j.setValue(session, r.a.a.h.b.C[6], query) }
            // s() may return null here, and it is passed through as is.
            activity.components.sessionUseCases.loadUrl.b(query, sessionManager.s(), null)
            AnalyticsUtils.onEventObject("hot_word", mapOf("word" to query))
        }
    }

    override fun onPageError(error: String) {
        navController.nav(R.id.browserFragment, ToSearchFragmentAction(getCurrentSession()?.z, false, null, error))
    }

    override fun onClear() {
        // This differs from onPageError only in the boolean flag and in sending no error text.
        navController.nav(R.id.browserFragment, ToSearchFragmentAction(getCurrentSession()?.z, true, null, null))
    }

    override fun onProgress(data: Int) {
        engineView.setVerticalClipping(data)
    }

    fun getCurrentSession(): r.a.a.h.b? {
        // A session given to the constructor always wins. Otherwise the manager's current
        // selection is read on each call.
        return currentSession ?: activity.components.sessionManager.s()
    }
}
