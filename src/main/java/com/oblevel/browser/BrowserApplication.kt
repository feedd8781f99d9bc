package com.oblevel.browser

import android.app.Application
import app.browser.AppComponents

class BrowserApplication : Application() {
    val components by lazy { AppComponents(this) }
}
