// Stands in for AC's browser-engine-system SystemEngine (obfuscated r.a.a.c.a.b): an engine over android.webkit.WebView.
package r.a.a.c.a

import android.content.Context
import android.util.AttributeSet
import mozilla.components.browser.engine.system.SystemEngineSession
import mozilla.components.browser.engine.system.SystemEngineView
import mozilla.components.concept.engine.EngineSession
import mozilla.components.concept.engine.EngineView

class b(private val context: Context, override val settings: r.a.b.b.b = r.a.b.b.b()) : r.a.b.b.c {
    override fun q(context: Context, attrs: AttributeSet?): EngineView = SystemEngineView(context, attrs)

    override fun createSession(isPrivate: Boolean): EngineSession =
        SystemEngineSession(context, settings, isPrivate)
}
