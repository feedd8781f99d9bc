/*
 * Inflates an image, a hint text and an optional button into this ConstraintLayout, and switches
 * them between preset error and status states. Each changeTo method passes fixed string and image
 * resources to changeErrorView, which fills the views and makes the whole view visible. The
 * button's click handler is registered once in init and forwards to whichever listener the latest
 * changeErrorView call stored, so changing state never registers it again.
 */
package com.oblevel.sdk.news.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.oblevel.sdk.news.R

class HintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var mImageView: ImageView
    private lateinit var mHintTextView: TextView
    private lateinit var mButton: TextView

    /**
     * Read at click time, so a click does nothing until a non-null listener is stored.
     */
    private var mOnClickListener: OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.oblevel_sdk_hint_view_layout, this)
        mImageView = findViewById(R.id.image)!!
        mHintTextView = findViewById(R.id.hint)!!
        mButton = findViewById(R.id.button)!!

        mButton.setOnClickListener {
            mOnClickListener?.onClick(it)
        }
    }

    /**
     * Replaces the stored listener on every call, so passing null also drops the previous one.
     */
    fun changeErrorView(
        @StringRes hintText: Int,
        @DrawableRes hintImage: Int,
        @StringRes buttonText: Int?,
        onClickListener: OnClickListener?
    ) {
        mOnClickListener = onClickListener
        mImageView.setImageResource(hintImage)
        mHintTextView.text = resources.getText(hintText)
        // A null button text hides the button, so it cannot be clicked in that state.
        if (buttonText != null) {
            mButton.visibility = View.VISIBLE
            mButton.text = resources.getText(buttonText)
        } else {
            mButton.visibility = View.GONE
        }
        // Makes the whole view visible even if it was hidden before.
        visibility = View.VISIBLE
    }

    fun changeToWebErrorView(onClickListener: OnClickListener) {
        changeErrorView(
            R.string.oblevel_web_error,
            R.mipmap.oblevel_sdk_web_error,
            R.string.oblevel_refresh,
            onClickListener
        )
    }

    fun changeToNetworkErrorView(onClickListener: OnClickListener) {
        changeErrorView(
            R.string.oblevel_network_error,
            R.mipmap.oblevel_sdk_network_error,
            R.string.oblevel_refresh,
            onClickListener
        )
    }

    fun changeToNoMoreView(onClickListener: OnClickListener) {
        changeErrorView(
            R.string.oblevel_no_more_data,
            R.mipmap.oblevel_sdk_network_error,
            R.string.oblevel_refresh,
            onClickListener
        )
    }

    fun changeToLocationErrorView(onClickListener: OnClickListener) {
        changeErrorView(
            R.string.oblevel_location_no_select,
            R.mipmap.oblevel_sdk_location_error,
            R.string.oblevel_select_city,
            onClickListener
        )
    }

    /**
     * Shows only a hint and an image: the button is hidden and any earlier listener is cleared.
     */
    fun changeToLocationStartView(@StringRes hintText: Int) {
        changeErrorView(
            hintText,
            R.mipmap.oblevel_sdk_location_error,
            null,
            null
        )
    }

}
