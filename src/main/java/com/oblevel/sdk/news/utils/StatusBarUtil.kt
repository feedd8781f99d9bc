/*
 * Adjusts the status bar of an Activity or Window: it reads the bar's height, makes the bar
 * transparent or colored, and switches its icons between dark and light. setLightStatusBar asks
 * RomUtils for a ROM type and routes to one of three private setters. Each setter takes either an
 * Activity or a Window as Any and quietly ignores any other type. The MIUI and Flyme setters reach
 * vendor fields and methods through reflection and give up silently when these are absent, while
 * the native setter writes View system UI flags. Several methods assign systemUiVisibility
 * outright, so the last call replaces flags set by an earlier one.
 */
package com.oblevel.sdk.news.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.Keep
import androidx.annotation.RequiresApi

/**
 * 状态栏颜色
 */
@Keep
object StatusBarUtil {

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        // Reads the integer resource id held in the internal status_bar_height field by
        // reflection, then resolves it to pixels for this context. Any failure, such as a missing
        // class or field, is printed and yields 0.
        return try {
            val c = Class.forName("com.android.internal.R\$dimen")
            val obj = c.newInstance()
            val field = c.getField("status_bar_height")
            context.resources.getDimensionPixelSize(field.get(obj).toString().toInt())
        } catch (e: Throwable) {
            e.printStackTrace()
            0
        }
    }

    /**
     * 设置透明状态栏
     */
    fun transparencyBar(activity: Activity) {
        val window = activity.window
        // Translucent status has to be cleared and system bar backgrounds enabled, otherwise the
        // transparent statusBarColor set below is not drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Replaces every system UI flag so content is laid out under the bar; a light-status-bar
        // flag set earlier is lost.
        decorView.systemUiVisibility = option
    }

    /**
     * 设置状态栏文字和图标颜色是否为深色
     *
     * @param activity activity 的实例
     * @param dark 是否将状态栏图标的颜色改为深色
     * @param isFullMode 是否使用全面屏
     */
    fun setLightStatusBar(activity: Activity, dark: Boolean, isFullMode: Boolean) {
        // Below API 23 nothing changes, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT < 23) {
            return
        }
        // ROM types other than 1, 2 and 3 fall through with no change.
        when (RomUtils.getLightStatusBarAvailableRomType()) {
            // MIUI
            1 -> {
                miuiSetStatusBarLightMode(activity, dark)
            }
            // Flyme
            2 -> {
                // API 22 and lower have already returned above, so the Meizu field path runs only
                // at exactly API 23.
                if (Build.VERSION.SDK_INT > 23) {
                    setAndroidNativeLightStatusBar(activity, dark, isFullMode)
                } else {
                    setFlymeLightStatusBar(activity, dark)
                }
            }
            // 原生
            3 -> {
                setAndroidNativeLightStatusBar(activity, dark, isFullMode)
            }
        }
    }

    /**
     * 设置状态栏文字和图标颜色是否为深色
     *
     * @param window 窗口的实例
     * @param dark 是否将状态栏图标的颜色改为深色
     * @param isFullMode 是否使用全面屏
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    fun setLightStatusBar(window: Window, dark: Boolean, isFullMode: Boolean) {
        // Unlike the Activity overload, this one has no runtime SDK check and relies on the
        // @RequiresApi contract.
        when (RomUtils.getLightStatusBarAvailableRomType()) {
            // MIUI
            1 -> {
                miuiSetStatusBarLightMode(window, dark)
            }
            // Flyme
            2 -> {
                if (Build.VERSION.SDK_INT > 23) {
                    setAndroidNativeLightStatusBar(window, dark, isFullMode)
                } else {
                    setFlymeLightStatusBar(window, dark)
                }
            }
            // 原生
            3 -> {
                setAndroidNativeLightStatusBar(window, dark, isFullMode)
            }
        }
    }


    /**
     * 判断 uiMode 的夜间模式位是否为 UI_MODE_NIGHT_NO
     *
     * @param context 当前窗口的 Context 对象
     */
    fun getDarkModeStatus(context: Context): Boolean {
        // True only when the night bits equal UI_MODE_NIGHT_NO; UI_MODE_NIGHT_YES and
        // UI_MODE_NIGHT_UNDEFINED both give false.
        val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return mode == Configuration.UI_MODE_NIGHT_NO
    }

    /**
     * 设置 Android 6.0 的 LightStatusBar
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun setAndroidNativeLightStatusBar(window: Any, dark: Boolean, isFullMode: Boolean) {
        val decorView = when (window) {
            is Activity -> window.window.decorView
            is Window -> window.decorView
            else -> return
        }
        // The chosen value overwrites all other visibility flags, and LAYOUT_STABLE appears only
        // when dark is false. For example, dark = true with isFullMode = false leaves just
        // LIGHT_STATUS_BAR.
        decorView.systemUiVisibility = if (dark) {
            if (isFullMode) {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            if (isFullMode) {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }
    }

    /**
     * 设置 MIUI 的 LightStatusBar
     */
    private fun miuiSetStatusBarLightMode(window: Any, dark: Boolean) {
        val win = when (window) {
            is Activity -> window.window
            is Window -> window
            else -> null
        }
        win?.apply {
            // Inside apply, this is the Window, so clazz is its runtime class; the two-int
            // setExtraFlags(value, mask) is looked up there.
            val clazz: Class<*> = javaClass
            val miUIV7OrAbove = try {

                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                // The field is static, so the object passed to getInt plays no part in the read.
                val darkModeFlag = field.getInt(layoutParams)
                val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.java, Int::class.java)
                if (dark) {
                    // Passing the flag as both value and mask sets the bit, while value 0 with the
                    // same mask clears it.
                    extraFlagField.invoke(this, darkModeFlag, darkModeFlag) //黑色字体
                } else {
                    extraFlagField.invoke(this, 0, darkModeFlag) //清除黑色字体
                }

                // Below API 23 only the extra flag is applied and the native flag step is skipped.
                if (Build.VERSION.SDK_INT < 23) {
                    return
                }
                RomUtils.isMiUIV7OrAbove()
            } catch (e: Throwable) {
                // Any reflection failure, such as a missing class, field or method, leaves the
                // window as it was.
                return
            }

            // 小米 6.0+ 进一步适配
            if (miUIV7OrAbove) {
                // Newer MIUI also gets the native light-status flag. LAYOUT_FULLSCREEN is always
                // included here, whatever isFullMode the caller passed.
                try {
                    if (dark) {
                        decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                } catch (e: Throwable) {
                    return
                }
            }
        }
    }

    /**
     * 设置 Flyme 的 LightStatusBar
     */
    private fun setFlymeLightStatusBar(window: Any, dark: Boolean): Boolean {
        var result = false
        val win = when (window) {
            is Activity -> window.window
            is Window -> window
            else -> null
        }
        win?.apply {
            try {
                // attributes is edited in place and then passed back to setAttributes, which is
                // what applies the change to the window.
                val lp = attributes
                val darkFlag =
                    WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                val bit = darkFlag.getInt(null)
                var value = meizuFlags.getInt(lp)
                // Only the dark-icon bit is set or cleared and every other Meizu flag is kept. For
                // example, value 0b0100 with bit 0b0001 becomes 0b0101 when dark and goes back to
                // 0b0100 otherwise.
                if (dark) {
                    value = value or bit
                } else {
                    value = value and bit.inv()
                }
                meizuFlags.setInt(lp, value)
                setAttributes(lp)
                result = true
            } catch (e: Throwable) {
                result
            }
        }
        // True only when the whole reflection sequence succeeded; the callers shown ignore this
        // result.
        return result
    }

    /**
     * 设置状态栏颜色
     */
    fun setStatusBarColor(activity: Activity, colorId: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // colorId is a color resource id resolved through the activity's resources, not a color
        // value.
        window.statusBarColor = activity.resources.getColor(colorId)
    }
}
