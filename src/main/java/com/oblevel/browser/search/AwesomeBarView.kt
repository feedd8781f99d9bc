/*
 * Builds the suggestion list under the browser's search bar: the constructor creates six
 * suggestion providers, wires them to one interactor through two listener objects that keep only
 * the URL or the search terms, and adds them to the view's provider list. The clipboard text seeds
 * a LiveData read by the copy-link provider, and private browsing withholds the engine from the
 * input-history provider. The app-search provider is kept in a field so that permission results
 * passed to c reach it.
 */
package com.oblevel.browser.search

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.lifecycle.MutableLiveData
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.R
import app.browser.suggestions.CopyLinkSuggestionProvider
import app.browser.suggestions.ClearHistorySuggestionProvider
import com.oblevel.browser.components.downloads.OblevelDownloadManager
import com.oblevel.browser.components.provider.AppSearchSuggestionProvider
import com.oblevel.browser.components.provider.BaiduSearchSuggestionProvider
import com.oblevel.browser.components.provider.BaiduSuggestionClient
import com.oblevel.browser.components.provider.BaiduSuggestionProvider
import com.oblevel.browser.components.provider.InputHistorySuggestionProvider
import com.oblevel.browser.utils.WashAppManager
import mozilla.components.browser.awesomebar.BrowserAwesomeBar
import mozilla.components.concept.engine.EngineSession
import androidx.core.graphics.drawable.toBitmap
import app.search.UrlActionListener
import com.oblevel.browser.ext.components
import q.a.l2.s_2

class AwesomeBarView(
    private val context: Context,
    val interactor: UrlActionListener,
    val view: BrowserAwesomeBar,
    var onNeedToRequestPermissions: (Array<String>) -> Unit = {}
) : r.a.e.a.d.b {

    // Forwards only the URL to onUrlTapped; the flags and headers are dropped.
    private val urlLoadListener = object : r.a.c.j.b.i {
        override fun a(url: String, flags: EngineSession.a, headers: Map<String, String>?) {
            interactor.onUrlTapped(url)
        }
    }

    // Forwards only the terms to onSearchTermsTapped; the search engine and session are dropped.
    private val searchTermsListener = object : r.a.c.i.c.c_2 {
        override fun a(searchTerms: String, searchEngine: r.a.a.g.a?, session: r.a.a.h.b?) {
            interactor.onSearchTermsTapped(searchTerms)
        }
    }

    // Both managers are created on first use, which happens during init when the app-search
    // provider is built.
    private val mWashAppManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WashAppManager.getInstance(context) }
    private val mDownManage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OblevelDownloadManager.getInstance(context) }

    // Seeded once in init from the clipboard; only the copy-link provider receives it.
    private var searchTermsLiveData = MutableLiveData<String>()

    // Set in init before the providers array is built, so the !! there holds, while c still uses a
    // safe call.
    private var suggestionProvider: AppSearchSuggestionProvider? = null

    init {
        view.setItemAnimator(null)

        val components = context.components
        // The clipboard's text, offered at the top while the query is blank.
        searchTermsLiveData.value = components.clipboardReader.readText()

        // A context that isn't a HomeActivity, or a missing mode, counts as non-private.
        val privateMode = (context as? HomeActivity)
            ?.browsingModeManager
            ?.browsingMode
            ?.isPrivate ?: false

        // In private mode the input-history provider gets a null engine, while the two Baidu
        // providers still get components.engine.
        val engine = if (!privateMode) components.engine else null

        val iconColor = s_2.R(context, R.attr.iconSecondary)
        // 搜索框搜索图标
        val defaultDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_search)?.apply {
            // SRC_IN tints the icon's opaque pixels with the theme colour, and the result becomes
            // the Baidu search provider's bitmap, which stays null if the drawable can't be
            // loaded.
            colorFilter = BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(iconColor, BlendModeCompat.SRC_IN)
        }
        suggestionProvider = AppSearchSuggestionProvider(
            context,
            mWashAppManager,
            mDownManage,
            { s_2.e0(view) },
            onNeedToRequestPermissions
        )
        // The copy-link, input-history and Baidu search providers also get a callback to
        // interactor.onTextChanged, while the app-search and clear-history providers get neither
        // listener.
        val providers = arrayOf<r.a.b.a.a>(
            CopyLinkSuggestionProvider(
                searchTermsLiveData,
                urlLoadListener,
                { interactor.onTextChanged(it) }
            ),
            BaiduSuggestionProvider(BaiduSuggestionClient(), 4, searchTermsListener, components.engine),
            suggestionProvider!!,
            InputHistorySuggestionProvider(
                context,
                components.inputHistoryStorage,
                HISTORY_SUGGESTION_LIMIT,
                searchTermsListener,
                urlLoadListener,
                { interactor.onTextChanged(it) },
                engine
            ),
            BaiduSearchSuggestionProvider(
                context,
                components.searchEngineManager.value,
                searchTermsListener,
                components.client.value,
                10,
                BaiduSearchSuggestionProvider.Mode.MULTIPLE_SUGGESTIONS,
                components.engine,
                { interactor.onTextChanged(it) },
                defaultDrawable?.let { it.toBitmap() }
            ),
            ClearHistorySuggestionProvider(
                context,
                components.inputHistoryStorage,
                { view.b(it) },
                { s_2.e0(view) }
            )
        )

        // Register the providers; a provider whose id is already registered is rejected
        synchronized(view) {
            for (provider in providers) {
                // This is a linear scan of view.b, so an id repeated in this array, or one already
                // present before init, throws after the earlier providers were added.
                val existing = view.b.firstOrNull { it.id == provider.id }
                if (existing != null) {
                    throw IllegalStateException(
                        "Failed to add provider " + provider.id + " of type " + provider.javaClass.name +
                            ". Provider with the same ID already exists: " + existing.javaClass.name
                    )
                }
                view.b.add(provider)
            }
            val size = view.b.size
            // view.c gets 40 slots per provider, so with only these six in view.b the size is 6 *
            // 2 * 20 = 240.
            if (size > 0) {
                view.c.resize(size * 2 * 20)
            } else {
                view.c.evictAll()
            }
        }
    }

    // Hands the result to the app-search provider, the one given onNeedToRequestPermissions.
    override fun c(permissions: Array<String>, grantResults: IntArray) {
        suggestionProvider?.onPermissionsResult(permissions, grantResults)
    }

    companion object {
        /**
         * Cap passed to the input-history provider.
         */
        private const val HISTORY_SUGGESTION_LIMIT = 20
    }
}
