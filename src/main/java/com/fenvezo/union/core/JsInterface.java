/*
 * Turns a call from ad page script into a click report. Because doAction is annotated
 * @JavascriptInterface, page JavaScript can call it, and it does so off the UI thread. It
 * therefore posts its work to the given handler, which builds a ClickInfo from adView2's recorded
 * coordinates and size and passes the page's JSON to AdUtil.handleActionUrl. The result is
 * delivered to the ad listener's onAdClick.
 */
package com.fenvezo.union.core;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.Logger;

import org.json.JSONObject;

public class JsInterface {
	public AdWebView adView = null;
	public Handler handler;
	public AdView adView2;

	public JsInterface(AdWebView adView, Handler handler, AdView adView2) {
		this.adView = adView;
		this.handler = handler;
		this.adView2 = adView2;
	}

	@JavascriptInterface
	public void doAction(final String json) {
		Logger.info("banner invoke handleActionUrl!!!  " + json);
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
                    JSONObject coord = new JSONObject(adView2.getAbsoluteCoord());
                    // Coordinates are read as strings and parsed as integers. A missing key gives
                    // an empty string, so parseInt throws and no click is reported.
                    ClickInfo clickInfo = new ClickInfo(Integer.parseInt(coord.optString("down_x"))
                            , Integer.parseInt(coord.optString("down_y"))
                            , Integer.parseInt(coord.optString("up_x"))
                            , Integer.parseInt(coord.optString("up_y"))
                            , adView2.getWidth()
                            , adView2.getHeight()
                            , adView2.getClickDuration()
                            , adView != null ? adView.getDuration() : 0);

					JSONObject actionParams = new JSONObject(json);
					adView.adView.getListener().onAdClick(AdUtil.handleActionUrl(adView.getContext(), actionParams, clickInfo, ""));
				} catch (Exception ex) {
					Logger.error(ex);
				}
			}
		});
	}
}
