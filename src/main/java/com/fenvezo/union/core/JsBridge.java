/*
 * Exposes doAction to page JavaScript and posts the work to the given Handler, so each JSON action
 * is parsed and passed to AdUtil.handleActionUrl on that handler's thread; malformed JSON is
 * logged and dropped.
 */
package com.fenvezo.union.core;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.Logger;

import org.json.JSONObject;

public class JsBridge {
	public WebView webView;
	public Handler handler;

	public JsBridge(WebView webView, Handler handler) {
		this.webView = webView;
		this.handler = handler;
	}

	@JavascriptInterface
	public void doAction(final String json) {
		Logger.debug("JsInterface.doAction," + json + " thread:" + Thread.currentThread());
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject actionObj = new JSONObject(json);
					AdUtil.handleActionUrl(webView.getContext(), actionObj, null, "");
				} catch (Exception e) {
					Logger.warn(e);
				}
			}
		});
	}
}
