package app.home

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.oblevel.browser.R
import com.oblevel.browser.view.BottomNavigationBar

/**
 * Keeps the bottom navigation bar's selected tab in step with the home pager's page (0 news,
 * 1 video, 2 small video).
 */
class BottomBarPageListener(private val view: View) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        view.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar).setSelect(position)
    }
}
