// Stands in for AC's support-base UserInteractionHandler (also spelled r.a.e.a.d.c): a part that may consume Back and Home presses.
package mozilla.components.support.base.feature

interface UserInteractionHandler {
    fun onBackPressed(): Boolean

    /** onHomePressed. */
    fun o(): Boolean = false

    /** onHomePressed, as ShortcutsFragment names it. */
    fun onHomePressed(): Boolean = false
}
