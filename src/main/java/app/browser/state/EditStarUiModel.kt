/*
 * Holds nullable one-shot events for the favorite and shortcut states.
 */
package app.browser.state

import app.browser.web.data.Event

data class EditStarUiModel(
    val favoriteState: Event<Int>?,
    val shortcutState: Event<Int>?
)
