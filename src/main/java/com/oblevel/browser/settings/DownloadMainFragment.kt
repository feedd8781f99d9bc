/*
 * Hosts the download screen as a toolbar, a tab strip and a ViewPager2 whose pages are a download
 * list and, when a download ad slot is configured, a hot-download list. onViewCreated builds the
 * page list and tab titles in matching order, wires the toolbar and the pager, and records the
 * selected page in currentPage. That index and the download page's edit mode decide whether back
 * exits edit mode or leaves the screen. onDestroyView disables ads and tears down both pages'
 * native ads and callbacks.
 */
package com.oblevel.browser.settings

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.browser.core.ad.AdManager
import app.browser.core.config.AppConfig
import app.browser.core.download.DownloadFragment
import app.browser.core.download.HotDownloadFragment
import app.browser.core.util.ShortcutsPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.oblevel.browser.R

/**
 * 下载相关主页
 * - 上方是tab，下面是viewpager
 * - 可左右滑动切换页面
 * - tab 1 是下载列表，tab 2 是热门下载列表
 * - 下载广告位配置不为空时才显示 tab 2
 */
class DownloadMainFragment : Fragment() {

    /**
     * Kept across view recreation; onViewCreated reuses an existing instance rather than creating
     * a new one.
     */
    private var downloadFragment: DownloadFragment? = null
    private var hotDownloadFragment: HotDownloadFragment? = null
    /**
     * Index of the selected pager page, set only by the page-change callback; 0 is always the
     * download list.
     */
    private var currentPage = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_download_main, container, false)
    }

    /**
     * Child pages may outlive this view, so their native ads are destroyed and their ad callbacks
     * cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val context = requireContext()
        AdManager.getInstance(context).setEnabled(false)
        downloadFragment?.apply {
            nativeAds?.forEach { it.onDestroy() }
            setAdCallback(null)
        }
        hotDownloadFragment?.apply {
            nativeAds?.forEach { it.onDestroy() }
            setAdCallback(null)
        }
    }

    /**
     * Rebuilt on every onViewCreated; its order must match tabNames, since the tab mediator looks
     * titles up by pager position.
     */
    private val fragments = mutableListOf<Fragment>()

    override fun onResume() {
        super.onResume()
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        // Re-registered on each resume; the view must hold focus to receive key events.
        view?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is consumed only to leave edit mode on the download page; returning false
                // lets the usual back handling run otherwise.
                if (currentPage == 0 && downloadFragment!!.isEditMode) {
                    downloadFragment!!.exitEditMode()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or blank slot hides the hot-download tab.
        val hotDownloadUrl = AppConfig.getInstance().startupConfig.value?.adverList?.download?.slot
        val tabLayout: TabLayout = view.findViewById(R.id.tabLayout)
        val viewPager: ViewPager2 = view.findViewById(R.id.viewPager)
        view.findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                // Mirrors the back-key rule: the first press leaves edit mode, later presses
                // navigate up.
                if (currentPage == 0 && downloadFragment!!.isEditMode) {
                    downloadFragment!!.exitEditMode()
                } else {
                    findNavController().navigateUp()
                }
            }
        // Cleared so a recreated view does not append duplicate pages to the list from the
        // previous view.
        fragments.clear()
        val tabNames = when {
            hotDownloadUrl.isNullOrBlank() -> {
                downloadFragment = downloadFragment ?: DownloadFragment()
                fragments.add(downloadFragment!!)
                arrayListOf("下载管理")
            }

            else -> {
                downloadFragment = downloadFragment ?: DownloadFragment()
                hotDownloadFragment = hotDownloadFragment ?: HotDownloadFragment()
                fragments.add(downloadFragment!!)
                fragments.add(hotDownloadFragment!!)
                arrayListOf("下载管理", "热门下载")
            }
        }
        // Lets the download page ask for a smooth switch to the page at position 1.
        downloadFragment!!.setOnHotTabRequested {
            onRequested {
                viewPager.setCurrentItem(1, true)
            }
        }
        viewPager.adapter = ShortcutsPagerAdapter(
            this,
            fragments,
        )
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabNames[position]
        }.attach()
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPage = position
            }
        })
    }

}
