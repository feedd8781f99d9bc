/*
 * One history page, plus flags for end of data, a load error and a completed delete.
 */
package app.browser.state

import com.oblevel.browser.settings.bean.HistoryBean

data class HistoryUiModel(
    val mListData: List<HistoryBean>,
    val noMoreDataState: Boolean,
    val resultError: Boolean,
    val deleteState: Boolean
)
