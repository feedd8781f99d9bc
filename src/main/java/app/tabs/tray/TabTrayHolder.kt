package app.tabs.tray

/**
 * A helper class for managing the tab tray
 */
class TabTrayHolder(
    /**
     * The [TabTrayController] used for opening and closing tabs
     */
    val controller: TabTrayController
)
