/*
 * Describes the navigation action from the browser fragment to the browser web view fragment,
 * carrying two optional news beans. getActionId gives the navigation id, and getArguments packs
 * both beans into a Bundle after checking at run time whether each bean class is Parcelable or
 * Serializable.
 */
package app.browser.state

import android.os.Bundle
import androidx.navigation.NavDirections
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.SimpleNewsBean

data class ActionBrowserToWebView(
    val simpleNewsBean: SimpleNewsBean?,
    val newsBean: NewsBean?
) : NavDirections {
    override fun getActionId(): Int {
        return R.id.action_browserFragment_to_browserWebViewFragment
    }

    override fun getArguments(): Bundle {
        val __outBundle = Bundle()
        // Parcelable is tried before Serializable, so a class implementing both is stored with
        // putParcelable; a null bean is still put under its key.
        if (android.os.Parcelable::class.java.isAssignableFrom(com.oblevel.sdk.news.data.bean.SimpleNewsBean::class.java)) {
            __outBundle.putParcelable(
                "simpleNewsBean",
                simpleNewsBean as android.os.Parcelable?
            )
        } else if (java.io.Serializable::class.java.isAssignableFrom(com.oblevel.sdk.news.data.bean.SimpleNewsBean::class.java)) {
            __outBundle.putSerializable("simpleNewsBean", simpleNewsBean as java.io.Serializable?)
        } else {
            // Because the check is on the class and not the value, this throws on every call when
            // the class is neither type.
            throw UnsupportedOperationException(SimpleNewsBean::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (android.os.Parcelable::class.java.isAssignableFrom(com.oblevel.sdk.news.data.bean.NewsBean::class.java)) {
            __outBundle.putParcelable("newsBean", newsBean as android.os.Parcelable?)
        } else if (java.io.Serializable::class.java.isAssignableFrom(com.oblevel.sdk.news.data.bean.NewsBean::class.java)) {
            __outBundle.putSerializable("newsBean", newsBean as java.io.Serializable?)
        } else {
            throw UnsupportedOperationException(NewsBean::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return __outBundle
    }

    override fun toString(): String {
        return "ActionBrowserFragmentToBrowserWebViewFragment(simpleNewsBean=" + simpleNewsBean + ", newsBean=" + newsBean + ")"
    }
}
