/*
 * Collects device, SIM, network and app details for the SDK through one object that keeps two
 * pieces of cached state: the public mImei field and a lazily created TelephonyManager taken from
 * SdkAppInstance.applicationContext. An IMEI request passes from getImei(context) through
 * getImeiInner to the slot-based getImei. That method uses the platform API on Android 8 and
 * above, and on older releases tries reflection first and then a system property. A MAC request
 * reads one of three sources chosen by SDK level, and each source falls back to a fixed
 * placeholder address. getOaid suspends on an external provider callback and caches a non-blank
 * answer in SdkAppInstance.oaid.
 */
package com.oblevel.sdk.news.utils

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.net.ConnectivityManagerCompat

import com.oblevel.sdk.news.provider.ResultCallback

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Keep
object DeviceInfoUtils {
    /**
     * Operator codes returned by getOperatorType; the numbers do not follow the order of the
     * declarations, so callers must compare against these constants rather than assume a sequence.
     */
    const val CHINA_MOBILE = 1
    const val CHINA_UNICOM = 3
    const val CHINA_TELECOM = 2
    const val OTHER_OPERATOR = 99
    const val UNKNOWN_OPERATOR = 0

    /**
     * 没有网络
     */
    const val NETWORK_NONE = 2

    /**
     * 2G网络
     */
    const val NETWORK_2G = 3

    /**
     * 3G网络
     */
    const val NETWORK_3G = 4

    /**
     * 4G网络
     */
    const val NETWORK_4G = 5

    /**
     * wifi网络
     */
    const val NETWORK_WIFI = 1

    /**
     * 未知网络
     */
    const val NETWORK_MOBILE = 7
    /**
     * Network codes returned by getNetWorkState; NETWORK_MOBILE (7) is what a connected cellular
     * link maps to when its radio type is unrecognised or unreadable.
     */
    const val NETWORK_5G = 6

    /**
     * Process-wide IMEI cache, written only by getImei(context) after its permission check; while
     * it stays null the lookup is repeated on every call.
     */
    @JvmField
    var mImei: String? = null

