/*
 * Inflates the browser's bottom toolbar into this RelativeLayout and attaches a listener to each
 * of its five controls, tagged with a position from 0 to 4. It also shows enabled or disabled
 * state for the back and forward buttons. The back state can be preset from the BottomBar
 * styleable, while the forward state starts false. Callers change backEnabled or forwardEnabled
 * and then call the matching update method, because setting the field alone redraws nothing.
 */
package com.oblevel.browser.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ext.getAppSettings
import com.oblevel.browser.R
import unnamed.BottomBarClickListener

class BottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs, 0) {

    lateinit var goBackButton: ImageView
    lateinit var goForwardButton: ImageView
    lateinit var menuButton: ImageView
    lateinit var tabCounter: TabCounter
    lateinit var homeButton: ImageView
    var backEnabled = false
    var forwardEnabled = false
    /**
     * Resource id of the theme's borderless selectable background. It stays 0 until init resolves
     * it, and both update methods apply it to enabled buttons.
     */
    var backgroundResId = 0
    lateinit var menuRedDot: View
    var itemClickListener: OnBottomBarClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_bar, this)
        context.obtainStyledAttributes(attrs, R.styleable.BottomBar).apply {
            // Index 0 is the first attribute of the BottomBar styleable. With no attrs or no value
            // given, back starts disabled.
            backEnabled = getBoolean(0, false)
            recycle()
        }
        goBackButton = findViewById(R.id.goBack)
        goForwardButton = findViewById(R.id.goForward)
        menuButton = findViewById(R.id.menu)
        tabCounter = findViewById(R.id.tabCounter)
        homeButton = findViewById(R.id.home)

        // Positions are 0 back, 1 forward, 2 menu, 3 tab counter and 4 home, and each listener
        // also receives this bar.
        goBackButton.setOnClickListener(BottomBarClickListener(0, this))
        goForwardButton.setOnClickListener(BottomBarClickListener(1, this))
        menuButton.setOnClickListener(BottomBarClickListener(2, this))
        tabCounter.setOnClickListener(BottomBarClickListener(3, this))
        homeButton.setOnClickListener(BottomBarClickListener(4, this))

        context.resources.getColor(R.color.bar_icon_enabled)
        context.resources.getColor(R.color.bar_icon_disabled)
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
        backgroundResId = outValue.resourceId

        // These run only after backgroundResId is filled, so an enabled button gets the ripple
        // rather than resource 0.
        updateBackButton()
        updateForwardButton()

        // The red dot's visibility is read once here from shouldShowMenuTip. Nothing else in this
        // class changes it afterwards.
        menuRedDot = findViewById<View>(R.id.menu_red_dog)
        val appSettings = context.getAppSettings()
        val isTipShow = appSettings.shouldShowMenuTip
        menuRedDot.setVisibility(if (isTipShow) View.VISIBLE else View.GONE)
    }

    /**
     * Enabled shows full opacity and the ripple. Disabled dims the button to half opacity and
     * removes its background, so no touch feedback is drawn. The click listener itself is left
     * attached either way.
     */
    fun updateBackButton() {
        goBackButton.setAlpha(if (backEnabled) 1f else 0.5f)
        if (backEnabled) {
            goBackButton.setBackgroundResource(backgroundResId)
        } else {
            goBackButton.background = null
        }
    }

    fun updateForwardButton() {
        goForwardButton.setAlpha(if (forwardEnabled) 1f else 0.5f)
        if (forwardEnabled) {
            goForwardButton.setBackgroundResource(backgroundResId)
        } else {
            goForwardButton.background = null
        }
    }

    fun setOnItemClickListener(listener: OnBottomBarClickListener) {
        itemClickListener = listener
    }

    interface OnBottomBarClickListener {
        fun onItemClick(position: Int)
    }
}
