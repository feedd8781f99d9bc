/*
 * Base page for one news tab, with do-nothing defaults that subclasses override. newInstance picks
 * the concrete subclass from the tab's news source and channel type.
 */
package com.oblevel.sdk.news.ui

import androidx.fragment.app.Fragment

import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.data.bean.TabBean

open class SubNewsFragment : Fragment() {

    /**
     * With this null default, NewsPagerAdapter never matches the fragment to a tab when it
     * reorders its pages.
     */
    open fun getTabBean(): TabBean? {
        return null
    }

    open fun isScrollTop(): Boolean {
        return true
    }

    open fun refreshData() {
    }

    open fun scrollToTop(smoothScroll: Boolean = false) {
    }

    open fun emulateClick(channelId: Int) {
    }

    companion object {
         const val ARGUMENT_TYPE = "type"
         const val ARGUMENT_CITY = "city"

        @JvmField
        val ARGUMENT_TAB_BEAN = "tabBean"

        /**
         * Any BYTEDANCE_DSP tab goes to the Bytedance page whatever its channel type. BAIDU_CPU
         * goes to the video page only for SMALL_VIDEO. Only the common page receives the city.
         */
        fun newInstance(tabBean: TabBean, type: String, city: String?): SubNewsFragment {
            return when {
                tabBean.newsSource == NewsBean.NewsSource.BYTEDANCE_DSP -> BytedanceDspSubNewsFragment.newInstance(tabBean, type)
                tabBean.newsSource == NewsBean.NewsSource.BAIDU_CPU && tabBean.channelType == TabBean.ChannelType.SMALL_VIDEO -> BaiduCpuVideoFragment.newInstance(tabBean, type)
                else -> CommonSubNewsFragment.newInstance(tabBean, type, city)
            }
        }
    }
}
