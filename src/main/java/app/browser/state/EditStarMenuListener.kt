/*
 * Handles the finish action on the edit-star toolbar. It checks the edited title and the
 * fragment's URL, hides the keyboard, applies any bookmark or shortcut change the user toggled
 * through the fragment's view model, then navigates up. It reads all its state from the fragment's
 * public fields, so those must be set before a menu click arrives.
 */
package app.browser.state

import android.content.Context
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import app.data.model.ShortcutBean
import com.oblevel.browser.R
import com.oblevel.browser.settings.EditStarFragment
import com.oblevel.browser.utils.ToastUtils
import mozilla.components.support.ktx.kotlin.c

class EditStarMenuListener(private val fragment: EditStarFragment) :
    Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Any other menu item does nothing here but is still reported as handled by the final
        // return true.
        if (item.itemId == R.id.editFinish) {
            val title = fragment.mEditTitle.text.toString()
            val url = fragment.mBookMarkBean.url
            when {
                // A blank title is checked first, so each click shows at most one toast and saves
                // nothing on invalid input.
                title.isBlank() -> {
                    ToastUtils.instance.showToast(R.string.invalid_title)
                }
                (url.isBlank() || !url.c()) -> {
                    ToastUtils.instance.showToast(R.string.invalid_url)
                }
                else -> {
                    // The keyboard is hidden only once the input is valid.
                    val inputManager =
                        fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // peekDecorView can return null, and in that case the keyboard step is
                    // skipped.
                    fragment.requireActivity().window.peekDecorView()?.let {
                        inputManager.hideSoftInputFromWindow(it.windowToken, 0)
                    }
                    // Storage changes only if the star was tapped. With the check shown, a
                    // bookmark is added unless starChecked is already true. With it hidden,
                    // bookmarks for this URL are deleted.
                    if (fragment.starTapped) {
                        if (fragment.mSatrCheck.isShown) {
                            if (!fragment.starChecked) {
                                fragment.viewModel.addBookmark(fragment.bookmarksStorage, title, url)
                            }
                        } else {
                            fragment.viewModel.deleteBookmarks(fragment.bookmarksStorage, url)
                        }
                    }
                    // The shortcut follows the same rule, using iconTapped, mIconCheck and
                    // iconChecked.
                    if (fragment.iconTapped) {
                        if (fragment.mIconCheck.isShown) {
                            if (!fragment.iconChecked) {
                                val shortcutBean = ShortcutBean(null, title, url, null, null)
                                fragment.viewModel.addShortcut(shortcutBean)
                            }
                        } else {
                            fragment.viewModel.deleteShortcut(url)
                        }
                    }
                    // Navigation happens only after validation passes, so an invalid form keeps
                    // the screen open.
                    fragment.findNavController().navigateUp()
                }
            }
        }
        return true
    }
}
