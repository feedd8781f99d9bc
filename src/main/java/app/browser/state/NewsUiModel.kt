/*
 * Holds one result of loading favorites and history: the two entity lists plus an error flag for
 * each.
 */
package app.browser.state

import com.oblevel.browser.data.bean.ReadFavoriteEntity
import com.oblevel.browser.data.bean.ReadHistoryEntity

data class NewsUiModel(
    val mFavoriteList: List<ReadFavoriteEntity>,
    val mHistoryList: List<ReadHistoryEntity>,
    val mFavoriteError: Boolean,
    val mHistoryError: Boolean
)
