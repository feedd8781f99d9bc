/*
 * Shows a bottom sheet of picture sharing targets plus a cancel item, all routed to one click
 * handler that closes the sheet.
 */
package com.oblevel.browser.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.oblevel.browser.R

/**
 * Defaults to the PictureShareSheet style and inflates the picture share layout.
 */
class DownloadDialog(context: Context, themeResId: Int = R.style.PictureShareSheet) :
    BottomSheetDialog(context, themeResId), View.OnClickListener {
    var listener: DownloadListener2? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_picture_share)

        findViewById<View>(R.id.picture_qq)?.setOnClickListener(this)
        findViewById<View>(R.id.picture_wechat)?.setOnClickListener(this)
        findViewById<View>(R.id.picture_wechat_moment)?.setOnClickListener(this)
        findViewById<View>(R.id.picture)?.setOnClickListener(this)
        findViewById<View>(R.id.download_cancel)?.setOnClickListener(this)

        setCanceledOnTouchOutside(true)
        window!!.setGravity(Gravity.BOTTOM)
    }

    /**
     * Every tap is ignored while listener is null. Once a listener is set, any item just dismisses
     * the sheet, because DownloadListener2 declares no callbacks to call.
     */
    override fun onClick(v: View) {
        val l = listener
        if (l == null) {
            return
        }
        v.id
        dismiss()
    }

    interface DownloadListener2
}
