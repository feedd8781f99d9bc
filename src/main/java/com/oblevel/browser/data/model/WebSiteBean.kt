/*
 * Describes one website entry, mapping the JSON keys onto differently named Kotlin properties.
 */
package com.oblevel.browser.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class WebSiteBean(
    @SerializedName("webname")
    val title: String,
    @SerializedName("website")
    val schema: String,
    @SerializedName("webimg")
    val imageUrl: String,
    @Expose(serialize = false, deserialize = true)
    var addedToShortcut: Boolean = false,
)
