package com.oblevel.browser.ext

import android.content.Context
import androidx.annotation.StringRes
import app.browser.ui.ad.AppSettings

/** The app's settings. */
fun Context.settings(): AppSettings = AppSettings.getInstance(this)

/** The key of a preference, kept as a string resource. */
fun Context.getPreferenceKey(@StringRes resourceId: Int): String = getString(resourceId)
