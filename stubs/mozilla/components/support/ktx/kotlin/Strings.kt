// Stands in for AC's support-ktx String extensions under their obfuscated top-level names: isUrl (c) and tryGetHostFromUrl (h).
package mozilla.components.support.ktx.kotlin

/** isUrl. */
fun String.c(): Boolean = StringKt.c(this)

/** tryGetHostFromUrl. */
fun String.h(): String = StringKt.h(this)
