package com.oblevel.browser.components.toolbar

import mozilla.components.lib.state.Store

/**
 * Every BrowserFragmentAction goes through browserStateReducer, starting from initialState.
 */
class BrowserFragmentStore(initialState: BrowserFragmentState) :
    Store<BrowserFragmentState, BrowserFragmentAction>(initialState, ::browserStateReducer)
