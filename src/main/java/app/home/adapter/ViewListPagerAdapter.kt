/*
 * Pager adapter over a fixed list of pre-built views: each page adds its view to the container
 * when instantiated and removes it when destroyed, and the view itself serves as the page key.
 */
package app.home.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class ViewListPagerAdapter(viewList: List<View>) : PagerAdapter() {
    // pager页面也是用list构造的。
    private val views: List<View> = viewList

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(views[position])//删除页卡
    }

    override fun getCount(): Int {
        return views.size //返回页卡的数量
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position]) //添加页卡
        return views[position] //返回页卡
    }

    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        return arg0 === arg1
    }
}
