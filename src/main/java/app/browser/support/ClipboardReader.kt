/*
 * Returns the first clipboard item as text when the clip is described as plain text or HTML. In
 * every other case it returns null.
 */
package app.browser.support

import android.content.ClipDescription.MIMETYPE_TEXT_HTML
import android.content.ClipDescription.MIMETYPE_TEXT_PLAIN
import android.content.ClipboardManager
import android.content.Context
import androidx.core.content.ContextCompat

class ClipboardReader(context: Context) {

  /**
   * The !! throws at construction if no ClipboardManager is available.
   */
  val clipboardManager =
    ContextCompat.getSystemService(context, ClipboardManager::class.java)!!

  fun readText(): String? {
    // With no clip, itemCount is null rather than 0, so control falls through to the MIME checks.
    return if (clipboardManager.primaryClip?.itemCount == 0) {
      null
    } else if (clipboardManager.primaryClipDescription?.hasMimeType(MIMETYPE_TEXT_PLAIN) == true ||
      clipboardManager.primaryClipDescription?.hasMimeType(MIMETYPE_TEXT_HTML) == true
    ) {
      clipboardManager.primaryClip?.getItemAt(0)?.text.toString()
    } else {
      null
    }
  }
}
