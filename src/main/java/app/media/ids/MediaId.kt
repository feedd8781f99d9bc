/*
 * A sealed hierarchy of media identifiers in which each subtype is a data class holding a nullable
 * id and description, so equality and copy work field by field within a subtype.
 */
package app.media.ids

sealed class MediaId {
    /**
     * Every subtype makes this nullable, and all but Generic default it to an empty string.
     */
    abstract val id: String?

    data class AppCamera(override val id: String? = "", val desc: String? = ""): MediaId()
    data class AppAudio(override val id: String? = "", val desc: String? = ""): MediaId()
    data class AppLocationFine(override val id: String? = "", val desc: String? = ""): MediaId()
    data class AppLocationCoarse(override val id: String? = "", val desc: String? = ""): MediaId()

    /**
     * Equality also checks the subtype, so ContentVideoCapture("x") never equals AppCamera("x").
     */
    data class ContentVideoCapture(override val id: String? = "", val desc: String? = ""): MediaId()
    data class ContentAudioCapture(override val id: String? = "", val desc: String? = ""): MediaId()
    data class ContentProtectedMediaId(override val id: String? = "", val desc: String? = ""): MediaId()

    data class Generic(override val id: String?, val desc: String? = ""): MediaId()
}
