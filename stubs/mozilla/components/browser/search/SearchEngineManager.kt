// Stands in for AC's browser-search SearchEngineManager: loads the engines of its providers and gives the default one.
package mozilla.components.browser.search

import android.content.Context
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

class SearchEngineManager(private val providers: List<r.a.a.g.c.c> = emptyList()) {
    @Volatile private var deferred: Deferred<r.a.a.g.c.a>? = null

    @Synchronized
    fun loadAsync(context: Context): Deferred<r.a.a.g.c.a> = deferred ?: GlobalScope.async(Dispatchers.IO) {
        val lists = providers.map { it.a(context) }
        r.a.a.g.c.a(lists.flatMap { it.list }, lists.firstNotNullOfOrNull { it.default })
    }.also { deferred = it }

    fun getSearchEngines(context: Context): List<r.a.a.g.a> = runBlocking { loadAsync(context).await() }.list

    fun getDefaultSearchEngine(context: Context): r.a.a.g.a =
        runBlocking { loadAsync(context).await() }.let { it.default ?: it.list.first() }
}
