/*
 * Wraps the end cause reported when a download stops, so it can be passed on as a single value.
 */
package app.download.model

import com.liulishuo.okdownload.core.cause.EndCause

data class DownloadResult(val cause: EndCause)
