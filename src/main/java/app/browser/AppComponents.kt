/*
 * Subclass of DefaultComponents that adds nothing; it only passes the application context to the
 * parent constructor.
 */
package app.browser

import android.content.Context
import com.oblevel.browser.DefaultComponents

class AppComponents(applicationContext: Context) : DefaultComponents(applicationContext) {
}
