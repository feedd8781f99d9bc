package com.oblevel.sdk.news.provider

/** Told when the article page (WebViewFragment) scrolls. */
interface WebViewScrollListener {
    fun scroll()
}
