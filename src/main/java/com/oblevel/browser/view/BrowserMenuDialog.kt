/*
 * Builds the browser's main menu as a bottom-anchored sheet whose item clicks are forwarded to a
 * MenuActionListener. onClick does nothing while no listener is set. Otherwise it routes each item
 * id to one callback and then dismisses the sheet, except for the primary item, which keeps the
 * sheet open. The mode given at construction dims the primary item and hides the collect tip icon
 * in preview mode. updateToggle redraws the toggle item's icon, colour and label for its on or off
 * state.
 */
package com.oblevel.browser.view

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.ext.getAppSettings
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.oblevel.browser.R

/**
 * 预览模式
 */
const val BROWSER_MODE_PREVIEW = 2

/**
 * Mode defaults to 1. Only BROWSER_MODE_PREVIEW changes any behaviour in this class.
 */
class BrowserMenuDialog(
    context: Context, themeResId: Int = R.style.BrowserMenuSheet,
    private var mode: Int = 1
) : BottomSheetDialog(context, themeResId), View.OnClickListener {
    var primaryItem: TextView? = null
    var toggleItem: TextView? = null
    var iconView: ImageView? = null

    var listener: MenuActionListener? = null

    init {
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_browser_menu)

        primaryItem = findViewById(R.id.menu_primary)
        iconView = findViewById<ImageView>(R.id.iv_collect_tip)

        primaryItem?.setOnClickListener(this)
        // Items are looked up with safe calls, so an id missing from the layout is simply left
        // unwired.
        findViewById<View>(R.id.menu_share)?.setOnClickListener(this)
        findViewById<View>(R.id.menu_settings)?.setOnClickListener(this)
        findViewById<View>(R.id.menu_refresh)?.setOnClickListener(this)
        findViewById<View>(R.id.menu_bookmark)?.setOnClickListener(this)
        toggleItem = findViewById(R.id.menu_toggle)
        toggleItem?.setOnClickListener(this)
        findViewById<View>(R.id.menu_download)?.setOnClickListener(this)
        findViewById<View>(R.id.menu_copy)?.setOnClickListener(this)
        findViewById<View>(R.id.menu_exit)?.setOnClickListener(this)

        if (mode == BROWSER_MODE_PREVIEW) {
            // In preview mode the primary item is only dimmed. It stays clickable and still calls
            // onPrimaryClick.
            primaryItem?.alpha = 0.5f
        }

        setCanceledOnTouchOutside(true)
        window!!.setGravity(Gravity.BOTTOM)
    }

    fun updateToggle(local: Boolean) {
        val drawable = AppCompatResources.getDrawable(
            context,
            if (local) R.drawable.ic_private_on else R.drawable.ic_private_off
        )
        // setCompoundDrawables draws nothing without explicit bounds, so they are set here from
        // the drawable's own sizes.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.minimumHeight)
        toggleItem?.setCompoundDrawables(null, drawable, null, null);
        // When on, a fixed colour resource is used. When off, the theme's primaryText attribute is
        // resolved to a resource id, so the colour follows the current theme.
        val colorRes = if (local) R.color.menu_private_on_text else {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(R.attr.primaryText, typedValue, true)
            typedValue.resourceId
        }
        toggleItem?.setTextColor(ContextCompat.getColor(context, colorRes))
        toggleItem?.setText(if (local) R.string.menu_private_on else R.string.menu_private_off)
    }

    override fun onStart() {
        super.onStart()
        // This is recomputed on every show, so a change to collectGuideTip2 between shows is
        // picked up. The icon appears only when that value is 0 and the dialog is not in preview
        // mode.
        iconView?.isVisible = context.getAppSettings().collectGuideTip2 == 0 && mode != BROWSER_MODE_PREVIEW
    }

    override fun onClick(v: View) {
        // With no listener, every click is ignored and the sheet stays open.
        val l = listener
        if (l == null) {
            return
        }
        when (v.id) {
            R.id.menu_primary -> {
                // The primary item keeps the menu open
                listener?.onPrimaryClick()
                return
            }
            R.id.menu_refresh -> listener?.onRefresh()
            R.id.menu_settings -> listener?.onSecondaryClick()
            R.id.menu_share -> listener?.onShareClick()
            R.id.menu_copy -> listener?.onCopyClick()
            R.id.menu_bookmark -> listener?.onFavoriteClick()
            R.id.menu_download -> listener?.onDownloadClick()
            R.id.menu_toggle -> listener?.onToggleClick()
        }
        // This is reached for every item except the primary one. That includes menu_exit, which
        // has no callback of its own and only closes the sheet.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies MenuWindowAnimation as the window's enter and exit animation style.
        window!!.attributes.windowAnimations = R.style.MenuWindowAnimation
    }

    interface MenuActionListener {
        fun onRefresh()
        fun onPrimaryClick()
        fun onSecondaryClick()
        fun onShareClick()
        fun onCopyClick()
        fun onFavoriteClick()
        fun onDownloadClick()
        fun onToggleClick()
    }
}
