/*
 * Handles a tap on the skip label by posting the loader's dismissTask to mainHandler and reporting
 * a close without a reason.
 */
package com.fenvezo.polyunion.view;

import android.view.View;

public class SkipClickListener implements View.OnClickListener {
	 public final SplashAdLoader owner;

	public SkipClickListener(SplashAdLoader splashAdLoader) {
		this.owner = splashAdLoader;
	}

	@Override
    public void onClick(View v) {
		owner.mainHandler.post(owner.dismissTask);
		owner.adTracker.reportCloseNoReason(owner.context, null);
    }
}
