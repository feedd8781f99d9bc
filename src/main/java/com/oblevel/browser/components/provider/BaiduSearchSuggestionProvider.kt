package com.oblevel.browser.components.provider

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mozilla.components.browser.search.SearchEngineManager
import mozilla.components.concept.awesomebar.AwesomeBar
import org.json.JSONArray
import java.util.UUID

/**
 * Suggestions for the typed text from the default search engine's suggestion URL, which answers in
 * the OpenSearch form `[terms, [suggestion, ...]]`, one row each, in the order given. A picked
 * suggestion is searched; its edit action puts it into the search box instead.
 */
class BaiduSearchSuggestionProvider(
    private val context: Context,
    private val searchEngineManager: SearchEngineManager,
    private val searchUseCase: r.a.c.i.c.c,
    private val fetchClient: r.a.b.c.a,
    private val limit: Int,
    mode: Mode,
    engine: r.a.b.b.c?,
    private val onEditSuggestion: (String) -> Unit,
    private val icon: Bitmap?
) : r.a.b.a.a {

    /** How the suggestions are listed: one row each. */
    enum class Mode { MULTIPLE_SUGGESTIONS }

    override val id: String = UUID.randomUUID().toString()

    override fun b(): Boolean = true

    override fun c(): List<AwesomeBar.Suggestion> = emptyList()

    override suspend fun a(text: String): List<AwesomeBar.Suggestion> {
        if (text.isBlank()) return emptyList()
        val searchEngine = searchEngineManager.getDefaultSearchEngine(context)
        val url = searchEngine.buildSuggestionsURL(text) ?: return emptyList()
        // A failed or malformed answer gives no suggestions.
        val suggestions = try {
            val response = withContext(Dispatchers.IO) { fetchClient.fetch(r.a.b.c.a.Request(url)) }
            if (!response.isSuccess) return emptyList()
            val list = JSONArray(response.string()).getJSONArray(1)
            (0 until list.length()).map { list.getString(it) }.take(limit)
        } catch (e: Exception) {
            return emptyList()
        }
        return suggestions.mapIndexed { index, suggestion ->
            AwesomeBar.Suggestion(
                this,
                suggestion,
                title = suggestion,
                editSuggestion = suggestion,
                icon = icon,
                onSuggestionClicked = { searchUseCase.a(suggestion, searchEngine, null) },
                score = Int.MAX_VALUE - (index + 2),
                onEditSuggestionClicked = { onEditSuggestion(suggestion) }
            )
        }
    }
}
