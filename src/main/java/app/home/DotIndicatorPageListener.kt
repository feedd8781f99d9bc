/*
 * Keeps the pager's indicator dots in step with the selected page by swapping which dot shows its
 * selected marker, using the fragment's currentIndex as the record of the previously selected
 * page.
 */
package app.home

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.oblevel.browser.R
import com.oblevel.browser.home.NewsTabFragment

class DotIndicatorPageListener(val fragment: NewsTabFragment) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }


    override fun onPageSelected(position: Int) {
        // The old dot at currentIndex is switched back to its normal view before the newly
        // selected dot is marked.
        this.fragment.dotLayout.getChildAt(this.fragment.currentIndex)
            .findViewById<View>(R.id.ind_selected)
            .visibility = View.GONE
        this.fragment.dotLayout.getChildAt(this.fragment.currentIndex)
            .findViewById<View>(
                R.id.ind_normal
            ).visibility = View.VISIBLE
        this.fragment.dotLayout.getChildAt(position).findViewById<View>(R.id.ind_selected)
            .visibility = View.VISIBLE
        this.fragment.dotLayout.getChildAt(position)
            .findViewById<View>(
                R.id.ind_normal
            ).visibility = View.GONE
        // This must run last, because the lines above read currentIndex as the page that was
        // selected before.
        this.fragment.currentIndex = position
    }
}
