// Stands in for AC's support-ktx String extensions as the static class StringKt: isUrl (c) and toNormalizedUrl (g).
package mozilla.components.support.ktx.kotlin

import android.net.Uri

object StringKt {
    private val schemed = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:\\S+$")
    private val hostLike = Regex("^(localhost|[\\p{L}0-9-]+(\\.[\\p{L}0-9-]+)+|\\[[0-9a-fA-F:]+])(:\\d{1,5})?([/?#]\\S*)?$")
    private val webSchemes = setOf("http", "https", "file", "about", "data", "javascript", "content", "ftp", "view-source")

    /** isUrl: a known scheme followed by something, or something shaped like a host (with a dot, or localhost), with no spaces. */
    @JvmStatic
    fun c(text: String): Boolean {
        val s = text.trim()
        if (s.isEmpty() || s.any { it.isWhitespace() }) return false
        if (schemed.matches(s) && s.substringBefore(':').lowercase() in webSchemes) return true
        return hostLike.matches(s)
    }

    /** toNormalizedUrl: trimmed, with http:// added when there is no scheme. */
    @JvmStatic
    fun g(text: String): String {
        val s = text.trim()
        val scheme = Uri.parse(s).scheme
        return if (scheme == null || !schemed.matches(s) || (scheme.lowercase() !in webSchemes && hostLike.matches(s))) "http://$s" else s
    }

    /** tryGetHostFromUrl: the URL's host, or the text itself when it has none. */
    @JvmStatic
    fun h(text: String): String = try {
        Uri.parse(text).host?.takeIf { it.isNotEmpty() } ?: text
    } catch (e: Exception) {
        text
    }
}
