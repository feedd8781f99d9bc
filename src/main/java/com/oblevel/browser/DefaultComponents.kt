/*
 * Creates and holds the browser's shared services, most of them built lazily on first read and
 * then reused. The engine's settings take their tracking-protection policy from two switches in
 * the default preferences. Storages, the store and the session manager are built on top of that
 * engine. Reading sessionManager replays the last saved snapshot into both the legacy manager and
 * the store, and hooks auto-saving to the process lifecycle. The use cases and intent processors
 * all reach that same manager, and a few plain fields track the current URL and tab.
 */
package com.oblevel.browser

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.lifecycle.ProcessLifecycleOwner
import app.browser.support.BaiduSearchEngineProvider
import app.browser.support.ClipboardReader
import app.errorpages.ErrorPageProvider
import com.oblevel.browser.components.IntentProcessors
import com.oblevel.browser.components.media.MediaService
import com.oblevel.browser.components.storage.InputHistoryStorage
import com.oblevel.browser.components.storage.OblevelBookmarksStorage
import com.oblevel.browser.components.storage.OblevelHistoryStorage
import com.oblevel.browser.ext.components
import com.oblevel.browser.ext.getPreferenceKey
import com.oblevel.browser.utils.Preference
import mozilla.components.browser.icons.BrowserIcons
import mozilla.components.browser.search.SearchEngineManager
import mozilla.components.browser.session.LegacySessionManager
import mozilla.components.browser.session.`LegacySessionManager$restore$1$2`
import mozilla.components.browser.session.storage.AutoSave
import mozilla.components.browser.session.storage.AutoSaveBackground
import mozilla.components.browser.session.storage.AutoSavePeriodically
import mozilla.components.browser.thumbnails.storage.ThumbnailStorage
import mozilla.components.concept.engine.EngineSession
import mozilla.components.feature.session.HistoryDelegate
import mozilla.components.feature.tabs.TabsUseCases
import q.a.l2.s_2
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Only engine is open, so it is the one service a subclass can swap. Every other service gets
 * applicationContext from here.
 */
