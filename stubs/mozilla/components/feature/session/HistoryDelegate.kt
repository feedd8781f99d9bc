// Stands in for AC's feature-session HistoryDelegate: hands the engine's visits and titles to a history storage built on first use.
package mozilla.components.feature.session

import mozilla.components.concept.storage.VisitType

class HistoryDelegate(private val historyStorage: Lazy<r.a.b.e.d>) {
    suspend fun onVisited(uri: String, type: VisitType) {
        historyStorage.value.d(uri, r.a.b.e.h(type))
    }

    suspend fun onTitleChanged(uri: String, title: String) {
        historyStorage.value.c(uri, r.a.b.e.g(title))
    }

    suspend fun getVisited(): List<String> = historyStorage.value.a()
}
