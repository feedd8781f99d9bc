/*
 * Listens for package-added broadcasts, takes the package name from the data URI's scheme-specific
 * part, and reports that install through WashAppManager on an IO coroutine. Other actions, a null
 * intent and a missing package name are ignored.
 */
package com.oblevel.browser

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.oblevel.browser.utils.WashAppManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PackageAppBroadcastReceiver(val mContext: Context) : BroadcastReceiver() {


    private val washAppManager: WashAppManager by lazy {
        WashAppManager.getInstance(mContext)
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        if (intent != null) {
            val action = intent.action
            //通过action 判断是否添加了应用
            //包添加
            if (Intent.ACTION_PACKAGE_ADDED == action) {
                //添加的包名
                val schemeSpecificPart = intent.data?.schemeSpecificPart
                if (schemeSpecificPart != null) {
                    // The report is launched on a fresh IO scope and is not tied to the receiver's
                    // lifetime.
                    CoroutineScope(Dispatchers.IO).launch {
                        washAppManager.reportWashAppInstall(
                            schemeSpecificPart,
                            mContext
                        )
                    }
                }
            }
        }
    }
}
