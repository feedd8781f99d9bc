/*
 * Handles a() by updating the session that the session manager's s() returns, then passing url and
 * the session use cases' a() result to s_2.l0.
 */
package app.browser

import com.oblevel.browser.HomeActivity
import mozilla.components.concept.engine.EngineSession
import com.oblevel.browser.ext.components
import q.a.l2.s_2
import r.a.a.h.b
import r.a.c.j.b.i

class HomeUrlLoader(
    activity: HomeActivity,
    url: String?
) : i {
    val activity = activity
    val initialUrl = url

    override fun a(url: String, flags: EngineSession.a, extras: Map<String, String>?) {
        var session = activity.components.sessionManager.s()
        // A non-empty initialUrl is applied with u(); a null or empty one sets j to an empty
        // string instead. When s() returns null, both updates are skipped but url is still passed
        // on.
        if (initialUrl != null && initialUrl.isNotEmpty()) {
            session?.u(initialUrl)
        } else if (session != null) {
            session.j.setValue(session, b.C[6], "")
        }

        if (session != null) {
            session.d.setValue(session, b.C[0], url)
        }

        s_2.l0(activity.components.sessionUseCases.a(), url, null, null, 6, null)
    }
}
