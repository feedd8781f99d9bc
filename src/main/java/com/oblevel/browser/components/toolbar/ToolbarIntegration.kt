package com.oblevel.browser.components.toolbar

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.sync.api.RefreshSessionObserver
import com.oblevel.browser.ext.components
import mozilla.components.browser.domains.autocomplete.ShippedDomainsProvider
import mozilla.components.browser.toolbar.BrowserToolbar
import mozilla.components.support.base.feature.LifecycleAwareFeature

/**
 * Keeps [toolbar] on one tab of the browser store while started: it shows the tab's URL, set again
 * on each change of the store, so the toolbar's formatter also follows the tab's search terms and
 * title. A null [sessionId] follows the selected tab.
 */
abstract class ToolbarIntegration(
    context: Context,
    private val toolbar: BrowserToolbar,
    private val sessionId: String?,
    isPrivate: Boolean
) : LifecycleAwareFeature {

    private val store = context.components.store
    private val main = Handler(Looper.getMainLooper())
    private var unsubscribe: (() -> Unit)? = null

    init {
        toolbar.setPrivate(isPrivate)
    }

    override fun start() {
        unsubscribe = store.observeManually { state ->
            val url = state.a_4.firstOrNull { it.id == (sessionId ?: state.b) }?.b?.url ?: ""
            if (Looper.myLooper() == Looper.getMainLooper()) toolbar.setUrl(url) else main.post { toolbar.setUrl(url) }
        }
    }

    override fun stop() {
        unsubscribe?.invoke()
        unsubscribe = null
    }
}

/**
 * The browser screen's toolbar: the selected tab, with [refreshAction] at its end, redrawn on each
 * change of the selected session's loading or history. The domain list, history storage and engine
 * serve an edit mode's autocomplete, which this toolbar never enters: a tap on its URL opens the
 * search screen.
 */
class DefaultToolbarIntegration(
    context: Context,
    toolbar: BrowserToolbar,
    refreshAction: RefreshAction,
    domainsProvider: ShippedDomainsProvider,
    historyStorage: r.a.b.e.d,
    sessionId: String?,
    isPrivate: Boolean,
    engine: r.a.b.b.c
) : ToolbarIntegration(context, toolbar, sessionId, isPrivate) {

    private val sessionManager = context.components.sessionManager
    private val refreshObserver = RefreshSessionObserver(refreshAction, sessionManager, sessionManager.selectedSession?.url)

    init {
        toolbar.addBrowserAction(refreshAction)
    }

    override fun start() {
        super.start()
        refreshObserver.observeSelected()
    }

    override fun stop() {
        super.stop()
        refreshObserver.stop()
    }
}

/** A custom tab's toolbar: the tab [sessionId] only, with no actions. */
class CustomTabToolbarIntegration(
    context: Context,
    toolbar: BrowserToolbar,
    sessionId: String,
    isPrivate: Boolean
) : ToolbarIntegration(context, toolbar, sessionId, isPrivate)
