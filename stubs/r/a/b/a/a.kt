// Stands in for AC's concept-awesomebar SuggestionProvider (obfuscated r.a.b.a.a): gives suggestions for the text typed.
package r.a.b.a

import mozilla.components.concept.awesomebar.AwesomeBar

interface a {
    val id: String

    /** onInputChanged. */
    suspend fun a(text: String): List<AwesomeBar.Suggestion>

    /** shouldClearSuggestions. */
    fun b(): Boolean

    /** onInputStarted. */
    fun c(): List<AwesomeBar.Suggestion>
}
