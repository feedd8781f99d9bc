package com.oblevel.browser.browser

import androidx.annotation.IdRes
import com.oblevel.browser.R

/**
 * Where a page load comes from: the destination the browser is opened from, or 0 to open it from
 * any destination.
 */
enum class BrowserDirection(@IdRes val fragmentId: Int) {
    FromGlobal(0),
    FromHome(R.id.homeFragment),
    FromSearch(R.id.searchFragment),
    FromBDArs(R.id.baiduAsrFragment)
}
