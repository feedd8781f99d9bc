package com.oblevel.sdk.news.utils

import android.os.Handler
import android.os.Message
import android.view.WindowManager

/**
 * Stands between a toast and its internal handler (ToastUtil, API 24-25): a toast whose window
 * token is already gone when its show message arrives throws BadTokenException there, which the
 * proxy logs instead of letting it end the process.
 */
class HandlerProxy(private val handler: Handler) : Handler(handler.looper) {
    override fun handleMessage(msg: Message) {
        try {
            handler.handleMessage(msg)
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
    }
}
