package com.oblevel.sdk.news.utils

import android.os.Build

/** Which light-status-bar mechanism the ROM offers (StatusBarUtil). */
object RomUtils {
    /** 1 MIUI, 2 Flyme, 3 the platform's own flag (API 23+), 0 none. */
    fun getLightStatusBarAvailableRomType(): Int {
        if (isMiUIV7OrAbove()) return 1
        if (Build.DISPLAY?.contains("Flyme", ignoreCase = true) == true) return 2
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 3 else 0
    }

    /** MIUI reports its version code ("V7" → 5) in ro.miui.ui.version.code. */
    fun isMiUIV7OrAbove(): Boolean = runCatching {
        val code = Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java).invoke(null, "ro.miui.ui.version.code") as String?
        (code?.toIntOrNull() ?: -1) >= 5
    }.getOrDefault(false)
}
