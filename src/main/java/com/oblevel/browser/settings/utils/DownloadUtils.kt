/*
 * Maps a file name to a download category and icon, and turns byte counts into short size strings.
 * getFormatByFileName takes the lowercased text after the last dot and returns the first
 * FormatEnum entry that lists it, or UNKNOWN. formatFileSize divides by 1024 per unit step but
 * moves to the next unit from 1000, so the number before the unit stays under four integer digits.
 */
package com.oblevel.browser.settings.utils

import android.text.TextUtils
import com.oblevel.browser.R

object DownloadUtils {
    enum class FormatEnum(
        var TYPE: String,
        var ICON: Int,
        vararg formats: String
    ) {
        APK("apk", R.drawable.down_apk, "apk"),
        /**
         * FOLDER lists no extensions, so getFormatByFileName never returns it.
         */
        FOLDER("folder", R.drawable.down_unknow),
        IMG("img", R.drawable.down_img, "jpg", "jpeg", "gif", "png", "bmp", "tiff"),
        TXT("txt", R.drawable.down_txt, "txt"),
        WORD("word", R.drawable.down_txt, "docx", "dotx", "doc", "dot", "pagers"),
        EXCEL("excel", R.drawable.down_txt, "xls", "xlsx", "xlt", "xltx"),
        PPT("ppt", R.drawable.down_txt, "ppt", "pptx"),
        PDF("pdf", R.drawable.down_txt, "pdf"),
        MP3("mp3", R.drawable.down_mp3, "mp3", "wav", "wma"),
        VIDEO(
            "video",
            R.drawable.down_video,
            "avi",
            "flv",
            "mpg",
            "mpeg",
            "mp4",
            "3gp",
            "mov",
            "rmvb",
            "mkv"
        ),
        UNKNOWN("unknown", R.drawable.down_unknow);

        var FORMATS: Array<out String>

        init {
            FORMATS = formats
        }
    }

    fun getFormatByFileName(fileName: String): FormatEnum {
        // Strips spaces and control characters from both ends before splitting.
        val name = fileName.trim { it <= ' ' }
        val s1 = name.split(Regex("\\.")).toTypedArray()
        // Only the text after the last dot counts: "a.tar.gz" gives "gz", ".bashrc" gives
        // "bashrc", and a name with no dot or ending in a dot gives an empty suffix.
        var formatSuffix = if (s1.size >= 2) {
            s1[s1.size - 1]
        } else {
            ""
        }
        formatSuffix = formatSuffix.toLowerCase()

        if (TextUtils.isEmpty(formatSuffix)){
            return FormatEnum.UNKNOWN
        }
        // Entries are checked in declaration order and the first match wins.
        for (format in FormatEnum.values()) {
            for (formatItem in format.FORMATS) {
                if (formatItem.equals(formatSuffix,true)){
                    return format
                }
            }
        }
        return FormatEnum.UNKNOWN
    }

    /**
     * 根据文件大小,返回合适的单位
     *
     * 1KB=1024B 1MB=1024KB 1GB=1024MB
     * 从1000个单位起即换用下一个单位
     */
    fun formatFileSize(fileLen:Long?):String?{
        // Null yields a bare "0" with no unit.
        if (fileLen == null){
            return "0"
        }
        var fileS = 0.0
        try {
            fileS = fileLen.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Examples: 500 gives "500B", 1010 gives "0.99K", 1,000,000 gives "976.56K", 1,030,000
        // gives "0.98M" and 1,048,576,000 gives "0.98G". String.format uses the default locale, so
        // the decimal separator may be a comma.
        return if (fileLen >= 1024) {
            if (fileLen < 1024 * 1024) {
                if (fileLen < 1024 * 1000) {
                    val df = String.format("%.2f", fileS / 1024)
                    "${df}K"
                } else {
                    val format = String.format("%.2f", fileS / 1024 / 1024)
                    "${format}M"
                }
            } else if (fileLen < 1024 * 1024 * 1000) {
                val format = String.format("%.2f", fileS / 1024 / 1024)
                "${format}M"
            } else {
                val format = String.format("%.2f", fileS / 1024 / 1024 / 1024)
                "${format}G"
            }
        } else {
            if (fileLen < 1000) {
                "${fileLen}B"
            } else {
                val df = String.format("%.2f", fileS / 1024)
                "${df}K"
            }
        }
    }
}
