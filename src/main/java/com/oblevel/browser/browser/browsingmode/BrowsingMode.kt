/*
 * Models whether browsing is normal or private, with factories that map a private flag to a mode.
 */
package com.oblevel.browser.browser.browsingmode

enum class BrowsingMode {
    Normal,
    Private;

    val isPrivate: Boolean
        get() = this == Private

    companion object {
        fun fromPrivateFlag(isPrivate: Boolean): BrowsingMode = if (isPrivate) {
            Private
        } else {
            Normal
        }

        /**
         * fromBoolean and fromPrivate both delegate to fromPrivateFlag, so true gives Private.
         */
        fun fromBoolean(isPrivate: Boolean): BrowsingMode = fromPrivateFlag(isPrivate)

        fun fromPrivate(isPrivate: Boolean): BrowsingMode = fromPrivateFlag(isPrivate)
    }
}
