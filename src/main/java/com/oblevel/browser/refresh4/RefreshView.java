/*
 * Pull-to-refresh indicator. While idle, the progress given to setProcess grows a grey wedge from
 * the top; past halfway the wedge is hollowed into a ring, and near the end it gains a short
 * stroke. After startRefreshing it draws a darker disc and spins the view about its vertical axis
 * with Rotate3dAnimation until reset clears it.
 */
package com.oblevel.browser.refresh4;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * <p>
 * Remark : 刷新控件
 */
public class RefreshView extends View {

    private float progress;
    private boolean refreshing;

    private Paint linePaint;
    private Paint fillPaint;

    public RefreshView(Context context) {
        super(context);
        initPaints();
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        linePaint = new Paint();

        fillPaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#cccccc"));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset(){
        // Neither change calls invalidate, so the cleared state shows only on the next redraw.
        refreshing = false;
        progress = 0;
        clearAnimation();
    }

    public void startRefreshing() {
        this.refreshing = true;
        invalidate();

        Rotate3dAnimation animation = new Rotate3dAnimation();
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f / 2f; //刷新环的半径，View的高度除以2即为圆的直径加上一半上下Padding
        float paddingX = (getWidth() - radius * 2) / 2; //刷新环直径与View的水平padding

        //画静态的刷新环
        if (!refreshing) {

            // Example: an 80 px tall, 200 px wide view gives radius 20 and paddingX 80, so rectF
            // is the 40 px square from (80,20) to (120,60).
            RectF rectF = new RectF(paddingX, radius, getWidth() - paddingX, getHeight() - radius);
            //定位圆的起点，进度结束点和初始结束点的扫过的角度
            float end = -progress * 360;
            //设置保存点和保存标志位，saveLayer()会左图层合并正常
            fillPaint.setColor(Color.parseColor("#cccccc"));
            // The wedge goes into an offscreen layer, so the DST_IN circle below affects only the
            // wedge and not what lies under the view.
            int sc = canvas.saveLayer(rectF, fillPaint, Canvas.ALL_SAVE_FLAG);

            //1.画扇形,270f刷新环的起始角度，end：刷新环结束的角度
            canvas.drawArc(rectF, 270f, end, true, fillPaint);
            if (end < -180f) {
                //2.画小圆(刷新环中间的圆)
                fillPaint.setColor(Color.TRANSPARENT);
                // DST_IN with a fully transparent source clears the destination inside the circle,
                // turning the wedge into a ring.
                fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                //(- 180 - end) / 180f用来计算当前百分比，即进度
                int smallRadius = (int) (-(end + 180) / 180f * (radius * 0.8f));
                // Example: progress 0.75 gives end -270, so smallRadius is 90/180 of 0.8 × radius,
                // which is 8 px for radius 20. It reaches 16 px at progress 1.
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, smallRadius, fillPaint);
                fillPaint.setXfermode(null);
            }
            //恢复之前的保存点
            canvas.restoreToCount(sc);


            //只在出现箭头时绘制箭头
            if(end < -210f) {
                //3.画箭头剪头
                float penW = -(end + 210f) / 150f * (radius * 0.6f);
                // The stroke starts on the ring edge 60 degrees below horizontal, right of centre
                // (0.5 and 0.866 are cos and sin of 60). It runs outward along that direction and
                // is 0.6 × radius long at progress 1.
                float startX = (getWidth() + radius) / 2;
                float startY = (getHeight() + radius * 1.732f) / 2;

                linePaint.setStrokeWidth(radius * 0.25f);
                canvas.drawLine(startX, startY, startX + penW / 2, startY + penW * 0.866f, linePaint);
            }

        } else {
            //刷新状态清空刷新环
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.ADD);
        fillPaint.setColor(Color.parseColor("#87878b"));

        canvas.drawCircle(getWidth()/2,getHeight()/2, radius, fillPaint);

        }

    }

    public void setProcess(float process) {
        // Values outside 0..1, and NaN, fail this check and leave the previous progress in place.
        if (!(process <= 1f && process >= 0f)) {
            return;
        }
        this.progress = process;
        invalidate();
    }

    public class Rotate3dAnimation extends Animation {

        Camera camera = new Camera();

        int centerX,centerY;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // One run turns the view a full 360 degrees about the Y axis over 1200 ms,
            // decelerating. startRefreshing repeats it without end.
            float degrees = 360 * interpolatedTime;

            // 获取矩阵对象
            Matrix matrix = t.getMatrix();
            camera.save();    // 保存状态
            camera.rotateY(degrees); // 沿着 Y 轴进行旋转
            camera.getMatrix(matrix); // 把当前的旋转信息 填入到matrix中
            // Shifting to the origin before the camera rotation and back afterwards makes the turn
            // happen about the view's centre.
            matrix.preTranslate(-centerX, -centerY);    // preTranslate位移
            matrix.postTranslate(centerX, centerY);

            camera.restore(); // 恢复之前的状态
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            centerX = width / 2;
            centerY = height / 2;

            setDuration(1200);
            setInterpolator(new DecelerateInterpolator());
        }
    }
}
