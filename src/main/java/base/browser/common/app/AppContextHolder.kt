package base.browser.common.app

import android.content.Context

/** The application context for code that has no other context at hand; set by the Application. */
object AppContextHolder {
    lateinit var context: Context
}
