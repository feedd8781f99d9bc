/*
 * Pager adapter that serves a fixed, caller-supplied list of fragments by position; with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed and the others stay
 * started.
 */
package app.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

//将fragment作为viewpager的页面填充的Adapter
class FragmentPageAdapter(fm: FragmentManager, fgtList: List<Fragment>) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    // 利用构造函数在外面存入想要展示的页面数据和数量，在滑动的时候，会自己调用方法添加进去。
    private val fragments: List<Fragment>

    init {
        fragments = fgtList
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
