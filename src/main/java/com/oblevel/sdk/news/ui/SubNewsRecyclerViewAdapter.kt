/*
 * Binds a mixed feed of news beans, ad beans, express-ad beans and custom beans to RecyclerView
 * rows. getItemViewType combines each bean's display value with a category tag through
 * DisplaySpec. onCreateViewHolder reads that tag back to choose a news layout, an ad layout or a
 * holder from the CustomProvider. onBindViewHolder branches on both the holder class and the bean
 * class: it fills text and Glide images, sets the divider from the following bean, wires click and
 * dislike popups, and reports impressions back to the bean. Row events leave only through the
 * single OnItemListener, and setData replaces the list contents in place.
 */
package com.oblevel.sdk.news.ui

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.fenvezo.polyunion.bean.AdSource
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.data.bean.FenvezoAdBean
import com.oblevel.sdk.news.data.bean.FenvezoAdExpressBean
import com.oblevel.sdk.news.data.bean.BaiduCpuBean
import com.oblevel.sdk.news.data.bean.BaseBean
import com.oblevel.sdk.news.data.bean.BytedanceAdExpressBean
import com.oblevel.sdk.news.data.bean.CustomBaseBean
import com.oblevel.sdk.news.data.bean.NewsBaseBean
import com.oblevel.sdk.news.data.bean.NewsBean
import com.oblevel.sdk.news.provider.CustomProvider
import com.oblevel.sdk.news.utils.DisplaySpec
import com.oblevel.sdk.news.utils.TimeUtil
import com.oblevel.sdk.news.view.popwindow.FitPopupUtil

import com.bumptech.glide.Glide

/**
 * mList is the same mutable list that setData clears and refills, so the caller should not keep
 * using it separately. customProvider may be null only while the list holds no CustomBaseBean.
 */
