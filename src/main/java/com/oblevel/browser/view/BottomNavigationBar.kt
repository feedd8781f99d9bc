/*
 * Inflates a five-tab bottom navigation bar with news, video, menu, small-video and tab-counter
 * tabs. It attaches click listeners tagged with positions 0 to 4 and shows the small-video tip
 * badge according to app settings. Selection is drawn through the selected state of icons and
 * texts. setSelect marks exactly one of the news, video and small-video pairs, and never marks
 * menu or counter. Its indexes differ from click positions: small video is click position 3 but
 * select index 2. setNewsActivated drives a separate activated state on the news icon only.
 */
package com.oblevel.browser.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ext.getAppSettings
import com.oblevel.browser.R
import unnamed.BottomNavigationClickListener

class BottomNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs, 0) {

    lateinit var menuIcon: ImageView
    lateinit var counterTab: LinearLayout
    lateinit var menuTab: LinearLayout
    lateinit var counterText: TextView
    lateinit var smallVideoTab: LinearLayout
    lateinit var newsTab: LinearLayout
    lateinit var videoTab: LinearLayout
    lateinit var menuText: TextView
    lateinit var newsIcon: ImageView
    lateinit var videoIcon: ImageView
    lateinit var smallVideoText: TextView
    lateinit var newsText: TextView
    lateinit var smallVideoIcon: ImageView
    lateinit var videoText: TextView
    var itemClickListener: OnNavigationItemClickListener? = null
    lateinit var smallVideoTip: TextView
    lateinit var tabCounter: TabCounter

    init {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_navigation_bar, this)
        // The BottomBar styleable is obtained and recycled without reading any value, so XML
        // attributes have no effect on this bar.
        context.obtainStyledAttributes(attrs, R.styleable.BottomBar).apply {
            recycle()
        }
        newsIcon = findViewById<ImageView>(R.id.news_icon)
        videoIcon = findViewById<ImageView>(R.id.video_icon)
        menuIcon = findViewById<ImageView>(R.id.menu_icon)
        smallVideoIcon = findViewById<ImageView>(R.id.small_video_icon)
        tabCounter = findViewById(R.id.tabCounter)
        newsTab = findViewById<LinearLayout>(R.id.news_tab)
        videoTab = findViewById<LinearLayout>(R.id.video_tab)
        menuTab = findViewById<LinearLayout>(R.id.menu_tab)
        smallVideoTab = findViewById<LinearLayout>(R.id.small_video_tab)
        counterTab = findViewById<LinearLayout>(R.id.counter_tab)

        // Click positions are 0 news, 1 video, 2 menu, 3 small video and 4 counter. Each listener
        // also receives this bar.
        newsTab.setOnClickListener(BottomNavigationClickListener(0, this))
        videoTab.setOnClickListener(BottomNavigationClickListener(1, this))
        menuTab.setOnClickListener(BottomNavigationClickListener(2, this))
        smallVideoTab.setOnClickListener(BottomNavigationClickListener(3, this))
        counterTab.setOnClickListener(BottomNavigationClickListener(4, this))

        // The menu and counter texts are looked up too, but setSelect only ever changes the news,
        // video and small-video texts.
        newsText = findViewById<TextView>(R.id.news_text)
        videoText = findViewById<TextView>(R.id.video_text)
        menuText = findViewById<TextView>(R.id.menu_text)
        smallVideoText = findViewById<TextView>(R.id.small_video_text)
        counterText = findViewById<TextView>(R.id.counter_text)

        // The tip's visibility is decided once at construction from shouldShowSmallVideoTip.
        // Nothing in this class updates it afterwards.
        smallVideoTip = findViewById<TextView>(R.id.tv_small_video_tip)
        val appSettings = context.getAppSettings()
        val isSmallVideoTipShow = appSettings.shouldShowSmallVideoTip
        smallVideoTip.setVisibility(if (isSmallVideoTipShow) View.VISIBLE else View.GONE)

        context.resources.getColor(R.color.bar_icon_enabled)
        context.resources.getColor(R.color.bar_icon_disabled)
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
    }

    /**
     * This uses the activated state, which is separate from the selected state set by setSelect,
     * so both can apply to the news icon at once. Which drawable appears depends on the icon's
     * state list.
     */
    fun setNewsActivated(isActivated: Boolean) {
        newsIcon.setActivated(isActivated)
    }

    fun setOnItemClickListener(listener: OnNavigationItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Index 0 selects news, 1 video and 2 small video. Each branch sets all three icon and text
     * pairs, so exactly one pair ends up selected. For example, setSelect(2) after setSelect(0)
     * clears news and marks small video. Any other index, including 3 and 4 which are click
     * positions, leaves the current selection as it was.
     */
    fun setSelect(index: Int) {
        when (index) {
            0 -> {
                this.newsIcon.setSelected(true)
                this.videoIcon.setSelected(false)
                this.smallVideoIcon.setSelected(false)

                this.newsText.setSelected(true)
                this.videoText.setSelected(false)
                this.smallVideoText.setSelected(false)
            }

            1 -> {
                this.newsIcon.setSelected(false)
                this.videoIcon.setSelected(true)
                this.smallVideoIcon.setSelected(false)

                this.newsText.setSelected(false)
                this.videoText.setSelected(true)
                this.smallVideoText.setSelected(false)
            }

            2 -> {
                this.newsIcon.setSelected(false)
                this.videoIcon.setSelected(false)
                this.smallVideoIcon.setSelected(true)

                this.newsText.setSelected(false)
                this.videoText.setSelected(false)
                this.smallVideoText.setSelected(true)
            }

        }
    }

    interface OnNavigationItemClickListener {
        fun onItemClick(position: Int)
    }
}
