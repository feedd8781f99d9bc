package app.search

/**
 * Each URL or selection callback is passed straight to the search controller with its arguments
 * unchanged.
 */
class SearchRouter(
    private val searchController: HistoryActionListener
) : UrlActionListener, SelectionListener {

    override fun onUrlOpened(text: String) {
        searchController.onItemDeleted(text)
    }

    override fun onCleared() {
        searchController.onClearAll()
    }

    override fun onUrlCopied(url: String) {
        searchController.onItemOpened(url)
    }

    override fun onUrlShared(searchTerms: String) {
        searchController.onItemShared(searchTerms)
    }

    override fun onRenamed(url: String, origin: String?) {
        searchController.onItemEdited(url, origin)
    }
}
