package com.oblevel.update.view

import android.content.Context
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog

/**
 * Update download progress dialog: UpdateManager moves seekBar to the percent downloaded and shows
 * textView when the download completes.
 */
class ProgressDialog(context: Context) : AppCompatDialog(context) {
    var seekBar: SeekBar? = null
    var textView: TextView? = null
}
