/*
 * Records when the detail screen's ViewModel was first created, for WebViewFragment's
 * stay-duration report.
 */
package com.oblevel.sdk.news.ui

import androidx.lifecycle.ViewModel

class WebViewViewModel : ViewModel() {

    val enterTime = System.currentTimeMillis()

}
