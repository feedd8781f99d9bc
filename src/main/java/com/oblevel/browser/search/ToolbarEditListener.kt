/*
 * Relays toolbar edit events: a text change sets the toolbar URL and notifies the interactor,
 * cancelling notifies it too, and the other two callbacks do nothing.
 */
package com.oblevel.browser.search

import mozilla.components.browser.toolbar.BrowserToolbar
import mozilla.components.concept.toolbar.Toolbar

class ToolbarEditListener(
    private val toolbar: BrowserToolbar,
    private val view: ToolbarView
) : Toolbar.b {

    override fun a(text: String) {
        toolbar.setUrl(text)

        view.interactor.onTextChanged(text)
    }

    override fun b() {
    }

    override fun c() {
    }

    override fun d(): Boolean {
        view.interactor.onEditingCanceled()
        return false
    }
}
