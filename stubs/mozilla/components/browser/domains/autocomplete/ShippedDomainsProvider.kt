// Stands in for AC's browser-domains ShippedDomainsProvider: the domain list shipped for the toolbar's edit-mode autocomplete. The browser toolbar here never enters edit mode (a tap on its URL opens the search screen), so there is no list to load.
package mozilla.components.browser.domains.autocomplete

import android.content.Context

class ShippedDomainsProvider {
    fun initialize(context: Context) {}
}
