/*
 * Builds the browser toolbar inside the given container. Its init block inflates the layout and
 * styles the BrowserToolbar from theme attributes. It routes the long-press clipboard popup, URL
 * clicks and app bar offset changes to the SyncEventListener, then picks a ToolbarIntegration. A
 * non-null Session puts it in custom-tab mode: no paste buttons, no tab-counter background and a
 * CustomTabToolbarIntegration. Without a Session it reads the store's selected tab and uses a
 * DefaultToolbarIntegration with a refresh/stop action. All setup runs during construction, so
 * toolbar and integration are ready before expand() is called.
 */
package com.oblevel.browser.components.toolbar

import android.annotation.SuppressLint
import android.content.ClipData
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.PopupWindow
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.sync.api.SyncEventListener
import com.google.android.material.appbar.AppBarLayout
import com.oblevel.browser.R
import com.oblevel.browser.ext.components
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mozilla.components.browser.domains.autocomplete.ShippedDomainsProvider
import mozilla.components.browser.session.Session
import mozilla.components.browser.state.selector.selectedTab
import mozilla.components.browser.toolbar.BrowserToolbar
import mozilla.components.browser.toolbar.display.DisplayToolbar

/**
 * 浏览器工具栏视图，负责初始化 [BrowserToolbar] 及其 [ToolbarIntegration]。
 */
