/*
 * Builds the paged shortcut grid and its dot indicator on NewsTabFragment from each unhandled
 * shortcuts event. Items are merged into the fragment's items list with config entries first. That
 * list is split into pages of rowEach items, each page an inflated GridView with its own adapter
 * and click listeners, and the pages reach the pager through views. One dot is then added per
 * page, and a fresh DotIndicatorPageListener replaces the previous one, so the dots, currentIndex
 * and click indexing stay in step.
 */
package app.home

import android.view.View
import android.widget.GridView
import androidx.lifecycle.Observer
import app.home.adapter.GridViewAdapter
import app.home.adapter.ViewListPagerAdapter
import app.data.model.ShortcutBean
import com.oblevel.browser.AppInstance
import com.oblevel.browser.R
import com.oblevel.browser.home.NewsTabFragment
import kotlin.math.ceil

class ShortcutsPagerObserver(val fragment: NewsTabFragment) : Observer<HomeUiModel> {

    /**
     * The dot listener added by the previous rebuild, kept only so it can be detached.
     */
    private var dotPageListener: DotIndicatorPageListener? = null

    override fun onChanged(uiModel: HomeUiModel) {
        val event = uiModel.shortcutsList ?: return
        if (event.handled) {
            return
        }
        val shortcuts = event.getContentIfNotHandled()
        // Both lists are rebuilt from scratch on every event, so pages and items never mix old and
        // new contents.
        this.fragment.items.clear()
        this.fragment.views.clear()

        val shortcutsFromConfig =
            AppInstance.appViewModel.getShortcuts().value
        if (shortcutsFromConfig != null) {
            if (shortcutsFromConfig.list != null) {
                shortcutsFromConfig.list.mapIndexed { _, it ->
                    this.fragment.items.add(
                        ShortcutBean(
                            null,
                            it.title,
                            it.schema,
                            it.imageUrl,
                            null
                        )
                    )
                }
            }
        }
        if (shortcuts != null) {
            this.fragment.items.addAll(
                shortcuts
            )
        }

        if (shortcutsFromConfig != null) {
            // pageCount rounds up: 10 items with rowEach 4 give ceil(2.5) = 3 pages, the last page
            // holding 2. Zero items give zero pages and no grid.
            this.fragment.pageCount = ceil((this.fragment.items.size * 1.0) / shortcutsFromConfig.rowEach).toInt()
            for (page in 0..this.fragment.pageCount - 1) {
                val gridView = this.fragment.inflater?.inflate(
                    R.layout.view_gridview,
                    this.fragment.shortcutsPager,
                    false
                ) as GridView
                gridView.numColumns = shortcutsFromConfig.rowEach
                // Each page adapter receives the whole items list together with its page number
                // and rowEach.
                gridView.adapter = GridViewAdapter(
                    this.fragment.requireContext(),
                    this.fragment.items,
                    page,
                    shortcutsFromConfig.rowEach
                )
                this.fragment.views.add(gridView)
                // Long clicks go to the fragment's shared listener, while each page gets its own
                // click listener that reads the current page from currentIndex.
                gridView.onItemLongClickListener = this.fragment.itemLongClickListener
                gridView.onItemClickListener = ShortcutItemClickListener(
                    shortcutsFromConfig,
                    this
                )
            }
            this.fragment.shortcutsPager.adapter = ViewListPagerAdapter(
                this.fragment.views
            )
            // Old dots are removed first so that the dot count equals pageCount.
            this.fragment.dotLayout.removeAllViews()
            for (index in 0..this.fragment.pageCount - 1) {
                this.fragment.dotLayout.addView(
                    this.fragment.inflater?.inflate(
                        R.layout.layout_dot,
                        null
                    )
                )
            }
            // When pageCount is zero no dot exists, so the current dot is only updated if present.
            this.fragment.dotLayout.getChildAt(this.fragment.shortcutsPager.currentItem)
                ?.findViewById<View>(R.id.ind_selected)
                ?.visibility = View.VISIBLE
            this.fragment.dotLayout.getChildAt(this.fragment.shortcutsPager.currentItem)
                ?.findViewById<View>(
                    R.id.ind_normal
                )?.visibility = View.GONE
            // currentIndex is set to the pager's current page so that the next onPageSelected
            // resets the right dot.
            this.fragment.currentIndex = this.fragment.shortcutsPager.currentItem
            // Detaching the old listener before adding the new one keeps a single dot listener on
            // the pager across rebuilds.
            dotPageListener?.let { this.fragment.shortcutsPager.removeOnPageChangeListener(it) }
            val listener = DotIndicatorPageListener(
                this.fragment
            )
            dotPageListener = listener
            this.fragment.shortcutsPager.addOnPageChangeListener(
                listener
            )
        }

    }
}
