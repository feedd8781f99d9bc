/*
 * Formats timestamps as Chinese relative-time labels and resolves a user id from the device OAID.
 * formatRelativeTime compares calendar fields in the default time zone instead of subtracting
 * milliseconds. It falls back to absolute dates when the year differs or more than 7 days have
 * passed. getOaid stores the OAID in AppInstance.appUserId.
 */
package com.oblevel.browser.utils

import com.oblevel.browser.AppInstance
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object Utils {

    /**
     * 格式化成相对时间，传入时间为时间戳
     */
    fun formatRelativeTime(timeMillis: Long): String {
        val date = Date(timeMillis)
        val now = Calendar.getInstance()
        val nowYear = now.get(Calendar.YEAR)
        val nowDay = now.get(Calendar.DAY_OF_YEAR)
        val nowHour = now.get(Calendar.HOUR_OF_DAY)
        val nowMin = now.get(Calendar.MINUTE)
        val nowSec = now.get(Calendar.SECOND)

        val target = Calendar.getInstance()
        target.time = date
        val targetYear = target.get(Calendar.YEAR)
        return if (nowYear != targetYear) {
            SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(date)
        } else {
            // This is the day-of-year difference within one year. A future timestamp gives a
            // negative value and falls through to the hour branch.
            val diffDays = nowDay - target.get(Calendar.DAY_OF_YEAR)
            // A difference of 8 gives month and day, 2 to 7 gives "N days ago", and 1 gives the
            // yesterday label.
            if (diffDays > 7) {
                SimpleDateFormat("MM月dd日", Locale.getDefault()).format(date)
            } else if (diffDays > 0) {
                when (diffDays) {
                    1 -> {
                        "昨天"
                    }
                    else -> {
                        "${diffDays}天前"
                    }
                }
            } else {
                val targetHour = target.get(Calendar.HOUR_OF_DAY)
                val targetMin = target.get(Calendar.MINUTE)
                when (val diffHour = nowHour - targetHour) {
                    in 1..Int.MAX_VALUE -> {
                        // A full hour has not passed if the minute is still behind. For 10:50 to
                        // 11:20, 60 - 50 + 20 gives 30 minutes. For 09:50 to 11:20, the result is
                        // 1 hour.
                        if (nowMin < targetMin) {
                            if (diffHour == 1) {
                                "${60 - targetMin + nowMin}分钟前"
                            } else {
                                "${diffHour - 1}小时前"
                            }
                        } else {
                            "${diffHour}小时前"
                        }
                    }
                    else -> {
                        // This branch covers the same hour or a later target hour.
                        val targetSec = target.get(Calendar.SECOND)
                        val diffMin = nowMin - targetMin
                        when {
                            diffMin <= 0 -> {
                                "刚刚"
                            }
                            // Seconds are borrowed the same way. For 10:05:40 to 10:07:10, diffMin
                            // 2 gives 1 minute.
                            nowSec < targetSec -> {
                                if (diffMin == 1) {
                                    "刚刚"
                                } else {
                                    "${diffMin - 1}分钟前"
                                }
                            }
                            else -> {
                                "${diffMin}分钟前"
                            }
                        }
                    }
                }
            }
        }
    }

    suspend fun getOaid(): String? {
        // The device is queried only when no id is stored. A blank OAID leaves the id unchanged,
        // so the result can still be null or blank.
        if (AppInstance.appUserId.isNullOrBlank()) {
            val oaid = DeviceInfoUtils.getOaid()
            if (!oaid.isNullOrBlank()) {
                AppInstance.appUserId = oaid
            }
        }
        return AppInstance.appUserId
    }

}
