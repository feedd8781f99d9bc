// Stands in for AC's browser-state selectors: the selected tab of a BrowserState.
package mozilla.components.browser.state.selector

val r.a.a.i.c.a.selectedTab: r.a.a.i.c.j?
    get() = a_4.firstOrNull { it.id == b }
