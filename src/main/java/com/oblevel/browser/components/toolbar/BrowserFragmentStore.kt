package com.oblevel.browser.components.toolbar

import mozilla.components.lib.state.Action
import mozilla.components.lib.state.State
import mozilla.components.lib.state.Store

/**
 * Every BrowserFragmentAction goes through browserStateReducer, starting from initialState.
 */
class BrowserFragmentStore(initialState: BrowserFragmentState) :
    Store<BrowserFragmentState, BrowserFragmentAction>(initialState, ::browserStateReducer)

/** What the browser screen's bottom bar shows: the tab count of the current mode, and that mode. */
data class BrowserFragmentState(val tabCount: Int = 0, val private: Boolean = false) : State

sealed class BrowserFragmentAction : Action {
    data class UpdateTabCounter(val count: Int, val private: Boolean) : BrowserFragmentAction()
}

fun browserStateReducer(state: BrowserFragmentState, action: BrowserFragmentAction): BrowserFragmentState =
    when (action) {
        is BrowserFragmentAction.UpdateTabCounter -> state.copy(tabCount = action.count, private = action.private)
    }
