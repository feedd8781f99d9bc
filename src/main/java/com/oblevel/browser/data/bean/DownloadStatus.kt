/*
 * The states a DownloadItem's status field can hold.
 */
package com.oblevel.browser.data.bean

enum class DownloadStatus {
    ACTIVE,
    PAUSED,
    CANCELLED,
    FAILED,
    COMPLETED
}
