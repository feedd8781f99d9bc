/*
 * Shows a draggable floating button that reads text aloud with the iFlytek speech synthesizer and
 * spins a ring while speech plays. startReading either starts speech or, while speech is active,
 * toggles pause and resume; the synthesizer listener keeps the play icon and the ring animation in
 * step with playback. pauseReading and resumeReading are the automatic counterparts and do nothing
 * after the user paused by hand, tracked by manuallyPaused. release destroys the synthesizer, and
 * the next startReading creates a new one. Dragging moves the view, and on release it snaps to the
 * nearer horizontal edge with a vertical clamp.
 */
package com.oblevel.browser.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SynthesizerListener
import com.oblevel.browser.R
import com.oblevel.browser.utils.AnalyticsUtils
import com.oblevel.browser.utils.ToastUtils
import com.oblevel.browser.utils.dpToPx
import com.oblevel.sdk.news.utils.DeviceInfoUtils
import kotlin.math.abs

/**
 * 悬浮朗读图标
 */
class FloatingReadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Touch-down point, used only for the 10 px drag threshold.
     */
    private var downX: Int = 0
    private var downY: Int = 0
    /**
     * Previous raw point; each move shifts the view by the difference from it.
     */
    private var lastX: Int = 0
    private var lastY: Int = 0
    private var moved = false
    private var screenWidth = 0
    private var halfScreenWidth = 0
    /**
     * Screen size is read once at construction and is not updated after rotation.
     */
    private var screenHeight = 0
    private var synthesizer: SpeechSynthesizer? = null
    private lateinit var ringView: ImageView
    private lateinit var playStatusIcon: ImageView
    private lateinit var rotateAnimator: ObjectAnimator
    /**
     * True while speech is paused by either path; manuallyPaused is true only for a user pause
     * from startReading.
     */
    private var paused = false
    private var manuallyPaused = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_floating_read_icon, this, true)
        playStatusIcon = findViewById(R.id.play_status_icon)
        ringView = findViewById(R.id.ring)
        rotateAnimator = ObjectAnimator
            .ofFloat(ringView, "rotation", 0f, 360f)
        rotateAnimator.interpolator = LinearInterpolator()
        rotateAnimator.repeatCount = ValueAnimator.INFINITE
        // One full turn every 10 seconds, repeating until paused.
        rotateAnimator.duration = 10 * 1000L
        val metrics = DeviceInfoUtils.getDisplayMetrics(context)
        screenWidth = metrics.widthPixels
        halfScreenWidth = screenWidth / 2
        screenHeight = metrics.heightPixels
        isClickable = true
        synthesizer = SpeechSynthesizer.createSynthesizer(context, ReadViewInitListener)
    }

    private fun dpToPx(dp: Float): Float = dp.dpToPx().toFloat()

    private object ReadViewInitListener: InitListener {
        override fun onInit(p0: Int) {

        }
    }

    private object ReadViewRestartInitListener: InitListener {
        override fun onInit(p0: Int) {

        }
    }

    fun release() {
        pauseRotation()
        playStatusIcon.setImageResource(R.drawable.ic_play)
        synthesizer?.destroy()
        synthesizer = null
    }

    fun pauseReading() {
        val synthesizer = synthesizer
        // Skipped after a user pause, so an automatic pause never changes the user's own choice.
        if (!manuallyPaused && synthesizer != null && synthesizer.isSpeaking) {
            paused = true
            synthesizer.pauseSpeaking()
            playStatusIcon.setImageResource(R.drawable.ic_play)
        }
    }

    fun resumeReading() {
        // The network check comes first, so a toast appears even when nothing would be resumed.
        if (!DeviceInfoUtils.getNetworkConnected(context)) {
            ToastUtils.showToast(R.string.network_unavailable)
            return
        }
        val synthesizer = synthesizer
        if (!manuallyPaused && synthesizer != null && synthesizer.isSpeaking) {
            paused = false
            synthesizer.resumeSpeaking()
            playStatusIcon.setImageResource(R.drawable.ic_pause)
        }
    }

    /**
     * Acts as a play/pause toggle: while the synthesizer is speaking, text is ignored and the
     * pause state flips; otherwise non-null text starts new speech.
     */
    fun startReading(text: String?) {
        if (synthesizer == null) {
            // Recreates the synthesizer after release with the separate restart listener.
            synthesizer = SpeechSynthesizer.createSynthesizer(context, ReadViewRestartInitListener)
        }
        val synthesizer = synthesizer ?: return
        if (synthesizer.isSpeaking) {
            if (!paused) {
                paused = true
                manuallyPaused = true
                synthesizer.pauseSpeaking()
                playStatusIcon.setImageResource(R.drawable.ic_play)
            } else {
                paused = false
                manuallyPaused = false
                synthesizer.resumeSpeaking()
                playStatusIcon.setImageResource(R.drawable.ic_pause)
            }
            return
        }
        if (text == null) {
            return
        }
        // The analytics event is logged before the network check, so it fires even when speech
        // does not start.
        AnalyticsUtils.onEventObject("oblevel_read")
        if (!DeviceInfoUtils.getNetworkConnected(context)) {
            ToastUtils.showToast(R.string.network_unavailable)
            return
        }
        synthesizer.startSpeaking(text, object : SynthesizerListener {
            override fun onSpeakBegin() {
                Log.e("FloatingReadView", "onSpeakBegin")
                playStatusIcon.setImageResource(R.drawable.ic_pause)
                startRotation()
            }

            override fun onBufferProgress(
                p0: Int,
                p1: Int,
                p2: Int,
                p3: String?
            ) {

            }

            override fun onSpeakPaused() {
                Log.e("FloatingReadView", "onSpeakPaused")
                pauseRotation()
            }

            override fun onSpeakResumed() {
                Log.e("FloatingReadView", "onSpeakResumed")
                startRotation()
            }

            override fun onSpeakProgress(
                p0: Int,
                p1: Int,
                p2: Int
            ) {
            }

            // Ends both normal completion and failures; a non-blank error description is shown,
            // and the ring is paused rather than reset.
            override fun onCompleted(error: SpeechError?) {
                Log.e("FloatingReadView", "onCompleted:${error?.errorCode},${error?.errorDescription}")
                error?.errorDescription?.let {
                    if (it.isNotBlank()) {
                        ToastUtils.showToast(it)
                    }
                }
                playStatusIcon.setImageResource(R.drawable.ic_play)
                pauseRotation()
            }

            override fun onEvent(
                p0: Int,
                p1: Int,
                p2: Int,
                p3: Bundle?
            ) {
                Log.e("FloatingReadView", "onEvent:${p0},${p1},${p2}")
            }
        })
    }

    fun startRotation() {
        // A paused animator still reports running, so resume continues the spin from its current
        // angle instead of restarting at 0.
        if (rotateAnimator.isRunning) {
            rotateAnimator.resume()
        } else {
            rotateAnimator.start()
        }
    }

    fun pauseRotation() {
        if (rotateAnimator.isRunning) {
            rotateAnimator.pause()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                moved = false
                lastX = rawX
                lastY = rawY
                downX = rawX
                downY = rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Movement over 10 px on either axis from the touch-down point counts as a drag,
                // but the view follows the finger even below that.
                if (abs(downX - rawX) > 10 || abs(downY - rawY) > 10) {
                    moved = true
                }
                val deltaX = rawX - lastX
                val deltaY = rawY - lastY

                x += deltaX
                y += deltaY
                lastX = rawX
                lastY = rawY
            }
            MotionEvent.ACTION_UP -> {
                if (moved) {
                    // Clears the pressed state that super set on ACTION_DOWN, since no click
                    // follows a drag.
                    isPressed = false
                    // 松手后贴靠到离得近的一侧屏幕边缘
                    val newLeft: Float = if (rawX >= halfScreenWidth) {
                        screenWidth.toFloat() - width - dpToPx(10f)
                    } else {
                        dpToPx(10f)
                    }
                    val translationX = ObjectAnimator
                        .ofFloat(this@FloatingReadView, "x", x, newLeft)
                    translationX.interpolator = OvershootInterpolator()
                    translationX.duration = 500
                    translationX.start()
                    var newTop = y
                    // Example: screen height 2000, height 150, 50dp = 150; a release at rawY 1800
                    // clamps the top to 1700.
                    if (rawY >= screenHeight - height - dpToPx(50f)) {
                        newTop = screenHeight - height - dpToPx(50f)
                    }
                    // Applied after the bottom clamp, so when both conditions match the top margin
                    // of 100dp wins.
                    if (dpToPx(100f) >= y - height) {
                        newTop = dpToPx(100f)
                    }
                    val translationY = ObjectAnimator
                        .ofFloat(this@FloatingReadView, "y", y, newTop)
                    translationY.interpolator = OvershootInterpolator()
                    translationY.duration = 500
                    translationY.start()
                }
            }
        }
        // Once a drag has happened, super is not called and the event is consumed, so the gesture
        // never triggers a click.
        return moved || super.onTouchEvent(event)
    }

}
