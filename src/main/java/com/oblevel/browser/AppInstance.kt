/*
 * Process-wide holder for the view model, the context, the channel, the user id and the remote
 * config; both lateinit fields must be set before use.
 */
package com.oblevel.browser

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.JsonObject

object AppInstance {
    lateinit var appViewModel: AppViewModel
    lateinit var applicationContext: Context
    val appContext: Context get() = applicationContext
    var appChannel: String? = null
    var appUserId: String? = null
    var remoteConfig: JsonObject? = null
    @JvmStatic
    val configSharedPreferences: SharedPreferences by lazy {
        applicationContext.getSharedPreferences("oblevel_config", Context.MODE_PRIVATE)
    }
}
