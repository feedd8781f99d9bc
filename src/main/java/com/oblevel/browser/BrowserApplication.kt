package com.oblevel.browser

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import app.browser.AppComponents
import app.browser.ui.ad.SdkInitializer
import app.push.PushLifecycleCallbacks
import app.push.UrlBuilder
import app.update.ActivityLifecycleTracker
import base.browser.common.app.AppContextHolder
import com.oblevel.browser.utils.ThirdPartyInstance

class BrowserApplication : Application() {
    val components by lazy { AppComponents(this) }

    override fun onCreate() {
        super.onCreate()
        AppInstance.applicationContext = this
        ThirdPartyInstance.applicationContext = this
        UrlBuilder.appContext = this
        AppContextHolder.context = this
        AppInstance.appViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this).create(AppViewModel::class.java)
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        registerActivityLifecycleCallbacks(PushLifecycleCallbacks())
        // The SDKs and the startup config send the device's identifiers, so they wait for the
        // agreement: once it is accepted they start here, on the first run from Activity_Splash.
        if (AppInstance.configSharedPreferences.getBoolean("check_info_state", false)) {
            SdkInitializer.initSdks(this)
        }
    }
}
