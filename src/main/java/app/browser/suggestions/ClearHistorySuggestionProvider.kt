/*
 * Supplies one awesome-bar suggestion that clears the input history, and only when the typed text
 * is blank. Any other text yields an empty list. The provider id is a random UUID fixed for the
 * instance.
 */
package app.browser.suggestions

import android.content.Context
import com.oblevel.browser.R
import com.oblevel.browser.components.storage.InputHistoryStorage
import mozilla.components.concept.awesomebar.AwesomeBar
import mozilla.components.concept.awesomebar.AwesomeBar.Suggestion
import java.util.UUID

/**
 * Offers a suggestion for clearing the input history while the query is blank.
 */
class ClearHistorySuggestionProvider(
  internal val context: Context,
  internal val inputHistoryStorage: InputHistoryStorage,
  internal val changeTextUseCase: (String) -> Unit,
  internal val hideKeyboard: () -> Unit
) : r.a.b.a.a {

  /**
   * Generated once, so the id stays the same for this provider's lifetime.
   */
  private val suggestionId = UUID.randomUUID().toString()

  override fun c(): List<Suggestion> {
    return emptyList()
  }

  override fun b(): Boolean {
    return true
  }

  override val id: String get() {
    return suggestionId
  }

  override suspend fun a(text: String): List<Suggestion> {
    var suggestions = ArrayList<AwesomeBar.Suggestion>()

    // Blank covers both empty and whitespace-only text.
    if (text.isBlank()) {
      // Int.MIN_VALUE is the lowest possible score, so no other scored suggestion can rank below
      // this one.
      suggestions.add(
        AwesomeBar.Suggestion(
          provider = this,
          id = "<@@@clear@@@>",
          onSuggestionClicked = {
            inputHistoryStorage.clearHistory()
          },
          description = context.resources.getString(R.string.clear_data),
          score = Int.MIN_VALUE
        )
      )

    }

    suggestions.firstOrNull()?.g?.firstOrNull()

    return suggestions
  }
}
