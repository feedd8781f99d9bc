// Stands in for AC's concept-engine Engine (obfuscated r.a.b.b.c): makes engine views and sessions and holds the settings.
package r.a.b.b

import android.content.Context
import android.util.AttributeSet
import mozilla.components.concept.engine.EngineSession
import mozilla.components.concept.engine.EngineView

interface c {
    /** createView. */
    fun q(context: Context, attrs: AttributeSet? = null): EngineView
    fun createSession(isPrivate: Boolean = false): EngineSession
    val settings: b
}
