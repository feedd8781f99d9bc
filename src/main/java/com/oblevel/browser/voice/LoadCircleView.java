/*
 * Draws a spinning loading indicator: two stroked circles of the same radius, each rotated about a
 * pivot 9 px above or below the parent's center, and an optional filled circle under the first.
 * Every onDraw advances the angle by 6 degrees and posts a message to RedrawHandler, whose
 * invalidate triggers the next onDraw, so the spin continues for as long as the view keeps being
 * drawn. All sizes come from the parent ViewGroup, which must exist by the first draw.
 */
package com.oblevel.browser.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * 进度转圈圈
 */

public class LoadCircleView extends View {

    private Paint forwardPaint;             //正向paint
    private Paint backwardPaint;        //反向paint
    private Paint fillPaint;                     //内部填充paint
    private float radius;          //半径
    private float maxRadius;                //最大半径
    /**
     * Degrees, stepped 0, 6, ... 354 and wrapped back to 0, so one turn takes 60 frames; a value
     * of 0 also triggers re-reading the parent size.
     */
    private float rotation = 0;
    private int parentWidth;
    private int parentHeight;
    private int maskColor;       //遮罩的颜色
    private RedrawHandler mRedrawHandler;

    /**
     * Holds the view weakly so a queued message does not keep it alive; built without a Looper, it
     * uses the looper of the thread that constructs the view.
     */
    private static class RedrawHandler extends Handler {
        private WeakReference<LoadCircleView> ref;

        public RedrawHandler(LoadCircleView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0x1001) {
                return;
            }
            final LoadCircleView view = ref.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * Stroke paints are created only by this constructor. A maskColor of -1 means no fill paint, and
     * onDraw skips the fill circle.
     */
    public LoadCircleView(Context context, float maxRadius, int maskColor) {
        this(context, null);
        this.maxRadius = maxRadius;
        this.maskColor = maskColor;
        initPaints();
    }

    public LoadCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initPaints() {
        mRedrawHandler = new RedrawHandler(this);

        forwardPaint = new Paint();
        forwardPaint.setAntiAlias(true);
        forwardPaint.setStyle(Paint.Style.STROKE);
        forwardPaint.setStrokeWidth(3);

        backwardPaint = new Paint();
        backwardPaint.setAntiAlias(true);
        backwardPaint.setStyle(Paint.Style.STROKE);
        backwardPaint.setStrokeWidth(3);

        if (maskColor != -1) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(maskColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        if (rotation == 0) {
            parentWidth = ((ViewGroup) getParent()).getWidth();
            parentHeight = ((ViewGroup) getParent()).getHeight();

            // Caps the radius at 80% of half the parent's smaller side, halved in integer math: a
            // 300x201 parent gives 201 / 2 = 100, so the cap is 80 px and a requested 60 stays 60.
            if (maxRadius >= (Math.min(parentWidth, parentHeight) / 2) * 0.8f)
                maxRadius = (Math.min(parentWidth, parentHeight) / 2) * 0.8f;
            radius = maxRadius;
        }

        rotation += 6;

        if (rotation >= 360) {
            rotation = 0;
        }

        //画上半部分的圆弧
        canvas.save();
        // Rotating about an off-center pivot swings the circle around that point instead of
        // spinning it in place; the fill shares the rotation so it stays under the forward stroke.
        canvas.rotate(rotation, parentWidth / 2, parentHeight / 2 + 9);
        if (maskColor != -1)
            canvas.drawCircle(parentWidth / 2, parentHeight / 2, radius, fillPaint);
        canvas.drawCircle(parentWidth / 2, parentHeight / 2, radius, forwardPaint);
        canvas.restore();

        //画下半部分的圆弧
        canvas.rotate(rotation, parentWidth / 2, parentHeight / 2 - 9);
        // restore dropped the first rotation, so this circle turns by the same angle about the
        // opposite pivot and stays offset from the first.
        canvas.drawCircle(parentWidth / 2, parentHeight / 2, radius, backwardPaint);

        // The next frame comes from the handler's invalidate, so the loop stops once invalidate no
        // longer leads to another onDraw.
        mRedrawHandler.sendEmptyMessage(0x1001);
    }

    /**
     * 设置遮罩颜色
     *
     * @param maskColor 颜色值
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        // A view built with -1 gets its fill paint created here; setting -1 later keeps the old
        // paint, but onDraw then skips the fill.
        if (maskColor != -1) {
            if (fillPaint == null) {
                fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
                fillPaint.setStyle(Paint.Style.FILL);
            }
            fillPaint.setColor(maskColor);
        }
    }

}
