/*
 * Shows an exit confirmation dialog with two checkboxes whose states are copied into private flags
 * as the user toggles them. Cancel only dismisses the dialog. Exit passes both flags to
 * exitListener and does not dismiss the dialog itself, and it does nothing when no listener is
 * set.
 */
package com.oblevel.browser.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatDialog
import com.oblevel.browser.R

/**
 * 退出确认对话框
 */
class ExitConfirmDialog(context: Context?, themeResId: Int)
    : AppCompatDialog(context, themeResId), View.OnClickListener {

    /**
     * 退出监听器
     */
    var exitListener: OnExitConfirmListener? = null

    /**
     * 是否在退出时清空缓存
     */
    private var clearCacheOnExit = false

    /**
     * 是否在退出时清空历史记录
     */
    private var clearHistoryOnExit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_exit)

        // The flags start false and change only through these listeners, so they match the boxes
        // only if the layout's checkboxes start unchecked.
        val clearCacheView = findViewById<CheckBox>(R.id.clear_cache_on_exit)
        val clearHistoryView = findViewById<CheckBox>(R.id.clear_history_on_exit)

        clearCacheView!!.setOnCheckedChangeListener { _, isChecked ->
            clearCacheOnExit = isChecked
        }
        clearHistoryView!!.setOnCheckedChangeListener { _, isChecked ->
            clearHistoryOnExit = isChecked
        }

        // Both buttons share this dialog's onClick, which tells them apart by view id.
        findViewById<View>(R.id.exit_dialog_cancel)!!.setOnClickListener(this)
        findViewById<View>(R.id.exit_dialog_exit)!!.setOnClickListener(this)

        // A touch outside the dialog closes it the same way as Cancel, without calling the
        // listener.
        setCanceledOnTouchOutside(true)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.exit_dialog_cancel -> dismiss()
            R.id.exit_dialog_exit -> exitListener?.onConfirm(clearCacheOnExit, clearHistoryOnExit)
        }
    }

    interface OnExitConfirmListener {
        /**
         * 确认退出
         * @param clearCacheOnExit 是否清空缓存
         * @param clearHistoryOnExit 是否清空历史记录
         */
        fun onConfirm(clearCacheOnExit: Boolean, clearHistoryOnExit: Boolean)
    }
}
