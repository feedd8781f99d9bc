/*
 * Immutable record for one app entry; @Keep stops shrinking tools from removing or renaming it.
 */
package com.oblevel.browser.data.model

import androidx.annotation.Keep

@Keep
data class AppSearchBean(
    val apkName: String,
    val appSize: Long,
    val brief: String,
    val icon: String,
    val packageName: String,
    val star: Int,
    val downloadUrl: String
)
