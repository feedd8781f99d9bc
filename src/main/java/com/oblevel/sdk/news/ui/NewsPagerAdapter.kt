/*
 * Supplies one SubNewsFragment page per tab for a single news type. When setDataList swaps in a
 * new tab list, sortList moves each cached fragment and its saved state (mFragments, mSavedState)
 * to its tab's new index. getItemPosition then reports a page's index in that realigned cache, or
 * POSITION_NONE once its tab is gone.
 */
package com.oblevel.sdk.news.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.oblevel.sdk.news.data.bean.TabBean
import com.oblevel.sdk.news.utils.SdkAppInstance
import com.oblevel.sdk.news.view.FragmentStatePagerAdapter

/**
 * 供 FragmentStatePagerAdapter 使用
 * @param mDataList 页签信息列表
 * @param mType 新闻类型
 * @param mCity 本地频道标题使用的城市信息，为空时使用定位城市
 */
class NewsPagerAdapter(fm: FragmentManager, var mDataList: List<TabBean>, @JvmField val mType: String,
                       @JvmField val mCity: String?)
    : FragmentStatePagerAdapter(fm) {

    /**
     * Matches tabs by TabBean equality. Example: old cache [A, B] with new tabs [B, C] becomes
     * [fragment B, null], and getItem builds C fresh.
     */
    private fun sortList() {
        // 记录并更新原fragment及其状态的位置
        val newFragments = ArrayList<Fragment?>()
        val newStates = ArrayList<Fragment.SavedState?>()
        for (i in mDataList.indices) {
            for (j in mFragments.indices) {
                val fragment = mFragments[j] as SubNewsFragment?
                if (fragment?.getTabBean() == mDataList[i]) {
                    // Pads to cover both i and j, so newFragments[i] can be written even when i
                    // runs past the old cache size.
                    while (newFragments.size <= i || newFragments.size <= j) {
                        newFragments.add(null)
                    }
                    while (newStates.size <= i || newStates.size <= j) {
                        newStates.add(null)
                    }
                    newFragments[i] = mFragments[j]
                    // Pads the old state list too, so reading index j never goes out of range.
                    while (mSavedState.size <= i || mSavedState.size <= j) {
                        mSavedState.add(null)
                    }
                    newStates[i] = mSavedState[j]
                    // Only the first cached fragment matching a tab is kept.
                    break
                }
            }
        }
        mFragments = newFragments
        mSavedState = newStates
    }

    override fun getCount() = mDataList.size

    override fun getItem(position: Int): Fragment {
        // Reuses a realigned cached fragment; empty or null slots fall through to a new fragment.
        if (mFragments.size > position) {
            val set = mFragments[position]
            if (set != null) {
                return set
            }
        }

        // 在列表变更时，重构列表item的缓存数据
        mDataList[position].position = position
        val item = SubNewsFragment.newInstance(mDataList[position], mType, mCity)
        return item
    }

    override fun getItemPosition(obj: Any): Int {
        // Cast throws if the pager hands back anything other than a SubNewsFragment.
        val position = mFragments.indexOf(obj as SubNewsFragment)
        return if (position == -1)
            POSITION_NONE
        else
            position
    }

    override fun getPageTitle(position: Int): CharSequence? {
        if (mDataList[position].isLocalChannel) {
            // An explicit city wins over the located one; a blank result falls back to the tab
            // title.
            val city = mCity ?: SdkAppInstance.getAppViewModel().getLocationInfo().getValue()?.city
            if (!city.isNullOrBlank()) return city
        }
        return mDataList[position].title
    }

    fun setDataList(dataList: List<TabBean>) {
        mDataList = dataList
        // Realignment must run before notifyDataSetChanged so that getItemPosition sees the new
        // indices.
        sortList()
        notifyDataSetChanged()
    }
}