    /**
     * Built once on first use under a lock, from the application context, so it does not depend on
     * whichever context a caller passes; the nullable cast turns a missing service into null.
     */
    private val telephonyManagerLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SdkAppInstance.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    }

    // 获取设备品牌
    fun getBrand(): String {
        return Build.BRAND
    }

    fun getDisplayMetrics(context: Context): DisplayMetrics {
        return context.resources.displayMetrics
    }

    /**
     * IMEI，已获取过时使用缓存，需要 READ_PHONE_STATE 权限
     */
    fun getImei(context: Context): String? {
        // Only a non-null cached value short-circuits; a previous failed lookup is retried.
        if (mImei != null) {
            return mImei
        }
        // Without READ_PHONE_STATE the telephony service is not touched and the current cache,
        // possibly null, is returned.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            mImei = getImeiInner(context)
        }
        return mImei
    }

    /**
     * Sim 卡国际移动用户识别码
     */
    @SuppressLint("MissingPermission")
    fun getImsi(): String? {
        return try {
            // Any Throwable, such as a SecurityException when phone-state access is denied,
            // becomes null.
            getTelephonyManager()?.subscriberId
        } catch (ignore: Throwable) {
            null
        }
    }

    /**
     * Reads the IMEI of one SIM slot; below Android 6 permissions are granted at install, so the
     * runtime check applies only from M onward.
     */
    @SuppressLint("MissingPermission")
    private fun getImei(context: Context, manager: TelephonyManager, slotId: Int): String? {
        //在6.0及以上 需要先申请动态权限
        // 判断权限

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        ) {
            val ret: String?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8（26）以上
                ret = getImeiO(manager, slotId)
            } else {
                // Before Android 8 the hidden getImei(int) is called reflectively; an empty or
                // non-numeric result such as "unknown" sends the lookup to the system property
                // instead.
                ret = getImeiByReflect(manager, slotId)
                if (TextUtils.isEmpty(ret) || !TextUtils.isDigitsOnly(ret)) {
                    return getImeiByReflect2(slotId)
                }
            }

            return ret
        }
        return null
    }

    private fun getImeiByReflect2(slotId: Int): String? {
        try {
            // SystemProperties.get(key, default) is invoked statically, which is why the receiver
            // passed to invoke is null.
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java, String::class.java)
            //会获取到两张卡的imei,以逗号分隔
            val imei = get.invoke(null, "ril.gsm.imei", "") as String

            if (!TextUtils.isEmpty(imei)) {
                val devices = imei.split(",").toTypedArray()

                // The property holds one value per slot; for "111,222", slotId 1 yields "222" and
                // slotId 2 yields null.
                return if (devices.size > slotId) devices[slotId] else null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return null
    }

    private fun getImeiByReflect(manager: TelephonyManager, slotId: Int): String? {
        try {
            // javaPrimitiveType selects the getImei(int) overload rather than one taking a boxed
            // Integer.
            val getImeiMethod = manager.javaClass.getMethod("getImei", Int::class.javaPrimitiveType)
            return getImeiMethod.invoke(manager, slotId) as String?
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return null
    }

    private fun getImeiInner(context: Context): String? {
        if (getTelephonyManager() == null) {
            return null
        }
        // Only slot 0 is queried, so a second SIM's IMEI is never cached.
        var imei = getImei(context, getTelephonyManager()!!, 0)
        return imei
    }

    @TargetApi(Build.VERSION_CODES.O)
    @SuppressLint("MissingPermission")
    private fun getImeiO(manager: TelephonyManager, slotId: Int): String? {
        try {
            // getImei(int) exists from API 26, matching the TargetApi annotation; failures are
            // logged and become null.
            return manager.getImei(slotId)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Mac地址
     */
    fun getMac(context: Context): String {
        val mac: String
        // <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />
        val sdkInt = Build.VERSION.SDK_INT
        // Below M the WifiManager is asked; from M up to before N the sysfs file is read; from N
        // onward the network interfaces are scanned.
        mac = if (sdkInt < Build.VERSION_CODES.M) {
            getMacDefault(context)
        } else if (sdkInt >= Build.VERSION_CODES.M
                && sdkInt < Build.VERSION_CODES.N) {
            getMacFromFile()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getMacFromHardware()
        } else {
            "02:00:00:00:00:00"
        }
        return mac
    }

    /**
     * 需要 uses-permission android:name="android.permission.ACCESS_WIFI_STATE"
     *
     * @return 默认的 02:00:00:00:00:00
     */
    private fun getMacDefault(context: Context): String {
        var mac = "02:00:00:00:00:00"

        val wifi = context.applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager?

        var info: WifiInfo? = null
        if (wifi != null) {
            try {
                info = wifi.connectionInfo
            } catch (ignore: Throwable) {
            }
        }

        if (info != null) {
            // A null macAddress keeps the placeholder; the English locale keeps upper-casing
            // independent of the device language.
            mac = (info.macAddress ?: mac).toUpperCase(Locale.ENGLISH)
        }
        return mac
    }

    /**
     * 遍历循环所有的网络接口，找到接口是 wlan0
     */
    private fun getMacFromHardware(): String {
        val all: List<NetworkInterface>
        try {
            all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Only an interface named wlan0, in any case, is used; if none exists the loop
                // ends and the placeholder is returned.
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue

                // An interface with no hardware address returns the placeholder at once.
                val macBytes = nif.hardwareAddress ?: return "02:00:00:00:00:00"

                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon; bytes 0x0A and 0xFF
                    // give "0A:FF:" before trimming, because the formatter treats a negative byte
                    // as unsigned.
                    res1.append(String.format("%02X:", b))
                }

                if (res1.isNotEmpty()) {
                    // Drops the trailing colon; a zero-length address skips this and returns an
                    // empty string.
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ignore: Throwable) {
        }

        return "02:00:00:00:00:00"
    }

    /**
     * 从 /sys/class/net/wlan0/address 读取 MAC 地址
     */
    private fun getMacFromFile(): String {
        var WifiAddress = "02:00:00:00:00:00"
        try {
            // The reader is closed by use and only the first line is taken; any read failure
            // leaves the placeholder.
            WifiAddress = BufferedReader(FileReader(File("/sys/class/net/wlan0/address"))).use { it.readLine() }
        } catch (ignore: Throwable) {

        }

        return WifiAddress
    }

    /**
     * 厂商名
     */
    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    // 获取手机型号
    fun getModel(): String {
        return Build.MODEL
    }

    /**
     * 获取当前网络类型
     *
     * @param context 上下文
     */
    fun getNetWorkState(context: Context): Int {
        // NETWORK_NONE is returned when the service is missing or the active network is absent or
        // not connected.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager != null) {
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                // 判断wifi是否连接
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From M onward Wi-Fi counts only when the active network has internet,
                    // validated and Wi-Fi transport together, so an unvalidated Wi-Fi link falls
                    // through to the cellular checks below.
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return NETWORK_WIFI
                    }
                } else {
                    if (networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                        return NETWORK_WIFI
                    }
                }

                // 判断数据网络类型
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                val networkType = try {
                    telephonyManager?.networkType
                } catch (ignore: SecurityException) {
                    null
                }
                // For example LTE or HSPAP gives NETWORK_4G (5), UMTS gives NETWORK_3G (4), NR
                // gives NETWORK_5G (6), and any other or null type gives NETWORK_MOBILE (7).
                if (networkType != null &&
                        (networkType == TelephonyManager.NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_EDGE || networkType == TelephonyManager.NETWORK_TYPE_CDMA || networkType == TelephonyManager.NETWORK_TYPE_1xRTT || networkType == TelephonyManager.NETWORK_TYPE_IDEN)) {
                    return NETWORK_2G
                } else if (networkType != null &&
                        (networkType == TelephonyManager.NETWORK_TYPE_UMTS
                                || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0
                                || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A
                                || networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                                || networkType == TelephonyManager.NETWORK_TYPE_HSUPA
                                || networkType == TelephonyManager.NETWORK_TYPE_HSPA
                                || networkType == TelephonyManager.NETWORK_TYPE_EVDO_B
                                || networkType == TelephonyManager.NETWORK_TYPE_EHRPD)) {
                    return NETWORK_3G
                } else if (networkType != null &&
                        (networkType == TelephonyManager.NETWORK_TYPE_HSPAP || networkType == TelephonyManager.NETWORK_TYPE_LTE)) {
                    return NETWORK_4G
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_NR) {
                    return NETWORK_5G
                } else {
                    return NETWORK_MOBILE
                }
            }
        }
        return NETWORK_NONE
    }

    /**
     * 判断网络是否连接中
     *
     * @param context 上下文
     * @return 网络是否连接
     */
    fun getNetworkConnected(context: Context): Boolean {
        val connected: Boolean
        // From M onward "connected" means the active network is validated; below M a connected
        // active network must also pass a ping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val networkCapabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
            connected = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    ?: false
        } else {
            val networkConnected = isNetworkConnected(context)
            connected = if (networkConnected) isNetworkOnline() else false
        }
        return connected
    }

    private fun isNetworkOnline(): Boolean {
        var result = false
        val runtime = Runtime.getRuntime()
        try {
            // Sends three pings to a fixed host and blocks the caller until the process exits;
            // exit code 0 means reachable, and any exception leaves false.
            val ipProcess = runtime.exec("ping -c 3 www.baidu.com")
            try {
                val exitValue = ipProcess.waitFor()
                result = exitValue == 0
            } finally {
                // Destroying the process in finally releases it even when waitFor is interrupted.
                ipProcess.destroy()
            }
        } catch (ignore: Throwable) {
        }

        return result
    }

    private fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo?.isConnected ?: false
    }

    suspend fun getOaid(): String? {
        // A null or blank cached OAID triggers a provider call; a blank result is not stored, so
        // the next call asks again.
        if (SdkAppInstance.oaid.isNullOrBlank()) {
            val oaidFromCallback = getOaidDirectly()
            if (!oaidFromCallback.isNullOrBlank()) {
                SdkAppInstance.oaid = oaidFromCallback
            }
        }
        return SdkAppInstance.oaid
    }

    /**
     * Bridges the provider callback to a suspension; the coroutine waits until onResult arrives,
     * or resumes with null at once when no provider is set.
     */
    suspend fun getOaidDirectly(): String? = suspendCoroutine { continuation ->
        val resumed = AtomicBoolean(false)
        if (SdkAppInstance.oaidProvider == null) {
            continuation.resume(null)
        } else SdkAppInstance.oaidProvider?.getOaid(object : ResultCallback {
            override fun onResult(oaid: String?) {
                // Only the first callback resumes the continuation, because resuming it a second
                // time throws IllegalStateException.
                if (!resumed.getAndSet(true)) {
                    continuation.resume(oaid)
                }
            }
        })
    }

    fun getOperatorName(): String {
        // Gives an empty string when no telephony service is available.
        return getTelephonyManager()?.simOperatorName ?: ""
    }

    /**
     * 运营商
     */
    fun getOperatorType(): Int {
        // Maps the SIM's numeric operator code to a constant; for example "46001" gives
        // CHINA_UNICOM (3), a null or empty code gives UNKNOWN_OPERATOR, and any unlisted code
        // gives OTHER_OPERATOR.
        val operator = getTelephonyManager()?.simOperator
        return when (operator) {
            null -> UNKNOWN_OPERATOR
            "" -> UNKNOWN_OPERATOR
            // 中国移动
            "46000", "46002", "46004", "46007" -> CHINA_MOBILE
            // 中国联通
            "46001", "46006", "46009" -> CHINA_UNICOM
            // 中国电信
            "46003", "46005", "46011" -> CHINA_TELECOM
            else -> OTHER_OPERATOR
        }
    }

    // 获取当前系统版本
    fun getOsVersion(): String {
        return android.os.Build.VERSION.RELEASE
    }

    // 获取应用包名
    fun getPackageName(context: Context): String {
        return context.packageName
    }

    // 获取屏幕宽度dp
    fun getScreenWidthInDp(context: Context): Int {
        // The pixel width is passed to Utils.px2dp.
        return Utils.px2dp(context, getScreenWidthInPx(context))
    }

    // 获取屏幕宽度px
    fun getScreenWidthInPx(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * @Description 获取应用版本号
     */
    fun getVersionCode(context: Context): Long {
        // From P onward longVersionCode is read; older releases widen the deprecated int
        // versionCode to Long.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName,
                    0)
            packageInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            (context.packageManager.getPackageInfo(context.packageName,
                    0).versionCode).toLong()
        }
    }

    fun getAndroidId(context: Context): String {
        // The result is normalised to exactly 16 characters: "abc123" gets ten 9s appended to
        // become "abc1239999999999", a 20-character id keeps its first 16, and a null or empty id
        // becomes "".
        var test = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        if (!TextUtils.isEmpty(test)) {
            if (test.length < 16) {
                // 不足16位时在末尾补 9
                for (i in 0 until 16 - test.length) {
                    test += "9"
                }
            } else if (test.length > 16) {//截取16位
                test = test.substring(0, 16)
            }
        } else {
            test = ""
        }
        return test
    }

    /**
     * @Description 获取应用版本名称
     */
    fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName,
                0).versionName
    }

    private fun getTelephonyManager(): TelephonyManager? {
        return telephonyManagerLazy
    }

    fun isConnectionExpensive(context: Context): Boolean {
        // Returns false when the connectivity service is missing; otherwise reports whether the
        // active network is metered.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return ConnectivityManagerCompat.isActiveNetworkMetered(manager)
    }
}
