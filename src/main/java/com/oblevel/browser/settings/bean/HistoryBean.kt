/*
 * Pairs visitInfo with a group name and a mutable state defaulting to 1.
 */
package com.oblevel.browser.settings.bean

import androidx.annotation.Keep
import r.a.b.e.j

@Keep
data class HistoryBean(
    val visitInfo: j,
    var state: Int = 1,
    val groupName: String
)
