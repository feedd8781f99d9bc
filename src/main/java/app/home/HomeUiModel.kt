/*
 * Holds home screen state: the shortcuts list wrapped in an Event, or null.
 */
package app.home

import app.browser.web.data.Event
import app.data.model.ShortcutBean

data class HomeUiModel(
    val shortcutsList: Event<List<ShortcutBean>>?
)
