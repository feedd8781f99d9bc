/*
 * Callback CommonDialog invokes with itself and which button was pressed.
 */
package com.oblevel.sdk.news.view

import android.app.Dialog

interface OnCloseListener {
    fun onClick(dialog: Dialog, confirm: Boolean, name: String)
}
