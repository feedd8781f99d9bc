/*
 * Shared push state plus a helper that appends URL-encoded query parameters to a base URL.
 */
package app.push

import android.content.Context
import java.net.URLEncoder

object UrlBuilder {

	@JvmField
	var appContext: Context? = null
	var deviceToken: String? = null

	fun buildUrl(url: String, params: Map<String, Any?>) : String {
		val stringBuffer = StringBuffer()
		params.map {
			if(it.value != null ) {
				stringBuffer.append("${it.key}=${URLEncoder.encode(it.value.toString(), "UTF-8")}&")
			}
		}

		// The last character, the trailing '&', is dropped. For example, {x=1, y=null} gives
		// "x=1&" and then "x=1".
		var realParams = stringBuffer.toString().let {
			it.substring(0, it.length - 1)
		}

		val sb = StringBuilder(url)
		val split = if (url.indexOf("?") >= 0) '&' else '?'
		sb.append(split).append(realParams)

		return sb.toString()
	}
}
