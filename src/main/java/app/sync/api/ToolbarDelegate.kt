/*
 * Forwards each SyncEventListener callback to one SyncListener method. Failure messages go to
 * onPageLoad as a query.
 */
package app.sync.api

open class ToolbarDelegate(
    val controller: SyncListener
) : SyncEventListener {
    override fun onStart() {
        controller.onClear()
    }
    override fun onMessage(message: String) {
        controller.onPageError(message)
    }

    override fun onCount(data: Int) {
        controller.onProgress(data)
    }

    override fun onFailure(errorMessage: String) {
        controller.onPageLoad(errorMessage)
    }
}
