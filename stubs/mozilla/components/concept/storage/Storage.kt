// Stands in for AC's concept-storage BookmarkNode, BookmarkNodeType and VisitType: the bookmark tree node and the visit kinds with their stored numbers.
package mozilla.components.concept.storage

enum class BookmarkNodeType { ITEM, FOLDER, SEPARATOR }

data class BookmarkNode(
    val type: BookmarkNodeType,
    val guid: String,
    val parentGuid: String?,
    val position: Int?,
    val title: String?,
    val url: String?,
    val children: List<BookmarkNode>?
)

enum class VisitType(val type: Int) {
    NOT_A_VISIT(-1),
    LINK(1),
    TYPED(2),
    BOOKMARK(3),
    EMBED(4),
    REDIRECT_PERMANENT(5),
    REDIRECT_TEMPORARY(6),
    DOWNLOAD(7),
    FRAMED_LINK(8),
    RELOAD(9)
}
