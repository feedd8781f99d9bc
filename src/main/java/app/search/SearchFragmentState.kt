/*
 * Search screen state held by the store; query and searchTerms are var, the rest fixed.
 */
package app.search

import mozilla.components.lib.state.State

data class SearchFragmentState (
    /** 搜索关键字 */
    var query: String,

    /** 地址栏关键字 */
    val url: String,

    /** 搜索词 */
    var searchTerms: String,

    /** tabId */
    val tabId: String?,

    /** 粘贴板内容 */
    val pastedText: String?
) : State
