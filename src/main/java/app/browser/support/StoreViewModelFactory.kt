/*
 * Builds a StoreViewModel around a newly created store, whichever class is requested.
 */
package app.browser.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import mozilla.components.lib.state.Store

class StoreViewModelFactory<out T : Store<*, *>>(
  val createStore: () -> T
) : ViewModelProvider.Factory {
  /**
   * Callers must request StoreViewModel; the cast is unchecked, so another class fails only where
   * the result is used.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
    return StoreViewModel(createStore()) as VM
  }
}
