package app.ext

import android.content.Context
import app.browser.ui.ad.AppSettings
import com.oblevel.browser.ext.settings

fun getAppSettings(context: Context): AppSettings = context.settings()

@JvmName("contextAppSettings")
fun Context.getAppSettings(): AppSettings = settings()
