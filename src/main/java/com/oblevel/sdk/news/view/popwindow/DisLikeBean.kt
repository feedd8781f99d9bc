/*
 * Holds one dislike reason's label text and its mutable selection flag.
 */
package com.oblevel.sdk.news.view.popwindow

data class DisLikeBean(val name: String, var state: Boolean = false)
