/*
 * Offers one awesome-bar suggestion for the link held in the LiveData, only when the query is
 * blank and the link is non-blank. Clicking it runs CopyLinkLoadAction with the link, and the edit
 * action puts the link into the query text.
 */
package app.browser.suggestions

import androidx.lifecycle.LiveData
import com.oblevel.browser.components.provider.CopyLinkLoadAction
import mozilla.components.concept.awesomebar.AwesomeBar.Suggestion
import java.util.UUID

/**
 * Provides copy link suggestion in search
 */
class CopyLinkSuggestionProvider(
  private val copyUrl: LiveData<String?>,
  internal val loadUrlUseCase: r.a.c.j.b.i,
  internal val changeTextUseCase: (String) -> Unit
) : r.a.b.a.a {

  override fun c(): List<Suggestion> {
    return emptyList()
  }

  override fun b(): Boolean {
    return true
  }

  /**
   * A random id, computed once when the instance is constructed.
   */
  override val id: String = UUID.randomUUID().toString()

  override suspend fun a(text: String): List<Suggestion> {
    // The value is read once, so the check, the title and both actions use the same string.
    val value = copyUrl.value
    if (text.isBlank() && !value.isNullOrBlank()) {
      val suggestion = arrayListOf<Suggestion>()
      // Int.MAX_VALUE gives this suggestion the highest possible score.
      suggestion.add(
        Suggestion(
          provider = this,
          id = "<@@@copy_link@@@>",
          title = value,
          modifyQueryOnSelect = null,
          icon = null,
          score = Int.MAX_VALUE,
          onSuggestionClicked = CopyLinkLoadAction(this, value),
          onEditSuggestionClicked = { changeTextUseCase(value) }
        )
      )
      return suggestion
    }
    return emptyList()
  }

}
