/*
 * Turns a push message click into a browser deep link. The message id, title, text and the extras
 * "url", "shareUrl" and "image" become query parameters, and the link is opened as a new-task VIEW
 * intent.
 */
package app.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

class DeepLinkClickHandler : UmengNotificationClickHandler() {
	override fun launchApp(context: Context?, msg: UMessage?) {

		if (context != null) {
			val params = mapOf(
				"id" to msg!!.message_id,
				"title" to msg.title,
				"abstract" to msg.text,
				"detailUrl" to msg.extra.get("url"),
				"shareUrl" to msg.extra.get("shareUrl"),
				"images" to msg.extra.get("image")
			)
			// Any exception thrown while building or parsing the link leaves uri null, and then no
			// activity is started.
			val uri = try {
				val buildUrl = UrlBuilder.buildUrl("youliaobrowser://open_news", params)
				Uri.parse(buildUrl)
			} catch (e: Exception) {
				null
			}

			if (uri != null) {
				// NEW_TASK is added because the supplied context may not be an activity.
				val intent = Intent(Intent.ACTION_VIEW, uri).apply {
					addCategory(Intent.CATEGORY_BROWSABLE)
					addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				}

				context.startActivity(intent)
			}
		}
	}
}
