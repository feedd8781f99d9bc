/*
 * Navigation direction from the browser fragment to the star-editing fragment, carrying one
 * bookmark under the key mSession. Arguments are built fresh on each getArguments call, and two
 * instances are equal exactly when their bookmarks are equal, which keeps hashCode consistent with
 * equals.
 */
package p.l.a.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.oblevel.browser.R
import com.oblevel.browser.settings.bean.BookMarkBean
import java.io.Serializable

class ToEditStarFragmentAction(val bookMark: BookMarkBean) : NavDirections {
    override fun getActionId() = R.id.action_browserFragment_to_editStarFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The bookmark class is checked at run time: Parcelable wins over Serializable, and a
        // class implementing neither makes this call throw UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(BookMarkBean::class.java)) {
            result.putParcelable("mSession", bookMark as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BookMarkBean::class.java)) {
            result.putSerializable("mSession", bookMark as Serializable)
        } else {
            throw UnsupportedOperationException(BookMarkBean::class.java.name +
                    " must implement Parcelable or Serializable or must" +
                    " be an Enum.")
        }
        return result
    }

    override fun hashCode(): Int {
        return bookMark.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as ToEditStarFragmentAction

        if (bookMark != other.bookMark) return false

        return true
    }

    override fun toString(): String {
        return "ActionBrowserFragmentToEditStarFragment(mSession=$bookMark)"
    }
}
