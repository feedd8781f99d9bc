/*
 * Bookmark list to show, plus whether a delete has completed.
 */
package app.browser.state

import com.oblevel.browser.settings.bean.FavoriteBean

data class FavoriteUiModel(
    val bookMarkList: List<FavoriteBean>,
    val deleteState: Boolean
)
