/*
 * Intercepts intents whose scheme is "youliaobrowser" (case-insensitive) and acts on the URI host.
 * The "open" host loads its url query parameter in a new tab. The "open_news" host builds a news
 * bean from query parameters and launches a web view activity for it. Any intent with this scheme
 * is consumed by returning true, even when the host is unknown or the parameters are missing.
 * Other intents return false so that later interceptors can handle them.
 */
package app.intent

import android.content.Intent
import androidx.navigation.NavController
import com.oblevel.browser.HomeActivity
import com.oblevel.browser.browser.BrowserDirection
import com.oblevel.browser.settings.BrowserWebViewActivity
import com.oblevel.sdk.news.data.bean.SimpleNewsBean
import java.util.UUID

/**
 * 处理自定义 deepLink
 */
class DeepLinkHandler(val activity: HomeActivity) : NavInterceptor {

    override fun shouldOverrideNavigation(intent: Intent, navController: NavController, out: Intent): Boolean {
        if (intent.scheme?.equals("youliaobrowser", true) == true) {
            intent.data?.also { uri ->
                val extras = out.extras
                when (uri.host) {
                    "open" -> {
                        uri.getQueryParameter("url")?.let {
                            activity.loadSearchOrUrl(it, newTab = true, BrowserDirection.FromGlobal)
                        }
                    }
                    "open_news" -> {
                        // 读取参数
                        val detailUrl = uri.getQueryParameter("detailUrl")
                        // Without detailUrl nothing is launched, but the intent is still reported
                        // as handled.
                        if (detailUrl != null) {
                            // A missing id becomes an empty string. Below, an empty id is replaced
                            // by a random UUID, so each id-less news entry gets a distinct
                            // id.
                            val id = uri.getQueryParameter("id") ?: ""
                            val title = uri.getQueryParameter("title") ?: ""
                            val abstract = uri.getQueryParameter("abstract") ?: ""
                            // shareUrl falls back to detailUrl when it is absent.
                            val shareUrl = uri.getQueryParameter("shareUrl") ?: detailUrl
                            // The images parameter becomes a one-element list holding the raw
                            // string; when it is absent, the list is empty.
                            val images = uri.getQueryParameter("images")?.let { listOf(it) } ?: emptyList()
                            val news = SimpleNewsBean(
                                id = if (id.isEmpty()) UUID.randomUUID().toString() else id,
                                title = title,
                                abstract = abstract,
                                source = "推送",
                                detailUrl = detailUrl,
                                shareUrl = shareUrl,
                                images = images
                            )
                            BrowserWebViewActivity.launch(activity, news)
                        }
                    }
                }
            }
            return true
        }
        return false
    }
}
