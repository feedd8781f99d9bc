/*
 * Base tab fragment whose refresh, refreshing-state and data-loading hooks do nothing unless a
 * subclass overrides them.
 */
package com.oblevel.browser.home

import androidx.fragment.app.Fragment

open class BaseTabFragment : Fragment() {
    open fun onRefresh() {
        // empty
    }

    open fun setRefreshing(refreshing:Boolean){

    }

    open fun loadData(){

    }
}
