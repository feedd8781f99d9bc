// Stands in for AC's concept-awesomebar AwesomeBar: its Suggestion (with chips) and the SuggestionProvider under its real name.
package mozilla.components.concept.awesomebar

import android.graphics.Bitmap
import java.util.UUID

interface AwesomeBar {

    /** The same provider type as r.a.b.a.a, whose onInputChanged is a(). */
    interface SuggestionProvider : r.a.b.a.a {
        suspend fun onInputChanged(text: String): List<Suggestion>
        override suspend fun a(text: String): List<Suggestion> = onInputChanged(text)
    }

    /** One suggestion row: a title and description, or a row of chips (g). */
    data class Suggestion(
        val provider: r.a.b.a.a,
        val id: String = UUID.randomUUID().toString(),
        val title: String? = null,
        val description: String? = null,
        val editSuggestion: String? = null,
        val icon: Bitmap? = null,
        val chips: List<Chip> = emptyList(),
        /** flags. */
        @JvmField val h: Set<String> = emptySet(),
        val onSuggestionClicked: (() -> Unit)? = null,
        val onChipClicked: ((Chip) -> Unit)? = null,
        val score: Int = 0,
        val modifyQueryOnSelect: Boolean? = null,
        val onEditSuggestionClicked: (() -> Unit)? = null
    ) {
        /** chips. */
        val g: List<Chip> get() = chips

        /** A chip: its title, also read as a. */
        open class Chip(val title: String) {
            val a: String get() = title
            override fun equals(other: Any?): Boolean = other is Chip && other.title == title
            override fun hashCode(): Int = title.hashCode()
            override fun toString(): String = "Chip($title)"
        }

        /** The chip under its obfuscated name; every chip the code makes is one of these. */
        class a(title: String) : Chip(title)
    }
}
