/*
 * Holds the current browsing mode and lets callers read or replace it through BrowsingModeHolder.
 */
package app.browser.mode

import app.browser.ui.ad.AppSettings
import com.oblevel.browser.browser.browsingmode.BrowsingMode

class DefaultBrowsingModeHolder(
  _mode: BrowsingMode,
  private val modeDidChange: (BrowsingMode) -> Unit
) : BrowsingModeHolder {

  private var mode: BrowsingMode = _mode
    /**
     * Every assignment, even of the same mode, fires the callback and then saves to AppSettings
     * when an instance exists; the constructor value skips this setter.
     */
    @JvmName("updateMode") set(value) {
      field = value
      modeDidChange(value)
      AppSettings.getInstance()?.browsingMode = value
    }

  override fun setBrowsingMode(newMode: BrowsingMode) {
    mode = newMode
  }

  override fun getBrowsingMode(): BrowsingMode {
    return mode
  }
}
