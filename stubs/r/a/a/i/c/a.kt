// Stands in for AC's browser-state BrowserState (obfuscated r.a.a.i.c.a): the tabs (a_4) and the selected tab id (b).
package r.a.a.i.c

import mozilla.components.lib.state.State

data class a(
    @JvmField val a_4: List<j> = emptyList(),
    @JvmField val b: String? = null
) : State {
    val tabs: List<j> get() = a_4
    val selectedTabId: String? get() = b
}