@Keep
class SubNewsRecyclerViewAdapter(
    private val mContext: Context,
    private val mFragment: Fragment,
    private var mList: MutableList<BaseBean>,
    private var customProvider: CustomProvider?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setOnItemListener is called. Every use goes through ?., so city clicks,
     * news clicks and close events before that call are silently dropped.
     */
    private var mOnItemListener: OnItemListener? = null

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Custom beans get their own type and the -1073741824 tag. Every other bean gets its display
     * value with tag 0 for NewsBean or 1073741824 for anything else. These are the tag values
     * onCreateViewHolder matches, so a SMALL news bean and a SMALL ad bean end up with different
     * view types.
     */
    override fun getItemViewType(position: Int): Int {
        val data = mList[position]
        return if (data is CustomBaseBean) {
            DisplaySpec.makeDisplaySpec(
                data.type,
                -1073741824
            )
        } else {
            DisplaySpec.makeDisplaySpec(
                data.displayType.value,
                if (data is NewsBean) 0 else 1073741824
            )
        }
    }

    /**
     * The same display value inflates a different layout per tag. For example, SMALL with tag 0
     * gives oblevel_sdk_news_item_small, while SMALL with tag 1073741824 gives
     * oblevel_sdk_news_item_small_ad. A display value with no branch falls back to NoViewHolder
     * with the news or ad "no" layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (DisplaySpec.getType(viewType)) {
            0 -> when (DisplaySpec.getDisplay(viewType)) {
                BaseBean.DisplayType.CHOOSE_CITY.value -> return ChooseCityViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_choose_city, parent, false))
                BaseBean.DisplayType.SMALL.value -> return SmallViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_small, parent, false))
                BaseBean.DisplayType.BIG.value -> return BigViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_big, parent, false))
                BaseBean.DisplayType.THREE.value -> return ThreeViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_three, parent, false))
                BaseBean.DisplayType.VIDEO.value -> return VideoViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_video, parent, false))
                BaseBean.DisplayType.SMALL_VIDEO.value -> return SmallVideoViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_small_video, parent, false))
                else -> return NoViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_no, parent, false))
            }
            1073741824 -> when (DisplaySpec.getDisplay(viewType)) {
                BaseBean.DisplayType.CHOOSE_CITY.value -> return ChooseCityViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_choose_city, parent, false))
                BaseBean.DisplayType.SMALL.value -> return SmallViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_small_ad, parent, false))
                BaseBean.DisplayType.BIG.value -> return BigViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_big_ad, parent, false))
                BaseBean.DisplayType.THREE.value -> return ThreeViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_three_ad, parent, false))
                BaseBean.DisplayType.VIDEO.value -> return VideoViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_video_ad, parent, false))
                // Both self-render video ad display types share one holder class. They differ only
                // in the inflated layout, so each layout must provide video_container and divider.
                BaseBean.DisplayType.SELF_RENDER_VIDEO_AD.value -> return SelfRenderVideoAdViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_selfrender_video_ad, parent, false))
                BaseBean.DisplayType.VIDEO_SELF_RENDER_VIDEO_AD.value -> return SelfRenderVideoAdViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_video_selfrender_video_ad, parent, false))
                BaseBean.DisplayType.SMALL_VIDEO.value -> return SmallVideoViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_small_video_ad, parent, false))
                BaseBean.DisplayType.EXPRESS_NATIVE_AD.value -> return ExpressNativeAdViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_ad_item_express, parent, false))
                else -> return NoViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.oblevel_sdk_news_item_no_ad, parent, false))
            }

            else -> {
                // Any tag other than 0 or 1073741824 comes from a CustomBaseBean. The !! throws
                // NullPointerException here if the adapter was built without a CustomProvider.
                return customProvider!!.getCustomViewHolder(
                    mContext,
                    parent,
                    DisplaySpec.getDisplay(viewType)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // pos is the index reported to onClose, shifted down by one when the list starts with a
        // choose-city row. With [city, news, news] and position 2, pos is 1. mList[0] is safe
        // because RecyclerView only binds when getItemCount is above zero.
        val pos = if (mList[0].displayType == BaseBean.DisplayType.CHOOSE_CITY) position - 1 else position
        if (holder is ChooseCityViewHolder) {
            holder.itemView.setOnClickListener {
                mOnItemListener?.onChooseCityClick()
            }
        }

        // Binding reads the bean at the unshifted position; only onClose uses pos.
        val data: BaseBean = mList[position]
        if (holder is BaseViewHolder) {
            // The divider shows by default, including on the last row, where nextData is null.
            var showLastItemDivider = true
            // nextData stays null unless at least one item follows this one. When it is a custom
            // bean, its showLastItemDivider decides whether this row's divider shows.
            val nextData: BaseBean? =  if (mList.size > position + 1) mList[position + 1] else null
            if (nextData is CustomBaseBean) {
                showLastItemDivider = nextData.showLastItemDivider
            }
            // Only ImageBaseViewHolder and SelfRenderVideoAdViewHolder have a divider view.
            // SmallVideoViewHolder and NoViewHolder rows are left untouched here.
            when (holder) {
                is ImageBaseViewHolder -> {
                    holder.divider.visibility =
                        if (showLastItemDivider) View.VISIBLE else View.GONE
                }
                is SelfRenderVideoAdViewHolder -> {
                    holder.divider.visibility =
                        if (showLastItemDivider) View.VISIBLE else View.GONE
                }
            }
            // News branch. It fills every field the holder has and always hides the ad source
            // logo, because recycled holders keep visibility from their previous bean.
            if (data is NewsBaseBean) {
                holder.titleTextView.text = data.title
                if (holder is ImageBaseViewHolder) {
                    // With no images the main image collapses to GONE; otherwise only the first
                    // URL goes here. Glide.with(mFragment) ties the request to the fragment's
                    // lifecycle.
                    if (data.images.isNotEmpty()) {
                        holder.imageView.visibility = View.VISIBLE
                        Glide.with(mFragment).load(data.images[0])
                            .centerCrop()
                            .placeholder(R.drawable.oblevel_default_bg)
                            .into(holder.imageView)
                    } else {
                        holder.imageView.visibility = View.GONE
                    }
                    holder.timeView.text = TimeUtil.format(data.timestamp)
                    if (holder is VideoViewHolder) {
                        // A duration of 0 or less hides the play time; the text is still formatted
                        // and set either way.
                        holder.time.visibility = if (data.duration > 0) View.VISIBLE else View.GONE
                        holder.time.text = TimeUtil.formatTimeS(data.duration.toLong())
                    }
                    if (holder is BigViewHolder) {
                        // The play icon and shadow overlay appear on big rows only when the news
                        // bean is a video.
                        if (data.isVideo) {
                            holder.videoPlayView.visibility = View.VISIBLE
                            holder.videoShadowView.visibility = View.VISIBLE
                        } else {
                            holder.videoPlayView.visibility = View.GONE
                            holder.videoShadowView.visibility = View.GONE
                        }
                    }
                } else if (holder is SmallVideoViewHolder) {
                    if (data.images.isNotEmpty()) {
                        holder.imageView.visibility = View.VISIBLE
                        Glide.with(mFragment).load(data.images[0])
                            .centerCrop()
                            .placeholder(R.drawable.oblevel_default_bg)
                            .into(holder.imageView)
                    } else {
                        holder.imageView.visibility = View.GONE
                    }
                    // A play count of 0 hides the label. The shown text is TimeUtil.formatNum of
                    // the count followed by the oblevel_play_count string.
                    holder.playView.visibility = if (data.playCount > 0) View.VISIBLE else View.GONE
                    val text = TimeUtil.formatNum(data.playCount.toString()) + mContext.resources.getString(R.string.oblevel_play_count)
                    holder.playView.text = text
                }
                holder.labelTextView.text = data.source
                holder.adFlagLayout.visibility = if (data.isAd) View.VISIBLE else View.GONE

                if (holder is ThreeViewHolder) {
                    // The second and third images need at least three URLs. With only two, both
                    // extra views are hidden and images[1] is not shown at all.
                    if (data.images.size >= 3) {
                        holder.imageView2.visibility = View.VISIBLE
                        holder.imageView3.visibility = View.VISIBLE
                        Glide.with(mFragment).load(data.images[1])
                            .centerCrop()
                            .placeholder(R.drawable.oblevel_default_bg)
                            .into(holder.imageView2)
                        Glide.with(mFragment).load(data.images[2])
                            .centerCrop()
                            .placeholder(R.drawable.oblevel_default_bg)
                            .into(holder.imageView3)
                    } else {
                        holder.imageView2.visibility = View.GONE
                        holder.imageView3.visibility = View.GONE
                    }
                }
                // The bean's own onClick runs first. Then a NewsBean is handed to the listener,
                // and a BaiduCpuBean forwards the row view to its original object's handleClick.
                holder.itemView.setOnClickListener {
                    data.onClick()
                    if (data is NewsBean) {
                        mOnItemListener?.onNewsItemClick(data)
                    } else if (data is BaiduCpuBean) {
                        data.original.handleClick(holder.itemView)
                    }
                }

                // News rows never show an ad source logo; only the Fenvezo branch picks one.
                holder.adLogoImageView.visibility = View.GONE
                holder.closeView.setOnClickListener {
                    // mContext must be an Activity here, or the cast throws ClassCastException
                    // when the close button is tapped. The popup lists the bean's dislike reasons.
                    FitPopupUtil(mContext as Activity, data.dislikeReasonList).apply {
                        setOnClickListener(object : FitPopupUtil.OnCommitClickListener {
                            override fun onClick(reason: List<Int>) {
                                // The row is reported closed before anything else, using pos
                                // captured at bind time. The bean only hears about the dislike
                                // when at least one reason was picked.
                                mOnItemListener?.onClose(pos)
                                if (reason.isNotEmpty()) {
                                    data.onDislike(reason)
                                }
                                Toast.makeText(
                                    mContext,
                                    mContext.getString(R.string.oblevel_dislike_msg),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                    }.showPopup(it)
                }
                // Impression and onShow calls run on every bind, so a row scrolled back into view
                // reports again.
                if (data is BaiduCpuBean) {
                    data.original.onImpression(holder.itemView)
                }
                data.onShow()
            } else if (data is FenvezoAdBean) {
                // Fenvezo ad branch. It mirrors the news branch for title, image and time, but
                // takes its label and logo from the ad response.
                holder.titleTextView.text = data.title
                if (holder is ImageBaseViewHolder) {
                    if (data.images.isNotEmpty()) {
                        holder.imageView.visibility = View.VISIBLE
                        Glide.with(mFragment).load(data.images[0])
                            .centerCrop()
                            .placeholder(R.drawable.oblevel_default_bg)
                            .into(holder.imageView)
                    } else {
                        holder.imageView.visibility = View.GONE
                    }
                    holder.timeView.text = TimeUtil.format(data.timestamp)
                    if (holder is VideoViewHolder) {
                        // For Fenvezo video rows the play time shows only when the bean is not an
                        // ad.
                        holder.time.visibility = if (data.isAd) View.GONE else View.VISIBLE
                    }
                }
                holder.labelTextView.text = data.label
                holder.adFlagLayout.visibility = if (data.isAd) View.VISIBLE else View.GONE
                // The logo follows the ad response's source. Any source not listed gives null,
                // which hides the logo view.
                @DrawableRes val logoIcon = when (data.nativeAdsResponse.adSource) {
                    AdSource.FENVEZO -> R.mipmap.oblevel_ad_fenvezo_logo
                    AdSource.GDT -> R.mipmap.oblevel_ad_gdt_logo
                    AdSource.TOUTIAO -> R.mipmap.oblevel_ad_bytedance_logo
                    AdSource.KUAISHOU -> R.mipmap.oblevel_ad_ks_logo
                    else -> null
                }
                if (logoIcon != null) {
                    holder.adLogoImageView.visibility = View.VISIBLE
                    Glide.with(mFragment).load(logoIcon)
                        .centerCrop()
                        .placeholder(R.drawable.oblevel_default_bg)
                        .into(holder.adLogoImageView)
                } else {
                    holder.adLogoImageView.visibility = View.GONE
                }
                if (holder is ThreeViewHolder) {
                    if (data.images.size >= 3) {
                        holder.imageView2.visibility = View.VISIBLE
                        holder.imageView3.visibility = View.VISIBLE
                        Glide.with(mFragment).load(data.images[1])
                            .centerCrop()
                            .placeholder(R.drawable.oblevel_default_bg)
                            .into(holder.imageView2)
                        Glide.with(mFragment).load(data.images[2])
                            .centerCrop()
                            .placeholder(R.drawable.oblevel_default_bg)
                            .into(holder.imageView3)
                    } else {
                        holder.imageView2.visibility = View.GONE
                        holder.imageView3.visibility = View.GONE
                    }
                } else if (holder is SelfRenderVideoAdViewHolder) {
                    // The ad's video view is held by the ad response and outlives any one row, so
                    // it may still sit inside the container of a previously bound holder.
                    val currentVideoContainer = data.nativeAdsResponse.videoView
                    // 更新广告视频素材的页面容器
                    val adVideoContainer = currentVideoContainer.parent as ViewGroup?
                    if (adVideoContainer != holder.videoContainer) {
                        // A View can have only one parent, and addView throws
                        // IllegalStateException if the view is still attached, so it is detached
                        // from its old parent first. When it is already in this holder's
                        // container, nothing moves.
                        adVideoContainer?.removeView(currentVideoContainer)
                        val params = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        holder.videoContainer.addView(currentVideoContainer, params)
                    }
                }
                // Unlike the news branch, the picked reasons are ignored here. Only onClose and
                // the toast run.
                holder.closeView.setOnClickListener {
                    FitPopupUtil(mContext as Activity, data.dislikeReasonList).apply {
                        setOnClickListener(object : FitPopupUtil.OnCommitClickListener {
                            override fun onClick(reason: List<Int>) {
                                mOnItemListener?.onClose(pos)
                                Toast.makeText(
                                    mContext,
                                    mContext.getString(R.string.oblevel_dislike_msg),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                    }.showPopup(it)
                }
                // The row view is passed to the bean as a ViewGroup; this cast holds for the
                // inflated item layouts.
                data.onShow(holder.itemView as ViewGroup)
            }
        } else if (holder is ExpressNativeAdViewHolder) {
            // Express holders skip the divider and field binding above, since
            // ExpressNativeAdViewHolder is not a BaseViewHolder. A bean of any other class leaves
            // the container as it was.
            if (data is FenvezoAdExpressBean) {
                // Express ads render into containerView themselves. On dislike the row is closed
                // first, then the reason is forwarded; Fenvezo may pass a null reason.
                data.onShow(holder.containerView) { reason: String? ->
                    mOnItemListener?.onClose(pos)
                    data.onDislike(reason)
                }
            } else if (data is BytedanceAdExpressBean) {
                // The Bytedance callback's reason is non-null, unlike the Fenvezo one, but the
                // order is the same: close the row, then forward the reason.
                data.onShow(holder.containerView) { reason: String ->
                    mOnItemListener?.onClose(pos)
                    data.onDislike(reason)
                }
            }
        } else if (holder is BaseCustomViewHolder) {
            // Custom holders receive the bean directly at the unshifted position and do all their
            // own binding.
            holder.bindBaseView(data)
        }
    }

    /**
     * Replaces the contents of the shared list in place without notifying RecyclerView, so the
     * caller must trigger a refresh afterwards.
     */
    fun setData(list: List<BaseBean>) {
        mList.clear()
        mList.addAll(list)
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnItemListener(listener: OnItemListener) {
        mOnItemListener = listener
    }

    /**
     * onClose receives the pos value from onBindViewHolder, which excludes a leading choose-city
     * row.
     */
    interface OnItemListener {
        fun onChooseCityClick()
        fun onNewsItemClick(newsBean: NewsBean)
        fun onClose(position: Int)
    }

    /**
     * Has no child views; its only behaviour is the click listener set in onBindViewHolder.
     */
    class ChooseCityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Lookups are not null-checked. Assigning them to non-null Kotlin types throws at construction
     * if a layout lacks title, label, ad_flag_layout, ad_logo or close_item, so every layout used
     * with a subclass needs all five.
     */
    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleTextView: TextView = itemView.findViewById(R.id.title)
        var labelTextView: TextView = itemView.findViewById(R.id.label)
        var adFlagLayout: LinearLayout = itemView.findViewById(R.id.ad_flag_layout)
        var adLogoImageView: ImageView = itemView.findViewById(R.id.ad_logo)
        var closeView: View = itemView.findViewById(R.id.close_item)
    }

    /**
     * Used for unknown display values, yet it still gets the full news or Fenvezo field binding.
     */
    class NoViewHolder(itemView: View) : BaseViewHolder(itemView)

    /**
     * Adds the main image, time and divider that the image branches of onBindViewHolder rely on.
     */
    open class ImageBaseViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.image)
        var timeView: TextView = itemView.findViewById(R.id.time_item)
        var divider: View = itemView.findViewById(R.id.divider)
    }

    class SmallViewHolder(itemView: View) : ImageBaseViewHolder(itemView)

    class BigViewHolder(itemView: View) : ImageBaseViewHolder(itemView) {
        var videoShadowView: ImageView = itemView.findViewById(R.id.video_shadow)
        var videoPlayView: ImageView = itemView.findViewById(R.id.video_play_icon)
    }

    class ThreeViewHolder(itemView: View) : ImageBaseViewHolder(itemView) {
        var imageView2: ImageView = itemView.findViewById(R.id.image2)
        var imageView3: ImageView = itemView.findViewById(R.id.image3)
    }

    /**
     * Extends BaseViewHolder, not ImageBaseViewHolder, so it declares its own divider and gets no
     * image or time binding.
     */
    class SelfRenderVideoAdViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var videoContainer: RelativeLayout = itemView.findViewById(R.id.video_container)
        var divider: View = itemView.findViewById(R.id.divider)
    }

    class VideoViewHolder(itemView: View) : ImageBaseViewHolder(itemView) {
        var time: TextView = itemView.findViewById(R.id.play_time)
    }

    /**
     * Not an ImageBaseViewHolder, so the image branch skips it. Its image and play count are bound
     * in a separate branch, and it gets no divider or time.
     */
    class SmallVideoViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.image)
        var playView: TextView = itemView.findViewById(R.id.oblevel_play_count)
    }

    /**
     * Express ads draw their own content into this container through the bean's onShow.
     */
    class ExpressNativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var containerView: FrameLayout = itemView.findViewById(R.id.container)
    }
}
