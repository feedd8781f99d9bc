/*
 * Hosts a two-tab pager holding a FavoriteFragment and a HistoryFragment under a toolbar, with tab
 * labels taken from titles. The child fragments are created once per instance and kept in fields
 * and in fragments, so a rebuilt view reuses the same children. This fragment registers itself as
 * their listener and turns their callbacks into navigation with
 * ActionStarHistoryToNewsStarHistory, passing 1 for favorites and 2 for history. MyViewPager also
 * gets direct references to both children.
 */
package com.oblevel.browser.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.browser.state.ActionStarHistoryToNewsStarHistory
import app.browser.state.EditModeClickListener
import com.google.android.material.tabs.TabLayout
import com.oblevel.browser.R
import com.oblevel.browser.view.MyViewPager
import app.ext.nav
import r.a.e.a.d.c

/**
 * Fragment that shows the favorites and history tabs.
 */
class StarHistoryFragment : Fragment(), c, FavoriteFragment.StarHistoryListener,
        HistoryFragment.HistoryActionListener {
    lateinit var toolbar: Toolbar
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: MyViewPager

    val titles = arrayListOf("收藏", "历史")
    var favoriteFragment: FavoriteFragment? = null
    var historyFragment: HistoryFragment? = null
    /**
     * The order must match titles: index 0 is favorites and 1 is history, and both the adapter and
     * getPageTitle index by position.
     */
    val fragments: MutableList<Fragment> = ArrayList()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_star_history, container, false)
        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener(EditModeClickListener(this))
        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager = view.findViewById(R.id.history_view_pager)

        // Both fields are null only on this instance's first onCreateView. Later calls, such as
        // returning from a navigated screen, keep the existing children, so the list is neither
        // duplicated nor replaced.
        if (null == favoriteFragment && null == historyFragment) {
            favoriteFragment = FavoriteFragment()
            historyFragment = HistoryFragment()
            favoriteFragment?.starHistoryListener = this
            historyFragment?.listener = this
            fragments.clear()
            fragments.add((favoriteFragment)!!)
            fragments.add((historyFragment)!!)
        }
        viewPager.favoriteFragment = favoriteFragment
        viewPager.historyFragment = historyFragment
        for (i in titles.indices) {
            val tab = tabLayout.newTab()
            val textView = TextView(requireContext())
            textView.text = titles[i]
            tab.customView = textView
            // The first tab is added at position 0 and selected. The remaining tabs are appended
            // after it.
            if (i == 0) {
                tabLayout.addTab(tab, 0, true)
            } else {
                // tabCount is already at least 1 here, so later tabs are added unselected.
                tabLayout.addTab(tab, tabLayout.tabCount, tabLayout.tabCount == 0)
            }
        }
        val adapter =
            TabPagerAdapter(childFragmentManager)
        viewPager.adapter = adapter
        // A limit equal to the page count keeps both pages alive while switching, because a limit
        // of count minus one already covers every page.
        viewPager.offscreenPageLimit = titles.size
        // Links tab selection and page swipes in both directions, and tab labels can also come
        // from getPageTitle, which uses the same titles by index.
        tabLayout.setupWithViewPager(viewPager)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun o(): Boolean {
        return false
    }

    override fun onStarHistoryClick() {
        // Passes 1 for a favorites click; onHistoryClick passes 2 for history.
        val direction = ActionStarHistoryToNewsStarHistory(1)
        nav(R.id.starHistory, direction)
    }

    override fun onHistoryClick() {
        val direction = ActionStarHistoryToNewsStarHistory(2)
        nav(R.id.starHistory, direction)
    }

    inner class TabPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
