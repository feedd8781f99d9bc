/*
 * Shows a seconds countdown on the splash screen and calls navigateToMain when the timer runs out.
 * Each tick formats the count_down_text resource with the remaining whole seconds.
 */
package app.browser

import android.os.CountDownTimer
import android.view.View
import com.oblevel.browser.Activity_Splash
import com.oblevel.browser.R

class SplashCountDownTimer(
    activity: Activity_Splash,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    val splashActivity = activity

    override fun onTick(millisUntilFinished: Long) {
        // Rounded up, so 3000 ms shows 3, 2500 ms shows 3 and 400 ms shows 1; zero is never shown.
        val seconds = (millisUntilFinished + 999) / 1000
        // Set again on every tick, so the view is visible from the first tick on, whatever its
        // state was before.
        splashActivity.countDownView.setVisibility(View.VISIBLE)
        val text = splashActivity.getResources().getString(R.string.count_down_text).format(seconds)
        splashActivity.countDownView.setText(text)
    }

    override fun onFinish() {
        splashActivity.navigateToMain()
    }
}
