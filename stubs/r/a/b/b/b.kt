// Stands in for AC's concept-engine DefaultSettings (obfuscated r.a.b.b.b): the engine's settings as plain properties.
package r.a.b.b

import mozilla.components.concept.engine.EngineSession
import mozilla.components.feature.session.HistoryDelegate

open class b {
    /** historyTrackingDelegate. */
    var E: HistoryDelegate? = null
    /** requestInterceptor. */
    var D: r.a.b.b.o.a? = null
    /** trackingProtectionPolicy. */
    var C: EngineSession.TrackingProtectionPolicy? = null
    /** javascriptEnabled. */
    var Q: Boolean = true
    /** domStorageEnabled. */
    var R: Boolean = true
    /** allowFileAccess. */
    var H: Boolean = true
    /** allowContentAccess. */
    var I: Boolean = true
    /** loadWithOverviewMode. */
    var K: Boolean = false
    /** useWideViewPort. */
    var L: Boolean = false
    /** supportMultipleWindows. */
    var M: Boolean = false
    /** displayZoomControls. */
    var N: Boolean = false
    /** mediaPlaybackRequiresUserGesture. */
    var x: Boolean = true
    /** javaScriptCanOpenWindowsAutomatically. */
    var J: Boolean = false
    /** preferredColorScheme: true for dark. */
    var preferredColorSchemeDark: Boolean = false
    var userAgentString: String? = null

    /** Sets the preferred color scheme (obfuscated setter v). */
    fun v(colorScheme: app.capture.mode.a) {
        preferredColorSchemeDark = colorScheme is app.capture.mode.a.a_2
    }
}
