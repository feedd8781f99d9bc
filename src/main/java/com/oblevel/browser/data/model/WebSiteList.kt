/*
 * Wraps a nullable list of website entries; callers must handle null.
 */
package com.oblevel.browser.data.model

import androidx.annotation.Keep

@Keep
data class WebSiteList(
    val websiteList: List<WebSiteBean>?
)
