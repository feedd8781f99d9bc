// Stands in for AC's browser-search provider types (obfuscated r.a.a.g.c): SearchEngineList (a) and SearchEngineProvider (c).
package r.a.a.g.c

/** SearchEngineList: the engines and the default one. */
data class a(val list: List<r.a.a.g.a>, val default: r.a.a.g.a?)

/** SearchEngineProvider. */
interface c {
    /** loadSearchEngines. */
    suspend fun a(context: android.content.Context): a
}
