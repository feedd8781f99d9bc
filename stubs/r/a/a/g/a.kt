// Stands in for AC's browser-search SearchEngine (obfuscated r.a.a.g.a): an engine's id, name, icon and result url templates, building the search url for given terms.
package r.a.a.g

import android.graphics.Bitmap
import android.net.Uri

class a(
    val identifier: String,
    val name: String,
    val icon: Bitmap,
    val resultUrls: List<Uri>,
    val suggestUrl: Uri? = null
) {
    fun buildSearchUrl(searchTerms: String): String =
        resultUrls.first().toString().replace("{searchTerms}", Uri.encode(searchTerms))

    fun buildSuggestionsURL(searchTerms: String): String? =
        suggestUrl?.toString()?.replace("{searchTerms}", Uri.encode(searchTerms))

    val canProvideSearchSuggestions: Boolean get() = suggestUrl != null
}
