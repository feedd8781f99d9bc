/*
 * Keeps a Store inside a ViewModel, which Android retains across configuration changes.
 */
package app.browser.support

import androidx.lifecycle.ViewModel
import mozilla.components.lib.state.Store

class StoreViewModel<out T : Store<*, *>>(
  val store: T
) : ViewModel()
