package app.common.ext

import android.content.Context
import app.browser.ui.ad.AppSettings
import com.oblevel.browser.browser.browsingmode.BrowsingMode
import com.oblevel.browser.ext.settings

/**
 * The app-wide browsing mode, kept in the app's settings.
 */
class AppBrowsingModeHolder(private val settings: AppSettings) {
    val browsingMode: BrowsingMode
        get() = settings.browsingMode

    fun setCurrentBrowsingMode(mode: BrowsingMode) {
        settings.browsingMode = mode
    }
}

fun browsingModeHolder(context: Context) = AppBrowsingModeHolder(context.settings())
