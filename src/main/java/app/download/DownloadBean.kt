/*
 * Pairs a download item with a mutable integer check state.
 */
package app.download

import com.oblevel.browser.data.bean.DownloadItem

data class DownloadBean(var checkoutState: Int, val downloadItem: DownloadItem)
