/*
 * A hint block that inflates its own layout to show an image, a message and an optional button.
 * changeErrorView fills in all three and makes the block visible. The button's clicks go through
 * the clickListener field, so each call can swap the handler without registering a new one.
 */
package com.oblevel.browser.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.oblevel.browser.R

/* 错误页面的响应 */
class HintView@JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : ConstraintLayout(context, attr, 0) {

    lateinit var hintTextView:TextView
    lateinit var imageView:ImageView
    lateinit var buttonView:TextView
    var clickListener:OnClickListener?=null

    init{
        LayoutInflater.from(context).inflate(R.layout.block_error,this)
        imageView=findViewById(R.id.image)!!
        hintTextView=findViewById(R.id.hint)!!
        buttonView=findViewById(R.id.button)!!
        // The field is read at click time, so a null listener makes the button do nothing.
        buttonView.setOnClickListener { clickListener?.onClick(it) }
    }
    fun changeErrorView(@StringRes hintText:Int,@DrawableRes hintImage:Int,@StringRes buttonText:Int?,onClickListener: OnClickListener?){
        clickListener=onClickListener
        imageView.setImageResource(hintImage)
        hintTextView.text=resources.getText(hintText)
        // A null buttonText hides the button entirely, but the listener passed in is still stored.
        if(buttonText!=null){
            buttonView.visibility= VISIBLE
            buttonView.text=resources.getText(buttonText)
        }else buttonView.visibility= GONE
        // The block becomes visible on every call, whatever its visibility was before.
        visibility= VISIBLE
    }

}
