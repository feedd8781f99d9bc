/*
 * A search bar that inflates its own layout and forwards taps on three of its parts to a single
 * SearchActionListener. The hintText property reads and writes the hint of the search_edit
 * TextView. updateLeftIcon switches the left icon between two drawables.
 */
package com.oblevel.browser.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.oblevel.browser.R

class SearchEditText@JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : LinearLayoutCompat(context, attr, 0),
    View.OnClickListener {

    lateinit var hintTextView: TextView
    lateinit var leftIcon: ImageView

    private var listener:SearchActionListener?=null

    /**
     * Reads as an empty string when no hint is set.
     */
    var hintText:String
        get(){
            return hintTextView.hint?.toString()?:""
        }
        set(value) {
            hintTextView.hint=value
        }

    fun setSearchCanListener(listener: SearchActionListener) {
        this.listener = listener
    }

    fun updateLeftIcon(apply:Boolean){
        leftIcon.setImageResource(if(apply)R.drawable.bt_search_apply_icon else R.drawable.bt_search_icon)
    }
    /**
     * Inflating with this as the root attaches the layout as this view's child, so the lookups
     * below search that content.
     */
    init{
        //把布局放到container中
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_input_url_bar, this)
        hintTextView=inflate.findViewById(R.id.search_edit)!!
        leftIcon=inflate.findViewById(R.id.search_left)!!
        findViewById<LinearLayout>(R.id.input_url_search_container)!!.setOnClickListener(this)
        findViewById<View>(R.id.clear_record)!!.setOnClickListener(this)
        findViewById<View>(R.id.bt_search_apply)!!.setOnClickListener(this)
    }

    /**
     * Maps the three clickable ids to listener calls; until setSearchCanListener is called, taps
     * do nothing.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.bt_search_apply->listener?.onSearchClick()
            R.id.clear_record->listener?.onClearClick()
            R.id.input_url_search_container->listener?.onLeftClick()
        }
    }

    interface SearchActionListener{
        fun onLeftClick()
        fun onClearClick()
        fun onSearchClick()
    }
}
