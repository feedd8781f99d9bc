/*
 * Animates two tapered sine waves whose height follows a 0 to 100 level, over a translucent
 * gradient fill. attachToParent must come first, since the first onDraw sizes the cache bitmap and
 * gradients from the parent; start2 then sets running and starts FrameThread, which posts
 * MSG_INVALIDATE about every 16 ms. Each message rebuilds the paths from the current level and
 * phases, invalidates, and advances the phases. setLevel eases the level toward each new volume
 * with a ValueAnimator, and detaching stops the thread and resets the state.
 */
package com.oblevel.browser.voice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.oblevel.browser.R;
import java.lang.ref.WeakReference;

public class SinWaveView extends View {
	private static final int MSG_INVALIDATE = 0x1001;

	//主线程消息处理
	private WaveUpdateHandler uiHandler = new WaveUpdateHandler(this);

	//当前能量
	private float displayedLevel = 0f;

	//声音大小变化动画
	private ValueAnimator amplitudeAnimator;

	//当前能量
	private float level = 0f;

	//上次更新时间
	private long lastUpdateTime = 0;

	//第一条波浪线宽度
	private float primaryStrokeWidth = 2f;
	//第二条波浪线宽度
	private float secondaryStrokeWidth = 2f;

	//绘图帮助类
	private Paint wavePaint2;
	//绘图帮助类
	private Paint wavePaint1;
	//绘图帮助类
	private Paint fillPaint;
	//绘图帮助类
	private Paint maskPaint;
	//绘图路劲
	private Path wavePath1;
	//绘图路劲
	private Path backWavePath;
	//绘图路劲
	private Path combinedPath;

	//波浪最大振幅（视图高度的一半）
	private float halfHeight = 0f;

	//动画算法相关参数
	private float levelAmplitude = 0f;
	private float secondaryAlpha = 0.6f;
	private float fillAlpha = 0.2f;
	private int sampleStep = 2;
	private float frequency1 = 2f;
	private float frequency2 = 1.6f;
	/**
	 * Per-frame phase decrements; the 0.0006 difference makes the waves drift against each other,
	 * and a falling phase moves each crest toward larger x.
	 */
	private float phaseStep1 = -0.2f;
	private float phaseStep2 = -0.1994f;
	private float phase1 = 0f;
	private float phase2 = 3.5f;

	//父布局
	private ViewGroup parentGroup;

	//波浪动画是否已启动
	private boolean running = false;

	//视图宽高
	private int viewWidth;
	private int viewHeight;

	//颜色混合
	private PorterDuffXfermode xfermode;

	//帮助记录绘制
	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;

	//绘图控制线程
	private FrameThread frameThread;

	//绘图裁剪相关参数
	private int clipOffset = 0;

	private boolean needsLayout = true;

	public SinWaveView(Context context, SinWaveView.WaveCallback callback) {
		this(context, null, 0);
	}

	public SinWaveView(Context context) {
		this(context, null, 0);
	}

	public SinWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		sampleStep = DensityUtils.dpToPx(getContext(), sampleStep);

		wavePaint1 = new Paint();
		wavePaint1.setAntiAlias(true);
		wavePaint1.setStyle(Paint.Style.STROKE);
		wavePaint1.setStrokeWidth(primaryStrokeWidth);

		wavePaint2 = new Paint();
		wavePaint2.setAntiAlias(true);
		wavePaint2.setStyle(Paint.Style.STROKE);
		wavePaint2.setStrokeWidth(secondaryStrokeWidth);
		wavePaint2.setAlpha((int) (secondaryAlpha * 255f));

		fillPaint = new Paint();
		fillPaint.setAlpha((int) (fillAlpha * 255f));

		maskPaint = new Paint();

		wavePath1 = new Path();
		backWavePath = new Path();
		combinedPath = new Path();

