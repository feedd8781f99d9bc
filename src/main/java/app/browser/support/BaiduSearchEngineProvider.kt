/*
 * Builds a list that holds only a Baidu entry and returns it with Baidu also passed as the second
 * argument. The search URL is the view model's current searchUrl followed by {searchTerms}, and
 * the suggestion URL uses a server-configured host.
 */
package app.browser.support

import android.content.Context
import android.net.Uri
import androidx.appcompat.content.res.AppCompatResources
import com.oblevel.browser.AppInstance
import com.oblevel.browser.R
import com.oblevel.browser.ServerConfig
import androidx.core.graphics.drawable.toBitmap

class BaiduSearchEngineProvider : r.a.a.g.c.c {
  override suspend fun a(context: Context): r.a.a.g.c.a {
    // Later, the !! throws if this drawable cannot be loaded.
    val baiduIcon =
      AppCompatResources.getDrawable(context, R.drawable.ic_baidu)?.let { it.toBitmap() }

    val baidu = r.a.a.g.a(
      "baidu",
      "百度",
      baiduIcon!!,
      mutableListOf<Uri>(Uri.parse("${AppInstance.appViewModel.searchUrl.value}{searchTerms}")),
      Uri.parse(ServerConfig.url("baidusug") + "/recsys/ui/api/sugunion?from=YOUR_FROM_ID&action=opensearch&cb=json&wd={searchTerms}")
    )

    return r.a.a.g.c.a(
      listOf(baidu),
      baidu
    )
  }
}
