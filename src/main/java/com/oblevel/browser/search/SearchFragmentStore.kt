/*
 * Holds the search screen's state in a Store with no middleware, whose reducer handles its one
 * action, UpdateQuery, by copying the state with the new query.
 */
package com.oblevel.browser.search

import app.search.SearchAction as SearchFragmentAction
import app.search.SearchFragmentState
import mozilla.components.lib.state.Store

class SearchFragmentStore(
    initialState: SearchFragmentState
) : Store<SearchFragmentState, SearchFragmentAction>(
    initialState,
    ::searchStateReducer,
    emptyList()
)

/** The next state for an action: UpdateQuery replaces the query. */
fun searchStateReducer(state: SearchFragmentState, action: SearchFragmentAction): SearchFragmentState =
    when (action) {
        is SearchFragmentAction.UpdateQuery -> state.copy(query = action.query)
    }
