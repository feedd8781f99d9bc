/*
 * Extension helpers that reshape objects through JSON with the shared SdkAppInstance.gson, compute
 * hex digests, pass parcels through Intents, turn nullable values into strings and style the
 * status bar. putParcel and getParcel work as a pair: the parcel travels inside a nested bundle
 * stored under the "parcel_bundle" extra.
 */
package com.oblevel.sdk.news.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oblevel.sdk.news.R
import okhttp3.Call
import okhttp3.Response
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.MessageDigest

/**
 * Serializes to JSON and parses the result as O, so only fields whose JSON names match carry over;
 * the anonymous TypeToken keeps O's generic arguments.
 */
inline fun <reified I, reified O> I.convert(): O {
    val json = SdkAppInstance.gson.toJson(this@convert)
    return SdkAppInstance.gson.fromJson<O>(json, object:TypeToken<O>(){}.type)
}

/**
 * An IOException gives null instead of being thrown; other exceptions still propagate.
 */
fun Call.executeSafe(): Response? {
    return try {
        execute()
    } catch (e: IOException) {
        null
    }
}

inline fun <reified T: Any> Gson.fromJson(json: String): T {
    return this.fromJson<T>(json, T::class.java)
}

@Suppress("UNCHECKED_CAST")
fun <T : Parcelable> Intent.getParcel(key: String = "parcel_key"): T? {
    val bundle = this.getBundleExtra("parcel_bundle")
    // Reads the nested bundle that putParcel writes, so both sides must use the same key.
    return bundle?.getParcelable<Parcelable>(key) as T
}

fun hashString(input: String, algorithm: String): String {
    return MessageDigest
        .getInstance(algorithm)
        .digest(input.toByteArray())
        .fold("", { str, it -> str + "%02x".format(it) })
}

fun String.md5(): String {
    return hashString(this, "MD5")
}

fun Intent.putParcel(key: String = "parcel_key", parcel: Parcelable) {
    val bundle = Bundle()
    bundle.putParcelable(key, parcel)
    this.putExtra("parcel_bundle", bundle)
}

fun <T: Any> T.serializeToMap(): HashMap<String, Any> {
    val json = SdkAppInstance.gson.toJson(this)
    return SdkAppInstance.gson.fromJson<HashMap<String, Any>>(json, object:TypeToken<HashMap<String, Any>>(){}.type) as HashMap<String, Any>
}

fun Activity.setStatusBarFollowNightMode() {
    val darkModeStatus = StatusBarUtil.getDarkModeStatus(this)
    StatusBarUtil.setStatusBarColor(this, R.color.oblevel_toolbar_bg)
    StatusBarUtil.setLightStatusBar(this, darkModeStatus, true)
}

fun String.sha1(): String {
    return hashString(this, "SHA-1")
}

fun String?.substringX(startIndex: Int, endIndex: Int): String {
    if (this == null) return ""
    // Only endIndex is clamped, for example "abc".substringX(1, 10) gives "bc"; startIndex is not
    // checked.
    return this.substring(startIndex, if (endIndex > this.length) this.length else endIndex)
}

inline fun <reified T> HashMap<String, Any>.toDataClass(): T {
    val json = SdkAppInstance.gson.toJson(this)
    return SdkAppInstance.gson.fromJson<T>(json, object:TypeToken<T>(){}.type)
}

fun Number?.toStringX(): String {
    if (this != null) return this.toString()
    return ""
}

fun String?.toStringX(): String {
    if (this == null) return ""
    return this
}

@Throws(UnsupportedEncodingException::class)
fun String?.urlEncode(): String {
    if (this == null) return ""
    return URLEncoder.encode(this, "utf-8")
}
