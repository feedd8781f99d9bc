/*
 * Turns each news model emission into list rows for the favorites and history screen. Favorite and
 * history entities are wrapped as NewsStarHistoryBean and appended to the fragment's beans. The
 * adapter's item count then decides the manager text color and whether the empty view is shown.
 */
package app.browser.state

import android.view.View
import androidx.lifecycle.Observer
import com.oblevel.browser.R
import com.oblevel.browser.settings.NewsStarHistoryFragment
import com.oblevel.browser.settings.bean.NewsStarHistoryBean
import q.a.l2.s_2

class NewsStarHistoryObserver(private val fragment: NewsStarHistoryFragment) :
    Observer<NewsUiModel?> {
    override fun onChanged(model: NewsUiModel?) {
        if (model != null) {
            if (model.mFavoriteList.isNotEmpty()) {
                for (item in model.mFavoriteList) {
                    fragment.beans.add(NewsStarHistoryBean(item))
                }
                // A page shorter than pageSize sets loading to true. For example, 7 favorites with
                // a pageSize of 20 sets it.
                if (model.mFavoriteList.size < fragment.pageSize) {
                    fragment.loading = true
                }
                fragment.adapter.setData(fragment.beans)
            }
            if (model.mHistoryList.isNotEmpty()) {
                for (item in model.mHistoryList) {
                    // History rows are built with a second argument of 2, unlike favorite rows.
                    fragment.beans.add(NewsStarHistoryBean(item, 2))
                }
                if (model.mHistoryList.size < fragment.pageSize) {
                    fragment.loading = true
                }
                fragment.adapter.setData(fragment.beans)
            }
            if (fragment.adapter.itemCount > 0) {
                fragment.manager.setTextColor(s_2.R(fragment.requireContext(), R.attr.primaryText))
                if (model.mFavoriteError || model.mHistoryError) {
                    fragment.loading = true
                }
                fragment.emptyView.visibility = View.GONE
                if (fragment.selected.isEmpty()) {
                    fragment.delete.isEnabled = false
                    fragment.delete.setTextColor(
                        s_2.R(fragment.requireContext(), R.attr.secondaryText)
                    )
                }
            } else {
                fragment.manager.setTextColor(s_2.R(fragment.requireContext(), R.attr.secondaryText))
                // When there are no rows, the empty view is shown only if a load error is flagged.
                // An empty result without an error leaves the empty view as it was.
                if (model.mFavoriteError || model.mHistoryError) {
                    fragment.emptyView.visibility = View.VISIBLE
                }
            }
        }
    }

}
