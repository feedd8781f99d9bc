package app.search

import mozilla.components.lib.state.Action

sealed class SearchAction : Action {
    /**
     * Replaces the query with the given text. onTextChanged dispatches it.
     */
    data class UpdateQuery(val query: String) : SearchAction()
}
