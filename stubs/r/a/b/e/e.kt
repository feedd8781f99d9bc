// Stands in for AC's concept-storage history types under their obfuscated names: BookmarkInfo (a), HistoryAutocompleteResult (c), HistoryStorage (d), PageObservation (g), PageVisit (h), VisitInfo (j).
package r.a.b.e

import mozilla.components.concept.storage.VisitType

/** BookmarkInfo: the fields an update may change. */
data class a(val parentGuid: String?, val position: Int?, val title: String?, val url: String?)

/** HistoryAutocompleteResult. */
data class c(val input: String, val text: String, val url: String, val source: String, val totalItems: Int)

/** HistoryStorage. */
interface d {
    /** getVisited. */
    suspend fun a(): List<String>
    /** getAutocompleteSuggestion. */
    fun b(query: String): c?
    /** recordObservation. */
    suspend fun c(uri: String, observation: g)
    /** recordVisit. */
    suspend fun d(uri: String, visit: h)
}

/** PageObservation: the page title. */
data class g(@JvmField val a_4: String?)

/** PageVisit: the kind of visit. */
data class h(@JvmField val a_4: VisitType)

/** VisitInfo: url, title, time and kind of one visit. */
data class j(
    @JvmField val a_4: String,
    @JvmField val b: String?,
    @JvmField val c: Long,
    @JvmField val d: VisitType
) {
    val url: String get() = a_4
    val title: String? get() = b
    val visitTime: Long get() = c
    val visitType: VisitType get() = d
}
