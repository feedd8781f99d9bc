package com.oblevel.browser.search

import mozilla.components.lib.state.Store

/**
 * State changes go only through searchStateReducer, and no middleware is attached.
 */
class SearchFragmentStore(
    initialState: SearchFragmentState
) : Store<SearchFragmentState, SearchFragmentAction>(
    initialState,
    ::searchStateReducer,
    emptyList()
)
