/*
 * Draws a moving highlight over the view by sliding a diagonal linear gradient across a rectangle
 * the size of the view. onSizeChanged builds the gradient, the paint and a translation matrix once
 * the first nonzero size arrives. An infinite two-second animator then shifts that matrix on each
 * frame and invalidates the view. onDraw paints the rectangle only while mAnimating is true and
 * the matrix exists, so nothing is drawn before the first sizing or after stopAnimation.
 */
package com.oblevel.sdk.news.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator

/**
 * Draws a light sweep gradient moving across the view.
 */
open class LightningView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Stays null until the view gets a nonzero width.
     */
    private var mGradient: Shader? = null
    private var mGradientMatrix: Matrix? = null
    /**
     * Current gradient offset, recomputed on every animator frame.
     */
    private var mTranslateX = 0f
    private var mTranslateY = 0f
    private var mViewWidth = 0
    private var mViewHeight = 0
    /**
     * Guards startAnimation against double starts and gates drawing in onDraw.
     */
    private var mAnimating = false
    private var mRect: Rect = Rect()
    private var mPaint: Paint = Paint()

    /**
     * Its value runs from 0 to 1 and drives the sweep position.
     */
    private var valueAnimator = ValueAnimator.ofFloat(0F, 1F)

    private var autoRun = false
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        valueAnimator.duration = 2000
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.interpolator = LinearInterpolator()

        valueAnimator.addUpdateListener {

            val value = it.animatedValue as Float
            // For a width of 100, a value of 0 gives -200, 0.5 gives 0 and 1 gives 200, so the
            // band starts two widths off the left edge and ends two widths off the right. Y runs
            // from 0 down to the full height.
            mTranslateX = mViewWidth * 4 * value - mViewWidth * 2
            mTranslateY = mViewHeight * value
            if (mGradientMatrix != null) {
                mGradientMatrix!!.setTranslate(mTranslateX, mTranslateY)
            }
            if (mGradient != null) {
                mGradient?.setLocalMatrix(mGradientMatrix)
            }
            invalidate()
        }
        if (autoRun) {
            listener = ViewTreeObserver.OnGlobalLayoutListener {
                viewTreeObserver.removeGlobalOnLayoutListener(listener)
                mAnimating = true
                valueAnimator.start()

            }
            viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips drawing while the animation is stopped or before the gradient exists.
        if (mAnimating && mGradientMatrix != null) {
            canvas.drawRect(mRect, mPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the drawn rectangle matched to the measured size.
        mRect.set(0, 0, width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs the setup only while the stored width is still zero, so later size changes keep the
        // first gradient and width.
        if (mViewWidth == 0) {
            mViewWidth = width
            mViewHeight = height
            if (mViewWidth > 0) {
                mGradient = LinearGradient(
                    0f,
                    0f,
                    (mViewWidth / 2).toFloat(),
                    mViewHeight.toFloat(),
                    intArrayOf(0x00FFFFFF, 0x73FFFFFF, 0x00FFFFFF, 0x99FFFFFF.toInt(), 0x00FFFFFF),
                    floatArrayOf(0.2f, 0.35f, 0.5f, 0.7f, 1f),
                    Shader.TileMode.CLAMP
                )

                mPaint.shader = mGradient
                // LIGHTEN keeps the lighter of the gradient and the underlying pixels in each
                // channel, so the sweep can only brighten the content.
                mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)

                mGradientMatrix = Matrix()

                // Starts the gradient two widths to the left, the same X the animator gives for
                // value 0.
                mGradientMatrix!!.setTranslate((-2 * mViewWidth).toFloat(), mViewHeight.toFloat())

                if (mGradient != null) {
                    mGradient?.setLocalMatrix(mGradientMatrix)
                }

                // Kotlin's indexed-set operator form of mRect.set(0, 0, w, h).
                mRect[0, 0, w] = h
            }
        }
    }

    /**
     * Any pending layout listener is removed first, so repeated calls leave at most one
     * registered.
     */
    fun setAutoRun(autoRun: Boolean) {
        this.autoRun = autoRun
        if (listener != null) {
            viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        // Waits for the next global layout before starting, and the listener removes itself so it
        // fires once.
        if (autoRun && !mAnimating) {
            listener = ViewTreeObserver.OnGlobalLayoutListener {
                viewTreeObserver.removeOnGlobalLayoutListener(listener)
                startAnimation()
            }
            viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
    }

    fun startAnimation() {
        if (!mAnimating) {
            mAnimating = true
            valueAnimator.start()
        }
    }

    /**
     * Also removes a pending auto-run listener, so a start that is still waiting for layout cannot
     * happen later.
     */
    fun stopAnimation() {
        if (listener != null) {
            viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }

        if (mAnimating) {
            mAnimating = false
            valueAnimator.cancel()
            // Redraws so that onDraw, now seeing mAnimating false, leaves the highlight out.
            this.invalidate()
        }
    }
}