class BrowserToolbarView(
    private val container: ViewGroup,
    private val interactor: SyncEventListener,
    val session: Session?,
    val lifecycleOwner: LifecycleOwner
) {
    /**
     * With attachToRoot set to true, inflate returns the container itself, so later findViewById
     * calls on layout search the whole container.
     */
    private val layout = LayoutInflater.from(container.context)
        .inflate(R.layout.component_toolbar, container, true)
    val toolbar = layout.findViewById(R.id.toolbar) as BrowserToolbar
    val integration: ToolbarIntegration

    /**
     * 使用一组默认功能初始化<BrowserToolbar>。
     */
    init {
        // Custom-tab mode is decided only by whether a Session was passed in; it later hides the
        // paste buttons, skips the URL background and selects the integration.
        val isCustomTabSession = session != null

        // 长按网址时弹出复制/粘贴菜单
        toolbar.display.setOnUrlLongClickListener {
            val clipboard = toolbar.context.components.clipboardReader

            // The popup view is inflated with no parent because the PopupWindow hosts it, so no
            // root layout params apply.
            @SuppressLint("InflateParams")
            val view = LayoutInflater.from(toolbar.context)
                .inflate(R.layout.component_toolbar_clipboard, null)
            val height = toolbar.context.resources.getDimensionPixelSize(R.dimen.clipboard_popup_width)
            // The last argument makes the popup focusable, and the transparent background drawable
            // leaves the popup's look to its own layout.
            val popupWindow = PopupWindow(view, WRAP_CONTENT, height, true).apply {
                elevation = toolbar.context.resources.getDimension(R.dimen.mozac_browser_menu_elevation)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            view.findViewById<Button>(R.id.paste).apply {
                // Paste buttons appear only when the clipboard holds non-empty text and this is
                // not a custom tab; the clipboard is read again when a button is clicked.
                isVisible = !(clipboard.readText().isNullOrEmpty()) && !isCustomTabSession
            }
            view.findViewById<Button>(R.id.paste_and_go).apply {
                isVisible = !(clipboard.readText().isNullOrEmpty()) && !isCustomTabSession
            }

            view.findViewById<Button>(R.id.copy).setOnClickListener {
                popupWindow.dismiss()
                val store = it.context.components.store
                // Custom tabs copy their own session URL; otherwise reader mode's active URL wins
                // over the selected tab's content URL.
                val url = if (session != null) {
                    session.url
                } else {
                    val tab = store.state.selectedTab
                    tab?.readerState?.activeUrl ?: tab?.content?.url
                }
                clipboard.clipboardManager.setPrimaryClip(ClipData.newPlainText("Text", url))
            }
            view.findViewById<Button>(R.id.paste).setOnClickListener {
                popupWindow.dismiss()
                // Both paste actions forward the current clipboard text to the interactor, through
                // onMessage here and onFailure below.
                interactor.onMessage(clipboard.readText()!!)
            }
            view.findViewById<Button>(R.id.paste_and_go).setOnClickListener {
                popupWindow.dismiss()
                interactor.onFailure(clipboard.readText()!!)
            }

            // Anchors the popup below the toolbar, shifted horizontally by clipboard_popup_x,
            // aligned to the start edge.
            popupWindow.showAsDropDown(
                toolbar,
                toolbar.context.resources.getDimensionPixelSize(R.dimen.clipboard_popup_x),
                0,
                Gravity.START
            )

            // Returning true consumes the long click.
            true
        }

        val context = container.context
        val sessionManager = context.components.sessionManager
        // Read once during init; the refresh action below acts on this session, not on whatever is
        // selected later.
        val currentSession = sessionManager.selectedSession

        layout.findViewById<AppBarLayout>(R.id.app_bar)
            .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    // AppBarLayout reports 0 when fully expanded and negative offsets as it
                    // collapses.
                    interactor.onCount(verticalOffset)
                }
            })

        // These flags make the toolbar scroll away with content, reappear on any upward scroll and
        // snap fully open or closed.
        toolbar.layoutParams = (toolbar.layoutParams as AppBarLayout.LayoutParams).apply {
            scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        }

        val backgroundValue = TypedValue()
        toolbar.context.theme.resolveAttribute(R.attr.browserToolbarBackground, backgroundValue, true)
        toolbar.background = AppCompatResources.getDrawable(toolbar.context, backgroundValue.resourceId)

        // Converts 16dp to pixels, for example 32px at density 2.0.
        toolbar.elevation = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            toolbar.resources.displayMetrics
        )

        if (!isCustomTabSession) {
            toolbar.display.setUrlBackground(
                ContextCompat.getDrawable(
                    toolbar.context,
                    R.drawable.mozac_ic_tab_counter
                )
            )
        }

        // A URL tap calls interactor.onStart() instead of opening the editing view.
        toolbar.display.onUrlClicked = {
            interactor.onStart()

            // Do not show keyboard
            false
        }

        toolbar.display.f = DisplayToolbar.Gravity.BOTTOM

        // Text and hint colours are resolved from theme attributes to resource ids, then to colour
        // ints.
        val textColorValue = TypedValue()
        container.context.theme.resolveAttribute(R.attr.primaryText, textColorValue, true)
        val textColor = ContextCompat.getColor(container.context, textColorValue.resourceId)
        val hintColorValue = TypedValue()
        container.context.theme.resolveAttribute(R.attr.secondaryText, hintColorValue, true)
        val hintColor = ContextCompat.getColor(container.context, hintColorValue.resourceId)

        // 优先显示搜索词，其次是标题，最后是网址
        toolbar.display.urlFormatter = { url ->
            val tab = container.context.components.store.state.tabs
                .find { item -> item.content.url == url }
            val displayUrl = when {
                // The tab is the first whose URL equals the displayed one. If its search terms are
                // "kotlin" the bar shows "kotlin", if the terms are blank and the title is "Docs"
                // it shows "Docs", and with no matching tab it falls back to the raw url.
                !tab?.content?.searchTerms.isNullOrBlank() -> tab?.content?.searchTerms
                !tab?.content?.title.isNullOrBlank() -> tab?.content?.title
                else -> tab?.content?.url
            }
            (displayUrl ?: url).toString()
        }

        // Both security icons use the text colour, so secure and insecure states differ only by
        // icon shape.
        toolbar.display.colors = toolbar.display.colors.copy(
            securityIconSecure = textColor,
            securityIconInsecure = textColor,
            menu = textColor,
            hint = hintColor,
            text = textColor
        )

        toolbar.display.hint = toolbar.context.getString(R.string.search_hint)

        integration = if (session != null) {
            CustomTabToolbarIntegration(
                context,
                toolbar,
                session.id,
                session.private
            )
        } else {
            // The state predicate and the click handler test the same condition: an existing, idle
            // currentSession is reloaded through loadUrl.b with its own URL, and any other case
            // goes to stopLoading.
            val refreshAction = RefreshAction(
                R.drawable.mozac_ic_arrow_clockwise_24,
                "",
                R.drawable.mozac_ic_stop,
                "",
                { currentSession != null && !currentSession.loading },
                false,
                {
                    if (currentSession != null && !currentSession.loading) {
                        context.components.sessionUseCases.loadUrl.b(currentSession.url, currentSession)
                    } else {
                        context.components.sessionUseCases.stopLoading(currentSession)
                    }
                }
            )
            // The domains provider is initialised before being handed over. The private flag comes
            // from the selected session at this moment and defaults to false.
            DefaultToolbarIntegration(
                context,
                toolbar,
                refreshAction,
                ShippedDomainsProvider().also { it.initialize(context) },
                context.components.historyStorage,
                null,
                sessionManager.selectedSession?.private ?: false,
                context.components.engine
            )
        }
    }

    fun expand() {
        // Launching in lifecycleScope on the main dispatcher runs the change on the UI thread and
        // drops it if the owner's lifecycle is already destroyed.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            layout.findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true)
        }
    }
}