		// SRC_IN keeps source pixels only where the destination already has coverage, which onDraw
		// uses to clip the cached waves to the mask rectangle.
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		interpolator = new LinearInterpolator();
	}

	//重置所有相关参数，下次重新绘制
	private void reset() {
		level = 0f;
		displayedLevel = 0f;
		lastUpdateTime = 0;
		phase1 = 0f;
		phase2 = 3.5f;

		// 用于控制onDraw中绘制的主要模块
		running = false;
		clipOffset = 0;

		if (null != cacheBitmap) {
			cacheBitmap.recycle();
			cacheBitmap = null;
			cacheCanvas = null;
			needsLayout = true;
		}
	}

	//初始化颜色和大小
	private void setupShaders() {
		// Sizes come from the parent, not this view, so parentGroup must already be set; a parent
		// with zero width or height makes createBitmap throw.
		viewWidth = parentGroup.getWidth();
		viewHeight = parentGroup.getHeight();
		cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		cacheCanvas = new Canvas(cacheBitmap);

		// Keeps a 2 px margin top and bottom: a 104 px tall parent gives (104 - 4) * 0.5 = 50.
		halfHeight = (viewHeight - 4) * 0.5f;

		Shader wave1Shader = new LinearGradient(0f, 0f, viewWidth, 0f,
				getResources().getColor(R.color.voice_wave1_start), getResources().getColor(R.color.voice_wave1_end),
				Shader.TileMode.MIRROR);
		wavePaint1.setShader(wave1Shader);

		Shader wave2Shader = new LinearGradient(0f, 0f, viewWidth, 0f,
				getResources().getColor(R.color.voice_wave2_start), getResources().getColor(R.color.voice_wave2_end),
				Shader.TileMode.MIRROR);
		wavePaint2.setShader(wave2Shader);

		Shader fillShader = new LinearGradient(0f, viewHeight / 2 - halfHeight,
				0f, viewHeight / 2 + halfHeight,
				getResources().getColor(R.color.voice_wave_fill_top),
				getResources().getColor(R.color.voice_wave_fill_bottom),
				Shader.TileMode.MIRROR);
		fillPaint.setShader(fillShader);
	}

	/**
	 * 不可见了需要释放内存资源
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (frameThread != null) {
			frameThread.setStopRequested(true);
		}
		if (uiHandler != null){
			uiHandler.removeMessages(MSG_INVALIDATE);
		}
		reset();
	}

	/**
	 * 绘制开始
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 用于初始化加载内容
		if (needsLayout) {
			setupShaders();
			needsLayout = false;
		}
		if (running) {
			canvas.drawColor(Color.TRANSPARENT);
			canvas.drawPath(combinedPath, fillPaint);
			canvas.drawPath(backWavePath, wavePaint2);
			canvas.drawPath(wavePath1, wavePaint1);
		} else {
			// The offscreen layer gives SRC_IN a destination holding only the mask rectangle
			// rather than whatever lies beneath the view.
			final int saveCount = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);

			// Drawn before the xfermode is set so the rectangle lands normally; with clipOffset 0
			// it spans the full width.
			canvas.drawRect(clipOffset, 0, viewWidth - clipOffset, viewHeight, maskPaint);
			maskPaint.setXfermode(xfermode);

			cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			cacheCanvas.drawPath(combinedPath, fillPaint);
			cacheCanvas.drawPath(backWavePath, wavePaint2);
			cacheCanvas.drawPath(wavePath1, wavePaint1);

			canvas.drawBitmap(cacheBitmap, 0, 0, maskPaint);

			maskPaint.setXfermode(null);

			// 恢复画布
			canvas.restoreToCount(saveCount);
		}
	}

	//更新path数据
	private void updatePaths() {

		if (needsLayout) {
			return;
		}

		// Level 0 to 100 maps to 0 to 0.8 of halfHeight with a floor of 0.05, so level 50 gives
		// 0.4 and silence still shows a 0.05 wave.
		levelAmplitude = level / 100f * 0.8f;
		levelAmplitude = Math.max(0.05f, levelAmplitude);

		wavePath1.rewind();
		backWavePath.rewind();
		combinedPath.rewind();

		// 移动路径的起始点
		wavePath1.moveTo(0, waveHeight(0, viewWidth, viewHeight, halfHeight, levelAmplitude, frequency1, phase1));
		// Samples every sampleStep pixels from x = 1; the closing lineTo at viewWidth ends the
		// path on the right edge whatever the step.
		int x = 1;
		while (x <= viewWidth) {
			wavePath1.lineTo(x, waveHeight(x, viewWidth, viewHeight, halfHeight, levelAmplitude, frequency1, phase1));
			x += sampleStep;
		}
		wavePath1.lineTo(viewWidth, waveHeight(viewWidth, viewWidth, viewHeight, halfHeight, levelAmplitude, frequency1, phase1));

		// 移动路径的起始点
		backWavePath.moveTo(viewWidth, waveHeight(viewWidth, viewWidth, viewHeight, halfHeight, levelAmplitude * 0.8f, frequency2, phase2));
		// The back wave runs right to left at 0.8 of the front amplitude with its own frequency
		// and phase, closing on the left edge.
		x = viewWidth - 1;
		while (x >= 0) {
			backWavePath.lineTo(x, waveHeight(x, viewWidth, viewHeight, halfHeight, levelAmplitude * 0.8f, frequency2, phase2));
			x -= sampleStep;
		}
		backWavePath.lineTo(0, waveHeight(0, viewWidth, viewHeight, halfHeight, levelAmplitude * 0.8f, frequency2, phase2));

		combinedPath.addPath(wavePath1);
		combinedPath.addPath(backWavePath);
	}

	//计算当前波浪高度
	private float waveHeight(int x, float viewWidth, float viewHeight, float halfHeight,
							 float levelAmplitude, float frequency, float phase) {
		// x * 2 is integer math before the float division, giving -1 at x = 0 and 1 at x =
		// viewWidth, so 1 - xPercentage squared tapers the wave to zero at both edges.
		final double xPercentage = x * 2 / viewWidth - 1;
		// With width 400, height 104, halfHeight 50, amplitude 0.4, frequency 2, phase 0: at x =
		// 50 the taper is 0.4375 and the sine argument π/2 gives 1, so y = 52 + 8.75 = 60.75; a
		// positive sine moves points down on screen.
		return halfHeight * (1 - (float) Math.pow(xPercentage, 2)) * levelAmplitude *
				(float) Math.sin(Math.PI * 2 * (x / viewWidth) * frequency + phase) + viewHeight * 0.5f;
	}

	//绘制偏移
	private void advancePhase() {
		phase1 += phaseStep1;
		final float absFrequency1 = phase1;
		phase2 += phaseStep2;
		if (absFrequency1 < -Float.MAX_VALUE) {
			phase1 = 0f;
			phase2 = 3.5f;
		}
	}

	/**
	 * Adds this view filling the parent and keeps that parent for sizing; a null parent, or any
	 * call once a parent is set, does nothing.
	 */
	public void attachToParent(ViewGroup parent) {
		if (null == parent) {
			return;
		}
		if (null != parentGroup) {
			return;
		}
		needsLayout = true;
		parent.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		parentGroup = parent;
	}

	public void start2() {
		if (!running) {
			running = true;
			frameThread = new FrameThread(this);
			frameThread.start();
		}
	}

	/**
	 * @param volume 0 - 100
	 */
	public void setLevel(float volume) {
		// Levels that arrive before start2 or after a reset are dropped, as are values outside 0
		// to 100.
		if (!running) {
			return;
		}
		// 设置振幅
		if (volume >= 0 && volume <= 100) {
			final long currentTimeMillis = System.currentTimeMillis();
			if (0 == lastUpdateTime) {
				lastUpdateTime = currentTimeMillis - 100;
			}
			// The first call treats the previous update as 100 ms ago; each animation then lasts
			// the gap since the previous call, with 100 ms when that gap is zero or negative.
			long duration = currentTimeMillis - lastUpdateTime;
			if (duration <= 0) {
				duration = 100;
			}
			// Cancelling first stops two animators writing level at once; the new one starts from
			// displayedLevel, where the last one stopped.
			if (amplitudeAnimator != null) {
				amplitudeAnimator.cancel();
				amplitudeAnimator = null;
			}
			amplitudeAnimator = ValueAnimator.ofFloat(displayedLevel, volume);
			amplitudeAnimator.setDuration(duration);
			amplitudeAnimator.setInterpolator(interpolator);
			final WaveAnimatorListener listener = new WaveAnimatorListener();
			amplitudeAnimator.addUpdateListener(listener);
			amplitudeAnimator.start();
			lastUpdateTime = currentTimeMillis;
		}
	}

	private LinearInterpolator interpolator;

	/**
	 * Frame clock that posts MSG_INVALIDATE and sleeps 1000 / 60, which integer division makes 16
	 * ms, until asked to stop; it holds the view weakly.
	 */
	private static class FrameThread extends Thread {
		private WeakReference<SinWaveView> ref;
		private boolean stopRequested = false;

		public FrameThread(SinWaveView view) {
			ref = new WeakReference<>(view);
		}

		/**
		 * synchronized with isStopRequested so the flag set from onDetachedFromWindow is seen by
		 * this thread.
		 */
		public synchronized void setStopRequested(boolean requested) {
			this.stopRequested = requested;
		}

		@Override
		public void run() {
			// 开始动画
			while (!isStopRequested()) {
				final SinWaveView view = ref.get();
				if (view != null) {
					// 发送消息通知主线程进行刷新
					view.uiHandler.sendEmptyMessage(MSG_INVALIDATE);
					try {
						// 使线程休眠
						Thread.sleep(1000 / 60);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		public synchronized boolean isStopRequested() {
			return stopRequested;
		}
	}

	private static class WaveUpdateHandler extends Handler {
		private WeakReference<SinWaveView> ref;

		public WaveUpdateHandler(SinWaveView view) {
			ref = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_INVALIDATE:
					final SinWaveView view = ref.get();
					// Paths are rebuilt before invalidate so the coming onDraw shows them, and the
					// phase advances afterwards so the next message draws the next step.
					if (view != null) {
						// 用于内容刷新（onDraw）
						view.updatePaths();
						view.invalidate();
						// 绘制偏移
						view.advancePhase();
					}
					break;
			}
		}
	}

	public interface WaveCallback {
	}

	/**
	 * Writes level, read by updatePaths on the next frame, and displayedLevel, the start point of
	 * the next setLevel animation.
	 */
	class WaveAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			level = (float) animation.getAnimatedValue();
			displayedLevel = level;
		}
	}

	public void setCallBack(WaveCallback callback) {
	}
}
