/*
 * Ticks the skip label down once a second on mainHandler: starting at 5 it shows 4, 3, 2, 1 and 0,
 * then stops reposting.
 */
package com.fenvezo.polyunion.view;

public class SkipCountdown implements Runnable {
	public final SplashAdLoader owner;

	public SkipCountdown(SplashAdLoader splashAdLoader) {
		this.owner = splashAdLoader;
	}

	@Override
    public void run() {
        owner.countdownSeconds--;
        owner.skipView.setText("跳过 " + owner.countdownSeconds);
        if (owner.countdownSeconds > 0) {
            // Removing first keeps at most one pending tick.
            owner.mainHandler.removeCallbacks(this);
            owner.mainHandler.postDelayed(this, 1000);
        } else {
        	owner.mainHandler.removeCallbacks(this);
        }
    }
}
