package app.browser.ui.ad

import android.content.Context
import android.content.SharedPreferences
import com.oblevel.browser.browser.browsingmode.BrowsingMode
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's settings, kept in the default shared preferences. One instance per process, reached
 * through Context.settings() / getAppSettings or AppSettings.getInstance().
 */
class AppSettings private constructor(context: Context) {

    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        context.packageName + "_preferences",
        Context.MODE_PRIVATE
    )

    var browsingMode: BrowsingMode
        get() = BrowsingMode.fromPrivateFlag(preferences.getBoolean(KEY_PRIVATE_BROWSING, false))
        set(value) = preferences.edit().putBoolean(KEY_PRIVATE_BROWSING, value.isPrivate).apply()

    fun loadBrowsingMode(): BrowsingMode = browsingMode

    /** Open the last page on start (the "open last page" switch). */
    var shouldFollowDeviceTheme by booleanPreference("pref_key_open_last_page", false)

    val isDeviceTheme: Boolean
        get() = shouldFollowDeviceTheme

    /** The ongoing weather and hot-word notification. */
    var shouldOpenNotification by booleanPreference("pref_key_open_notification", true)

    val shouldOpenNotification2: Boolean
        get() = shouldOpenNotification

    /** Bookmark guide: 0 before the first shortcut is added, 1 while its tip shows, 2 once used. */
    var collectGuideTip2 by intPreference("pref_key_collect_guide_tip", 0)

    var collectGuideTip: Int
        get() = collectGuideTip2
        set(value) {
            collectGuideTip2 = value
        }

    var nightMode by booleanPreference("pref_key_night_mode", false)

    var shouldShowSmallVideoTip by booleanPreference("pref_key_small_video_tip", true)

    var shouldShowMenuTip by booleanPreference("pref_key_menu_tip", true)

    private fun booleanPreference(key: String, default: Boolean) =
        object : ReadWriteProperty<AppSettings, Boolean> {
            override fun getValue(thisRef: AppSettings, property: KProperty<*>) =
                preferences.getBoolean(key, default)

            override fun setValue(thisRef: AppSettings, property: KProperty<*>, value: Boolean) =
                preferences.edit().putBoolean(key, value).apply()
        }

    private fun intPreference(key: String, default: Int) =
        object : ReadWriteProperty<AppSettings, Int> {
            override fun getValue(thisRef: AppSettings, property: KProperty<*>) =
                preferences.getInt(key, default)

            override fun setValue(thisRef: AppSettings, property: KProperty<*>, value: Int) =
                preferences.edit().putInt(key, value).apply()
        }

    companion object {
        private const val KEY_PRIVATE_BROWSING = "pref_key_private_browsing"

        @Volatile
        private var instance: AppSettings? = null

        /** The instance, once a Context has created it. */
        @JvmStatic
        fun getInstance(): AppSettings? = instance

        @JvmStatic
        fun getInstance(context: Context): AppSettings =
            instance ?: synchronized(this) {
                instance ?: AppSettings(context).also { instance = it }
            }
    }
}
