/*
 * Wraps the holder from app.browser.mode in a type of the same name in this package, exposing it
 * as browsingModeManager.
 */
package app.browser

class BrowsingModeHolder(val browsingModeManager: app.browser.mode.BrowsingModeHolder)
