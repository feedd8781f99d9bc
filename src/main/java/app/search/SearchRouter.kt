package app.search

/**
 * Each awesome bar or toolbar callback is passed straight to the search controller with its
 * arguments unchanged.
 */
class SearchRouter(
    private val searchController: HistoryActionListener
) : UrlActionListener, SelectionListener {

    override fun onTextChanged(text: String) {
        searchController.onTextChanged(text)
    }

    override fun onEditingCanceled() {
        searchController.onEditingCanceled()
    }

    override fun onUrlTapped(url: String) {
        searchController.onUrlTapped(url)
    }

    override fun onSearchTermsTapped(searchTerms: String) {
        searchController.onSearchTermsTapped(searchTerms)
    }

    override fun onUrlCommitted(url: String, hint: String?) {
        searchController.onUrlCommitted(url, hint)
    }
}
