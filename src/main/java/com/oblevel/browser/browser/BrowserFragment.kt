package com.oblevel.browser.browser

/** The browser destination of the navigation graph. */
class BrowserFragment : BaseBrowserFragment()
