/*
 * Draws a scan line that sweeps down the view until a code is found, then a filled dot at the
 * centre of the highlighted box. An ObjectAnimator drives setFloatYFraction by reflection from 0
 * to 1 every five seconds, and each step triggers a redraw; highlightRect stops the sweep and
 * switches onDraw to the dot.
 */
package com.oblevel.lib.mlkit

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.oblevel.browser.utils.dpToPx

class ScanOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.colorA)
        strokeWidth = 3f.dpToPx().toFloat()
    }

    private val scanLineBitmap: Bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.icon_scan_line)

    private var animator: ObjectAnimator? = null

    /**
     * 扫描线是否显示
     */
    private var scanLineVisible: Boolean = true

    /**
     * Created lazily so init and highlightRect share one animator; it repeats without end until
     * cancelled.
     */
    private fun getAnimator(): ObjectAnimator {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "floatYFraction", 0F, 1F)
            animator?.duration = 5000
            animator?.repeatCount = ValueAnimator.INFINITE
        }
        return animator!!
    }


    /**
     * 扫描线从顶部到底部移动时所处高度的比例
     */
    private var yFraction = 0F

    init {
        getAnimator().start()
    }

    fun setFloatYFraction(yFraction: Float) {
        this.yFraction = yFraction
        invalidate()
    }

    private var scanRect: RectF? = null

    fun highlightRect(rect: RectF) {
        scanLineVisible = false
        this.scanRect = rect
        getAnimator().cancel()
        invalidate()
    }

    public override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (scanLineVisible) {
            // The line's top sits at height times yFraction, centred horizontally; at yFraction
            // 0.25 on a 2000 px view it is drawn at y = 500.
            canvas?.drawBitmap(
                    scanLineBitmap,
                    (width - scanLineBitmap.width) / 2.0f, height * yFraction,
                    paint
            )
        }
        val scRect = scanRect
        if (scRect != null) {
            // Radius 10 dp at the box centre; a box (100, 200, 300, 400) gives a centre of (200,
            // 300).
            canvas?.drawCircle(scRect.left + (scRect.right - scRect.left) / 2,
                    scRect.top + (scRect.bottom - scRect.top) / 2, 10f.dpToPx().toFloat(), paint
            )
        }
    }

}
