/*
 * Provides a property delegate that reads and writes one key in a single app-wide
 * SharedPreferences file. It picks the typed getter or putter from the runtime type of the value.
 * All instances share the file, which the companion opens lazily, so the application context must
 * be set before the first access.
 */
package com.oblevel.browser.utils

import android.content.Context
import android.content.SharedPreferences
import com.oblevel.browser.AppInstance
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Preference to save data into Shared Preferences
 *
 * @param name is used for SP
 * @param defaultValue value set as default if there's not set before
 */
class Preference<T>(private val name: String, private val defaultValue: T) :
    ReadWriteProperty<Any?, T> {

    companion object {
        private val sharedPreferences: SharedPreferences by lazy {
            AppInstance.appContext.getSharedPreferences(
                "oblevel_browser_session",
                Context.MODE_PRIVATE
            )
        }
    }

    @Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY")
    override operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // 获取 pref 实例
        val pref = sharedPreferences
        // The branch follows defaultValue, not what is stored. For example, a defaultValue of 0L
        // always calls getLong. A null default falls through to the exception.
        return when (defaultValue) {
            is Long -> pref.getLong(name, defaultValue)
            is String -> pref.getString(name, defaultValue)
            is Int -> pref.getInt(name, defaultValue)
            is Boolean -> pref.getBoolean(name, defaultValue)
            is Float -> pref.getFloat(name, defaultValue)
            else -> throw IllegalArgumentException("This type can be saved into Preferences")
        } as T
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // getSharedPreferences存储节点，edit就可以修改SharedPreferences对象
        val editor = sharedPreferences.edit()
        // A null value or an unsupported type throws before apply() runs, so nothing is written.
        // apply() updates memory at once and writes to disk in the background.
        when (value) {
            is Long -> editor.putLong(name, value)
            is String -> editor.putString(name, value)
            is Int -> editor.putInt(name, value)
            is Boolean -> editor.putBoolean(name, value)
            is Float -> editor.putFloat(name, value)
            else -> throw IllegalArgumentException("This type can be saved into Preferences")
        }.apply()
    }
}
