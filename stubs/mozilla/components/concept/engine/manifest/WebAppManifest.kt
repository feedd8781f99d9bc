// Stands in for AC's concept-engine WebAppManifest: a page's web app manifest (name and start url).
package mozilla.components.concept.engine.manifest

data class WebAppManifest(val name: String? = null, val startUrl: String = "")
