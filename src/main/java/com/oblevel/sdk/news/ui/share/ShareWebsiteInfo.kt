package com.oblevel.sdk.news.ui.share

import java.io.ByteArrayOutputStream
import android.graphics.Bitmap

/** A web page to share: title, description, address and the picture shown with it. */
data class ShareWebsiteInfo(val title: String, val description: String, val url: String, val imgUrl: String?)

/** The bitmap as PNG bytes (WeChat's thumbData); recycles it when needRecycle is set. */
fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    val output = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    if (needRecycle) bmp.recycle()
    return output.toByteArray()
}
