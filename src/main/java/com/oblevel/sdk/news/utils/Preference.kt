package com.oblevel.sdk.news.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A SharedPreferences property delegate over the SDK's own preferences file
 * (SdkAppInstance.sharedPreferences). Same API as the browser's com.oblevel.browser.utils.Preference,
 * which reads the browser's AppInstance and file instead; the SDK runs before and without it.
 */
class Preference<T>(private val name: String, private val defaultValue: T) : ReadWriteProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST")
    override operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val pref = SdkAppInstance.sharedPreferences
        return when (defaultValue) {
            is Long -> pref.getLong(name, defaultValue)
            is String -> pref.getString(name, defaultValue)
            is Int -> pref.getInt(name, defaultValue)
            is Boolean -> pref.getBoolean(name, defaultValue)
            is Float -> pref.getFloat(name, defaultValue)
            else -> throw IllegalArgumentException("This type can be saved into Preferences")
        } as T
    }

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = SdkAppInstance.sharedPreferences.edit()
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
