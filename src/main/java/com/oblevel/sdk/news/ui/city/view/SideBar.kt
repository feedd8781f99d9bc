/*
 * A vertical index bar that draws one row per label in the shared companion array and reports
 * which label the finger is over. dispatchTouchEvent turns the touch y into a row index, stores it
 * in choose, tells the listener and the optional TextView, then calls invalidate so onDraw
 * highlights that row; releasing clears it. Both methods split the height into b.size + 1 rows, so
 * touched rows line up with drawn rows. The listener and the TextView are both optional and
 * null-checked before use.
 */
package com.oblevel.sdk.news.ui.city.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.oblevel.sdk.news.R

class SideBar @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Held in the companion object and declared var, so every SideBar shares this array and
         * replacing it changes all of them. Its size sets the row count used by both touch and
         * drawing.
         */
        var b = arrayOf(
            "定", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M",
            "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"
        )
    }

    /**
     * Index into b of the highlighted row, or -1 when no row is highlighted.
     */
    private var choose = -1//选中
    private val paint = Paint()
    private var onTouchingLetterChangedListener: OnTouchingLetterChangedListener? = null

    private var mTextDialog: TextView? = null

    /**
     * 为SideBar设置显示字母的TextView
     * @param mTextDialog
     */
    fun setTextView(mTextDialog: TextView) {
        this.mTextDialog = mTextDialog
    }

    fun setOnTouchingLetterChangedListener(onTouchingLetterChangedListener: OnTouchingLetterChangedListener?) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener
    }

    /**
     * Returns true for every event so this view keeps the whole gesture. Every action other than
     * ACTION_UP takes the pressed branch.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val y = event.y
        val oldChoose = choose
        val listener = onTouchingLetterChangedListener
        // Maps the touch to a label row, using the same size + 1 rows as onDraw. Example: height
        // 480, 23 labels, y = 100 gives 100 / 480 * 24 = 5.0, so row 5. toInt truncates toward
        // zero, so y slightly above the top still gives 0.
        val c = (y / height * (b.size + 1)).toInt()
        when (action) {
            MotionEvent.ACTION_UP -> {
                // On release the background returns to transparent, the highlight is cleared and
                // the floating letter is hidden.
                setBackgroundResource(R.color.oblevel_transparent)
                choose = -1
                invalidate()
                mTextDialog?.visibility = INVISIBLE
            }
            else -> {
                setBackgroundResource(R.drawable.oblevel_sidebar_background)
                // The listener only fires when the row changes, not on every move inside one row.
                // The extra bottom row (c == b.size) and negative rows are skipped, and choose
                // keeps its old value. Example: height 480 and y = 470 give 470 / 480 * 24 = 23.5,
                // so c is 23, which equals b.size and is ignored.
                if (oldChoose != c) {
                    if (c >= 0 && c < b.size) {
                        listener?.onTouchingLetterChanged(b[c])
                        if (mTextDialog != null) {
                            mTextDialog!!.text = b[c]
                            mTextDialog!!.visibility = VISIBLE
                        }
                        choose = c
                        invalidate()
                    }
                }
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = height
        val width = width
        // Integer division, so any leftover pixels go unused at the bottom. Example: 480 / 24 = 20
        // px per row. The last label's baseline is at 460, which leaves the final 20 px empty.
        val singleHeight = height / (b.size + 1)//获取每一个字母的高度
        for (i in b.indices) {
            // These settings are applied again on every pass because paint.reset() at the end of
            // the loop clears them, fake bold included, so only the chosen row stays bold.
            paint.color = ContextCompat.getColor(context, R.color.oblevel_title)
            paint.isAntiAlias = true
            paint.textSize = 20f
            //选中的状态
            if (i == choose) {
                paint.color = ContextCompat.getColor(context, R.color.oblevel_primary)
                paint.isFakeBoldText = true
            }
            // Centres the label horizontally: half the view width, minus half the measured text
            // width.
            val xPos = (width / 2 - paint.measureText(b[i]) / 2)
            // The baseline sits at the bottom of row i, so label 0 is drawn at y = singleHeight,
            // not at 0.
            val yPos = (singleHeight * i + singleHeight).toFloat()
            canvas.drawText(b[i], xPos, yPos, paint)
            paint.reset() //重置画笔
        }
    }

    /**
     * Receives the label string taken from b for the newly touched row.
     */
    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }
}
