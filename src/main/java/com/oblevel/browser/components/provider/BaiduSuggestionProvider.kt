/*
 * Builds at most one awesome-bar suggestion, and only when the input is blank. The query method
 * asks the client for hot words, keeps up to maxSuggestions of them, and wraps them in a single
 * suggestion. Its click handler passes searchUseCase and the clicked entry to s.k0 and logs an
 * analytics event.
 */
package com.oblevel.browser.components.provider

import com.oblevel.browser.utils.AnalyticsUtils
import mozilla.components.concept.awesomebar.AwesomeBar
import q.a.l2.s
import r.a.b.a.a
import r.a.c.i.c
import java.util.UUID

class BaiduSuggestionProvider(
    private val client: BaiduSuggestionClient,
    private val maxSuggestions: Int,
    private val searchUseCase: c.c,
    bookmarkStorage: r.a.b.b.c?,
) : a {

    /**
     * Each instance gets its own random id.
     */
    override val id: String = UUID.randomUUID().toString()

    override fun b(): Boolean {
        return true
    }

    override fun c(): List<AwesomeBar.Suggestion> = emptyList()

    override suspend fun a(text: String): List<AwesomeBar.Suggestion> {
        // Non-blank text never reaches the client, so typed queries always return an empty list.
        val appendix = if (text.isNotBlank()) null else client.getSuggestions()
        val chips = mutableListOf<AwesomeBar.Suggestion.a>()

        appendix?.let {
            // The chips list is still empty here, so this keeps the first maxSuggestions words;
            // maxSuggestions must not be negative, because take rejects it.
            it.take(maxSuggestions - chips.size).forEach { title ->
                val chip = AwesomeBar.Suggestion.a(title)
                chips.add(chip)
            }
        }

        // No words means no suggestion at all, rather than a suggestion with no entries.
        val result = if (chips.isEmpty()) {
            emptyList()
        } else {
            // The score is set to one less than Int.MAX_VALUE.
            listOf(
                AwesomeBar.Suggestion(
                    this,
                    "<@@@baidu_search@@@>",
                    chips = chips,
                    onChipClicked = { chip ->
                        s.k0(searchUseCase, chip.a)
                        AnalyticsUtils.onEventObject("search_box_hot_word")
                    },
                    score = Int.MAX_VALUE - 1
                ))
        }

        result.firstOrNull()?.g?.firstOrNull()
        return result
    }

}
