/*
 * Rebuilds the shortcut grid of ShortcutsFragment whenever an unhandled shortcuts event arrives.
 * Shortcuts configured in the app view model come first, followed by the event's own list. The
 * merged list is stored in the fragment's shortcutItems and copied into its adapter, and the grid
 * uses rowEach as its column count.
 */
package app.home

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.model.ShortcutBean
import com.oblevel.browser.AppInstance
import com.oblevel.browser.home.ShortcutsFragment

class ShortcutsListObserver(val fragment: ShortcutsFragment) : Observer<ShortcutsUiModel?> {

    override fun onChanged(uiModel: ShortcutsUiModel?) {
        if (uiModel == null) {
            return
        }
        val event = uiModel.shortcutsResult ?: return
        // Events already consumed are ignored, so a model delivered again does not rebuild the
        // list a second time.
        if (event.handled) {
            return
        }

        // The content can still be null and is checked before use below.
        val shortcuts = event.getContentIfNotHandled()
        this.fragment.shortcutItems.clear()

        val shortcutsFromConfig = AppInstance.appViewModel.getShortcuts().value
        if (shortcutsFromConfig != null) {
            if (shortcutsFromConfig.list != null) {
                // Config entries become ShortcutBean items with only title, schema and image set,
                // and they are placed ahead of the event's items.
                shortcutsFromConfig.list.mapIndexed { _, it ->
                    this.fragment.shortcutItems.add(
                        ShortcutBean(
                            null,
                            it.title,
                            it.schema,
                            it.imageUrl,
                            null
                        )
                    )
                }
            }
        }
        if (shortcuts != null) {
            this.fragment.shortcutItems.addAll(shortcuts)
        }
        // With no event items, edit mode is turned off, even if configured items remain in the
        // list.
        if (shortcuts == null || shortcuts.isEmpty()) {
            this.fragment.setEditMode(false)
        }

        // Without config the view is left untouched: the layout manager and adapter are updated
        // only when config exists, although shortcutItems has already been refilled.
        if (shortcutsFromConfig != null) {
            this.fragment.recyclerView.layoutManager = GridLayoutManager(
                this.fragment.requireContext(),
                shortcutsFromConfig.rowEach,
                RecyclerView.VERTICAL,
                false
            )

            val adapter = this.fragment.adapterOf()
            val shortcutItems = this.fragment.shortcutItems
            // The adapter keeps its own list, so that list is cleared and refilled from
            // shortcutItems instead of being shared.
            adapter.items.clear()
            adapter.items.addAll(shortcutItems)
            adapter.notifyDataSetChanged()
        }
    }
}
