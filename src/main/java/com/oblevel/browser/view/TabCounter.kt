/*
 * Shows an open-tab count inside a box image. The constructor inflates the layout and shows
 * placeholder text with 1dp bottom padding. setCount replaces that text with the formatted number,
 * clears the padding and, on its first real change, registers a one-time resizer at ratio 0.7.
 * setPrivate rearranges the text's constraints and swaps the box drawable, leaving the count
 * untouched.
 */
package com.oblevel.browser.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.dialog.TabCounterResizer
import com.oblevel.browser.R
import java.text.NumberFormat
import kotlin.jvm.internal.Ref

class TabCounter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs, 0) {
    private val counterRoot: ConstraintLayout
    internal val counterBox: ImageView
    internal val counterText: TextView
    /**
     * Starts at -1, so the first setCount call with any other value updates the view, while
     * setCount(-1) as the very first call does nothing.
     */
    private var lastCount = -1
    /**
     * Stays 0 until the first updating setCount sets it to 0.7, so the resizer is registered once
     * per instance.
     */
    internal var currentTextRatio = 0f

    init {
        LayoutInflater.from(context).inflate(R.layout.tab_counter, this)
        counterRoot = findViewById(R.id.counter_root)!!
        counterBox = findViewById(R.id.counter_box)!!
        counterText = findViewById(R.id.counter_text)!!
        counterText.text = ":)"
        counterText.setPadding(
            0,
            0,
            0,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics
            ).toInt()
        )
    }

    fun setCount(count: Int) {
        if (lastCount == count) {
            return
        }
        if (0.7f != currentTextRatio) {
            currentTextRatio = 0.7f
            val textView = counterText
            // One-shot listener: removes itself after the first layout pass
            val layoutListener = Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener>()
            layoutListener.element = TabCounterResizer(textView, layoutListener, this, 0.7f)
            textView.viewTreeObserver
                .addOnGlobalLayoutListener(layoutListener.element)
        }
        counterText.setPadding(0, 0, 0, 0)
        // Uses the default locale's NumberFormat, so setCount(42) shows "42"; any count above 99,
        // for example 150, shows one fixed symbol instead, keeping the text short.
        counterText.text =
            if (count > 99) "\u221E" else NumberFormat.getInstance().format(count.toLong())
        lastCount = count
    }

    fun setPrivate(isPrivateMode: Boolean) {
        if (isPrivateMode) {
            val incognitoSet = ConstraintSet()
            incognitoSet.clone(counterRoot)
            // Clearing first drops every earlier constraint on the text, so switching modes back
            // and forth never leaves corner and centering constraints applied together.
            incognitoSet.clear(counterText.id)
            // Private mode pins the text to the parent's bottom-end corner instead of centering
            // it.
            incognitoSet.connect(
                counterText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
            )
            incognitoSet.connect(
                counterText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END
            )
            incognitoSet.constrainHeight(counterText.id, ConstraintSet.WRAP_CONTENT)
            incognitoSet.constrainWidth(counterText.id, ConstraintSet.WRAP_CONTENT)
            incognitoSet.applyTo(counterRoot)
            counterBox.setImageResource(R.drawable.ic_counter_few)
        } else {
            val normalSet = ConstraintSet()
            normalSet.clone(counterRoot)
            normalSet.clear(counterText.id)
            normalSet.centerHorizontally(counterText.id, ConstraintSet.PARENT_ID)
            normalSet.centerVertically(counterText.id, ConstraintSet.PARENT_ID)
            normalSet.constrainHeight(counterText.id, ConstraintSet.WRAP_CONTENT)
            normalSet.constrainWidth(counterText.id, ConstraintSet.WRAP_CONTENT)
            normalSet.applyTo(counterRoot)
            counterBox.setImageResource(R.drawable.ic_counter)
        }
    }
}