open class DefaultComponents(
    val applicationContext: Context
) {

    /**
     * Eagerly opened, unlike most members. The tracking switches come from defaultPreferences, not
     * this file. PREF_LAUNCH_EXTERNAL_APP is read through
     * applicationContext.components.preferences.
     */
    val preferences: SharedPreferences =
            applicationContext.getSharedPreferences(
                    PREFERENCES_FILE_KEY,
                    Context.MODE_PRIVATE
            )

    /**
     * Read only inside engineSettings, and only when it is first built. Later changes to the two
     * switches do not reach settings that already exist.
     */
    private val defaultPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(applicationContext)

    /**
     * Held as a Lazy and first read when engine is built. The preference values are taken at that
     * moment.
     */
    private val engineSettings: Lazy<r.a.b.b.b> = lazy {
        r.a.b.b.b().apply {
            // Gets the Lazy itself, not its value, so this line does not create the history
            // storage.
            E = HistoryDelegate(lazyHistoryStorage)
            D = ErrorPageProvider(applicationContext)

            // Both switches default to true when unset, so a fresh install gets recommendedPolicy.
            val shouldBlockTrackers = defaultPreferences.getBoolean(
                    applicationContext.getPreferenceKey(com.oblevel.browser.R.string.pref_key_tracking_protection_trackers), true
            )

            val shouldBlockCryptominers = defaultPreferences.getBoolean(
                    applicationContext.getPreferenceKey(com.oblevel.browser.R.string.pref_key_tracking_protection_cryptominers), true
            )

            // Always built, even when another branch wins, because the two mixed branches copy its
            // d, e and f.
            val recommendedPolicy: EngineSession.TrackingProtectionPolicy = EngineSession.c(
                    arrayOf(EngineSession.TrackingProtectionPolicy.TrackingCategory.RECOMMENDED),
                    EngineSession.TrackingProtectionPolicy.CookiePolicy.ACCEPT_NON_TRACKERS,
                    false,
                    true
            )

            // Arguments 2 and 3 choose whether the policy applies to private and to regular sessions.
            val policy = when {
                // The four cases for trackers/cryptominers: on/on gives recommendedPolicy; on/off
                // gives AD, ANALYTICS, SOCIAL and TEST; off/on gives CRYPTOMINING alone; off/off
                // gives NONE with ACCEPT_ALL cookies and the constructor's other defaults.
                shouldBlockTrackers && shouldBlockCryptominers ->
                    recommendedPolicy

                // The recommended categories without cryptomining, with its cookie policy.
                shouldBlockTrackers && !shouldBlockCryptominers ->
                    EngineSession.TrackingProtectionPolicy(
                            arrayOf(
                                EngineSession.TrackingProtectionPolicy.TrackingCategory.AD,
                                EngineSession.TrackingProtectionPolicy.TrackingCategory.ANALYTICS,
                                EngineSession.TrackingProtectionPolicy.TrackingCategory.SOCIAL,
                                EngineSession.TrackingProtectionPolicy.TrackingCategory.TEST
                            ), false, true,
                            recommendedPolicy.d, recommendedPolicy.e, recommendedPolicy.f
                    )

                // Arguments 2 and 3 are true, false here, the reverse of the branch above.
                !shouldBlockTrackers && shouldBlockCryptominers ->
                    EngineSession.TrackingProtectionPolicy(
                            arrayOf(EngineSession.TrackingProtectionPolicy.TrackingCategory.CRYPTOMINING), true, false,
                            recommendedPolicy.d, recommendedPolicy.e, recommendedPolicy.f
                    )

                else ->
                    EngineSession.TrackingProtectionPolicy(
                            arrayOf(EngineSession.TrackingProtectionPolicy.TrackingCategory.NONE),
                            cookiePolicy = EngineSession.TrackingProtectionPolicy.CookiePolicy.ACCEPT_ALL
                    )
            }

            // The matched policy goes into C. The flags after it are fixed values that no
            // preference changes.
            C = policy
            Q = true
            R = true
            H = false
            I = true
            K = true
            L = true
            M = true
            N = true
            x = true
            J = true
        }
    }

    /**
     * Reading engine forces engineSettings.value, which is when the preference reads above happen.
     */
    open val engine: r.a.b.b.c by lazy {
        r.a.a.c.a.b(applicationContext, engineSettings.value)
    }

    /**
     * Shared, so icons and any other user of client.value get one instance.
     */
    val client: Lazy<r.a.b.c.a> = lazy {
        r.a.d.a.a.a()
    }

    val icons: BrowserIcons by lazy {
        BrowserIcons(applicationContext, client.value)
    }

    /**
     * These private Lazy wrappers let engineSettings take a Lazy while the public properties below
     * hand out values. Since a Lazy caches, both routes end at one instance.
     */
    private val lazyBookmarksStorage: Lazy<OblevelBookmarksStorage> = lazy {
        OblevelBookmarksStorage(applicationContext)
    }

    private val lazyHistoryStorage: Lazy<OblevelHistoryStorage> = lazy {
        OblevelHistoryStorage(applicationContext)
    }

    private val lazyInputHistoryStorage: Lazy<InputHistoryStorage> = lazy {
        InputHistoryStorage(applicationContext)
    }

    val bookmarksStorage: OblevelBookmarksStorage by lazy {
        lazyBookmarksStorage.value
    }

    /**
     * Wraps the same instance as lazyHistoryStorage, so historyStorage and the history delegate
     * share one object.
     */
    val historyStorage: OblevelHistoryStorage by lazy {
        lazyHistoryStorage.value
    }

    val inputHistoryStorage: InputHistoryStorage by lazy {
        lazyInputHistoryStorage.value
    }

    /**
     * Read while store is built, because one of the store's middlewares is created with it.
     */
    val thumbnailStorage: ThumbnailStorage by lazy {
        ThumbnailStorage(applicationContext)
    }

    /**
     * Reads the open engine, so a subclass override also backs session storage and the session
     * manager.
     */
    private val sessionStorage: Lazy<r.a.a.h.e.b> = lazy {
        // First read in the sessionManager block, once for the snapshot and once for AutoSave.
        // Both get this same instance.
        r.a.a.h.e.b(applicationContext, engine)
    }

    /**
     * The middlewares run in list order. Building the store also creates thumbnailStorage.
     */
    val store: r.a.a.i.d.b by lazy {
        r.a.a.i.d.b(
                middlewares = listOf(
                        r.a.c.f.c.a(applicationContext, MediaService::class.java),
                        r.a.a.k.a(thumbnailStorage)
                )
        )
    }

    /**
     * The first read of sessionManager (directly, or through the use cases below) also creates
     * engine and store, then runs the whole block in apply.
     */
    val sessionManager: r.a.a.h.c by lazy {
        r.a.a.h.c(
                engine,
                store
        ).apply {
            // Restore the last saved sessions into the session manager and the store.
            val storage = sessionStorage.value
            // The snapshot is read while holding the lock on r.a.a.h.e.c.a. A null result skips
            // all restore steps below.
            val snapshot = synchronized(r.a.a.h.e.c.a) {
                s_2.t0(r.a.a.h.e.c.a(storage.b, storage.c_3), storage.c_3, storage.a)
            }
            if (snapshot != null) {
                // Before anything is added, each item's a_4.b_3 is set to this manager's a_4.
                snapshot.a_4.forEach { item -> item.a_4.b_3 = a_4 }

                // legacyManager.a also serves as the lock. The count after the restore takes the
                // same lock.
                val legacyManager = b
                synchronized(legacyManager.a) {
                    if (snapshot.a_4.isNotEmpty()) {
                        // Items go in from last to first, each with its own b and c values.
                        snapshot.a_4.asReversed().forEach { item ->
                            LegacySessionManager.a(legacyManager, item.a_4, false, item.b, item.c, null, true, false, 66)
                        }
                        val items = snapshot.a_4
                        val selectedIndex = snapshot.b
                        // The isNotEmpty guard makes index 0 valid. An out-of-range index falls
                        // back to the first item: with 3 items, b = 5 or b = -1 both select item
                        // 0.
                        legacyManager.v(items.getOrElse(selectedIndex) { snapshot.a_4[0] }.a_4)
                        legacyManager.e.c(`LegacySessionManager$restore$1$2`.INSTANCE)
                    }
                }

                // Items whose a_4.t() is true go no further. Only the rest reach the store.
                val tabs = snapshot.a_4.filter { !it.a_4.t() }
                val tabSessionStates = tabs.map { s_2.V0(it.a_4) }
                val selectedIndex = snapshot.b
                // The index is looked up in the full snapshot, not in the filtered list. A bad
                // index gives null: with 3 items and b = 5, the legacy path picks item 0 but the
                // store gets null.
                val selectedTabId = if (selectedIndex != -1) {
                    snapshot.a_4.getOrNull(selectedIndex)?.a_4?.z
                } else {
                    null
                }
                // When a_4 is null, this dispatch and all dispatches below are skipped.
                a_4?.let { s_2.J0(it, r.a.a.i.a.k.d(tabSessionStates, selectedTabId)) }

                // Each remaining item's id (a_4.z) keys up to four dispatches, one per non-null
                // field, in the order b, c, d.b, then d.f.
                tabs.forEach { item ->
                    item.b?.let { engineSession ->
                        a_4?.let { s_2.J0(it, r.a.a.i.a.f.a(item.a_4.z, engineSession)) }
                    }
                    item.c?.let { engineSessionState ->
                        a_4?.let { s_2.J0(it, r.a.a.i.a.f.c(item.a_4.z, engineSessionState)) }
                    }
                    item.d?.let { tabState ->
                        a_4?.let { s_2.J0(it, r.a.a.i.a.h.b(item.a_4.z, tabState.b)) }
                        tabState.f?.let { value ->
                            a_4?.let { s_2.J0(it, r.a.a.i.a.h.c(item.a_4.z, value)) }
                        }
                    }
                }
            }

            // Runs whether or not a snapshot existed. With a null snapshot or one with no items,
            // the count is 0 and the call below runs with a r.a.a.h.b built from an empty string.
            val legacyManager = b
            val size = synchronized(legacyManager.a) {
                legacyManager.a.size
            }
            if (size == 0) {
                r.a.a.h.c.a(this, r.a.a.h.b(""), false, null, null, null, 30)
            }

            // Save the sessions periodically while in foreground, when going to background and on changes.
            val autoSave = AutoSave(this, sessionStorage.value, TimeUnit.MILLISECONDS.toMillis(2000L))
            // Both observers share one autoSave, built with this manager, sessionStorage and 2000
            // ms. The periodic one uses its own single-thread scheduler with a 30-second period.
            ProcessLifecycleOwner.get().lifecycle.addObserver(
                    AutoSavePeriodically(autoSave, Executors.newSingleThreadScheduledExecutor(), 30L, TimeUnit.SECONDS)
            )
            ProcessLifecycleOwner.get().lifecycle.addObserver(AutoSaveBackground(autoSave))
            // Called last, after both lifecycle observers are registered, with autoSave and its d.
            r.a.a.h.e.a(autoSave, autoSave.d).A()
        }
    }

    /**
     * Creating this forces the whole sessionManager setup if it has not run yet.
     */
    val sessionUseCases: r.a.c.j.b by lazy {
        r.a.c.j.b(sessionManager)
    }

    private val engineSessionUseCases = lazy {
        r.a.a.h.f.a(sessionManager)
    }

    /**
     * Baidu is the only provider. apply launches loading on Dispatchers.IO and returns at once, so
     * the value is available before loading ends. The join only suspends the launched coroutine.
     */
    val searchEngineManager: Lazy<SearchEngineManager> = lazy {
        SearchEngineManager(
                listOf(BaiduSearchEngineProvider())
        ).apply {
            CoroutineScope(Dispatchers.IO).launch {
                loadAsync(applicationContext).join()
            }
        }
    }

    /**
     * Reads searchEngineManager.value, so the first search use case also starts the engine list
     * loading.
     */
    val searchUseCases: r.a.c.i.c by lazy {
        r.a.c.i.c(
                applicationContext, searchEngineManager.value, sessionManager
        )
    }

    /**
     * launchInApp re-reads PREF_LAUNCH_EXTERNAL_APP (default false) on each call, so a changed
     * setting takes effect without rebuilding the interceptor.
     */
    private val appLinksInterceptor: Lazy<r.a.c.a.a.c> = lazy {
        r.a.c.a.a.c(
                context = applicationContext,
                interceptLinkClicks = true,
                launchInApp = {
                    applicationContext.components.preferences.getBoolean(PREF_LAUNCH_EXTERNAL_APP, false)
                },
                shouldPrompt = true
        )
    }

    /**
     * Needs both store and sessionManager, so the first read also runs the restore.
     */
    val tabsUseCases: TabsUseCases by lazy {
        TabsUseCases(store, sessionManager)
    }

    /**
     * Only the store is passed, so this does not touch sessionManager.
     */
    private val downloadsUseCases: Lazy<r.a.c.d.b> = lazy {
        r.a.c.d.b(store)
    }

    private val contextMenuUseCases: Lazy<r.a.c.c.d> = lazy {
        r.a.c.c.d(store)
    }

    /**
     * The first read creates sessionManager, sessionUseCases and searchUseCases in turn, with
     * their restore and search-loading side effects.
     */
    val intentProcessors: IntentProcessors by lazy {
        IntentProcessors(
                context = applicationContext,
                sessionManager = sessionManager,
                sessionUseCases = sessionUseCases,
                searchUseCases = searchUseCases
        )
    }

    /**
     * Key "selectIdNormal", with an empty string as the default. selectIdNormal below delegates
     * its reads and writes to this object.
     */
    private val selectIdNormalPreference = Preference("selectIdNormal", "")
    var selectIdNormal by selectIdNormalPreference

    /**
     * A plain in-memory field that no other member here reads or writes.
     */
    var currentUrl: String? = null

    /** The selected normal tab's id, kept as [selectIdNormal] so the next launch finds it too. */
    var currentTab: String?
        get() = selectIdNormal.ifEmpty { null }
        set(value) {
            selectIdNormal = value ?: ""
        }

    /**
     * Read-only alias, so it maps values through currentTab the same way.
     */
    val selectIdNormal2: String? get() = currentTab

    /**
     * A plain nullable field that no shown member reads.
     */
    var overrideTabId: String? = null

    /**
     * Re-reads the store on each call and is separate from currentTab, so the two ids can differ.
     */
    fun selectedTabId(): String? = store.g.b

    /** Lets every request through; ErrorPageProvider hands it what it does not answer itself. */
    val requestInterceptor: r.a.b.b.o.a = object : r.a.b.b.o.a {}

    /**
     * Built on first read with the application context only.
     */
    val clipboardReader: ClipboardReader by lazy {
        ClipboardReader(applicationContext)
    }

    /**
     * PREFERENCES_FILE_KEY names the file opened by preferences. PREF_LAUNCH_EXTERNAL_APP is the
     * key appLinksInterceptor reads.
     */
    companion object {

        /**
         * Name of preferences file to access backed preferences
         */
        const val PREFERENCES_FILE_KEY = "sample_browser_preferences"

        /**
         * Preference key to access if we want to (re)launch external applications or not
         */
        const val PREF_LAUNCH_EXTERNAL_APP = "sample_browser_launch_external_app"
    }
}
