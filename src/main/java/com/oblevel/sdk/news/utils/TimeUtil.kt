/*
 * Turns times and counts into short Chinese display text. A timestamp becomes a relative phrase or
 * a date, a numeric string gets a 万 or 亿 unit, and a second count becomes a clock string.
 * formatTimeS builds the optional hours part itself and passes minutes and seconds to
 * changeSeconds, which appends them to the same buffer.
 */
package com.oblevel.sdk.news.utils

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {
    /*分秒*/
    private fun changeSeconds(sec: Long, temp: Int, sb: StringBuffer) {
        // temp holds minutes already reduced below 60, and the seconds are taken from sec itself.
        // For example, formatTimeS(125) appends "02:05".
        sb.append(((if (temp < 10) "0" else "") + temp)).append(":")
        val till = (sec % 3600 % 60).toInt()
        sb.append((if (till < 10) "0" else "") + till)
    }

    /**
     * <u>时间</u>
     */
    fun format(timeMillis: Long): String {
        return format(Date(timeMillis))
    }

    private fun format(date: Date): String {
        val nowC = Calendar.getInstance()
        val nowYear = nowC.get(Calendar.YEAR)
        val everyDay = nowC.get(Calendar.DAY_OF_YEAR)
        val nowHour = nowC.get(Calendar.HOUR_OF_DAY)
        val nowMinute = nowC.get(Calendar.MINUTE)
        val nowSecond = nowC.get(Calendar.SECOND)
        // Every current field is read before the calendar moves to date; reading them afterwards
        // would compare the date with itself.
        nowC.time = date
        val createYear = nowC.get(Calendar.YEAR)
        return if (nowYear != createYear) {
            SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(date)
        } else run {
            val createDay = nowC.get(Calendar.DAY_OF_YEAR)
            // This is the day-of-year difference within one year: 1 gives 昨天, 2 to 7 give N天前, and
            // anything larger gives month and day. A future date gives a negative value and falls
            // into the same-day branch.
            val dayc = everyDay - createDay
            if (dayc > 7) {
                SimpleDateFormat("MM月dd日", Locale.getDefault()).format(date)
            } else if (dayc > 0) {
                if (dayc == 1) "昨天" else "$dayc" + "天前"
            } else {
                //今天
                val createHour = nowC.get(Calendar.HOUR_OF_DAY)
                val createMinute = nowC.get(Calendar.MINUTE)
                val hourc = nowHour - createHour
                if (hourc > 0) {
                    // This handles an hour boundary that was crossed without a full hour passing.
                    // Now 10:05 and created 09:50 gives hourc 1 and 60 - 50 + 5 = 15分钟前, while now
                    // 12:05 gives 2小时前.
                    if (nowMinute < createMinute) {
                        if (hourc == 1) {
                            val minutec = 60 - createMinute + nowMinute
                            // These return statements leave format itself, not only the run block.
                            return minutec.toString() + "分钟前"
                        }
                        return (hourc - 1).toString() + "小时前"
                    }
                    return hourc.toString() + "小时前"
                }
                //同一个小时
                val createSecond = nowC.get(Calendar.SECOND)
                val minutec = nowMinute - createMinute
                if (minutec > 0) {
                    // The same rule applies to minutes: one boundary crossed without 60 full
                    // seconds is reported as 刚刚.
                    if (nowSecond < createSecond) {
                        if (minutec == 1) {
                            return "刚刚"
                        }
                        return (minutec - 1).toString() + "分钟前"
                    }
                    return minutec.toString() + "分钟前"
                }
                "刚刚"
            }
        }
    }

    /**
     * 获取含有单位的数, 如 100万
     */
    fun formatNum(num: String): String {
        val buffer = StringBuffer()
        val unit = BigDecimal("1000")
        val tenThousand = BigDecimal("10000")
        val hundredMillion = BigDecimal("100000000")
        // Throws NumberFormatException for text that is not a decimal number.
        val input = BigDecimal(num)
        var formatString = ""
        var units = ""
        //小于1万时按实际值显示
        if (input.compareTo(tenThousand) == -1) {
            // Values below 10000, negatives included, are copied exactly as BigDecimal prints
            // them.
            buffer.append(input.toString())
        } else if (input.compareTo(tenThousand) == 0 || input.compareTo(tenThousand) == 1 && input.compareTo(
                hundredMillion
            ) == -1
        ) {
            //大于等于1万时用单位万

            //除10000
            formatString = input.divide(tenThousand).toString()
            // Dividing by a power of ten always terminates, so divide without a scale does not
            // throw here.
            units = "万"
        } else if (input.compareTo(hundredMillion) == 0 || input.compareTo(hundredMillion) == 1) {
            //大于等于1亿时用单位亿

            //除100000000
            formatString = input.divide(hundredMillion).toString()
            units = "亿"
        }
        // Only the first decimal digit is kept, by cutting the string rather than rounding. For
        // example, 123456 becomes 12.3456 and then 12.3万, 100500 becomes 10.05 and then 10万, and
        // 150000 becomes 15万.
        if ("" != formatString) {
            //判断是否含有小数位，只保留一位，为0时去掉
            if (formatString.indexOf(".") != -1) {
                var str = formatString.substring(formatString.indexOf(".") + 1, formatString.indexOf(".") + 2)
                if ("0" == str) {
                    formatString = formatString.substring(0, formatString.indexOf("."))
                } else {
                    str = formatString.substring(0, formatString.indexOf(".") + 2)
                    formatString = str
                }
            }
            buffer.append(formatString)
            buffer.append(units)
        }
        return if (buffer.isEmpty()) "0" else buffer.toString()
    }

    /*秒转时分秒*/
    fun formatTimeS(seconds: Long): String {
        val sb = StringBuffer()
        var temp = 0
        // Hours are added from 3600 on: 3725 gives "01:02:05".
        if (seconds >= 3600) {
            // temp holds whole hours here and is reused for minutes below.
            temp = (seconds / 3600).toInt()
            sb.append(((if (seconds / 3600 < 10) "0" else "") + temp)).append(":")
        }
        temp = (seconds % 3600 / 60).toInt()
        changeSeconds(seconds, temp, sb)
        return sb.toString()
    }
}
