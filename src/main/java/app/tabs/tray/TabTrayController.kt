package app.tabs.tray

/**
 * What the tab tray asks of its controller.
 */
interface TabTrayController {
    fun closeTabs(privateMode: Boolean)
    fun switchBrowsingMode(privateMode: Boolean)
}
