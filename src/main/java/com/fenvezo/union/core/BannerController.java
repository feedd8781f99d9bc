/*
 * Rotates banner ads inside an AdView. requestTask sends a request on AdView's thread pool, parses
 * the reply and queues each type 1 HTML snippet in adQueue. switchTask runs on the AdView handler,
 * polls that queue, shows the next snippet in an AdWebView and reschedules itself. The two tasks
 * share the requesting flag, failCount, retryDelay and refreshPending, which prevent overlapping
 * requests and back off after failures. When logging is on, each request and response pair goes to
 * LogQueue and a LogWriter, and watchdogTask checks every five seconds until both are drained.
 */
package com.fenvezo.union.core;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvezo.union.API;
import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DeviceInfo2;
import com.fenvezo.union.util.LogQueue;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.Logger;
import com.fenvezo.union.util.RemoteCoreConfig;

import java.text.SimpleDateFormat;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerController {
	/**
	 * SimpleDateFormat is not thread-safe, so formatTime locks on it; requestTask calls it from
	 * pool threads.
	 */
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static String formatTime(long time) {
		synchronized (timeFormat) {
			return timeFormat.format(time);
		}
	}


	/**
	 * After this many consecutive failures switchTask stops requesting and waits two minutes
	 * before trying again.
	 */
	public static int maxRetries = 3;
	public AdView adView;
	/**
	 * Retry wait in ms while the queue is empty; it grows by 2000 per empty run and is reset to
	 * 2000 when an ad is shown.
	 */
	public int retryDelay = 2 * 1000;

	/**
	 * Capacity comes from RemoteCoreConfig.threadLimit; pool threads fill it and switchTask drains
	 * it on the handler thread, which the queue's internal locking allows.
	 */
	public BlockingQueue<ShowTimeRecord> adQueue = new ArrayBlockingQueue<ShowTimeRecord>(RemoteCoreConfig.threadLimit);
	/**
	 * Time in ms between ad switches; at 0, switchTask does not reschedule after showing an ad and
	 * stops once it has nothing left to do.
	 */
	public int switchInterval = 30 * 1000;
	public int bannerInterval = 1000;
	public String appId;
	public String slotId;

	/**
	 * While the log writer or the in-memory log queue still holds entries, it re-posts itself
	 * every 5 s; once both are empty it interrupts the LogWriter. removeCallbacks before
	 * postDelayed keeps a single pending copy.
	 */
	public Runnable watchdogTask = new Runnable() {

		@Override
		public void run() {
			try {
				if (!LogWriter.getInstance(adView.getContext().getApplicationContext()).isEmpty() || !LogQueue.getInstance().isEmpty()) {

					adView.mHandler.removeCallbacks(this);

					adView.mHandler.postDelayed(this, 5 * 1000);
				} else {

					LogWriter.getInstance(adView.getContext().getApplicationContext()).interrupt();
					Logger.info("AdUnion write runable has removed now!!");
				}

			} catch (Exception e) {
				Logger.error(e);
			}
		}
	};

	/**
	 * Runs on the handler but only hands work to the thread pool, so the HTTP post stays off the
	 * handler thread; each path through the parsing block clears requesting so switchTask can
	 * issue the next request.
	 */
	public Runnable requestTask = new Runnable() {
		public void run() {
			Logger.debug("requestThread requesting...");
			AdView.MTHREADPOOL.execute(new Runnable() {
				@Override
				public void run() {
					JSONObject json = DeviceInfo2.buildAdRequest(adView.getMyContext(), adSlot, 1, appId, slotId, api);

					Logger.debug("banner rq json:" + json.toString());
					String s = AdUtil.postJson(adView.getMyContext(), com.oblevel.browser.ServerConfig.url("adserver") + "/searchone.shtml", json);
					// Tabs and line breaks become spaces before the text is logged and parsed.
					s = s.replaceAll("[\\t\\n\\r]", " ");
					try {
						if (adView.logSwitch) {
							if (AdUtil.isNotBlank(s)) {
								LogQueue.getInstance().enqueue(new JSONObject().put("time", formatTime(System.currentTimeMillis()))
										.put("type", "横幅广告").put("request json", json).put("response json", new JSONObject(s)).toString());
							} else {
								LogQueue.getInstance().enqueue(new JSONObject().put("time", formatTime(System.currentTimeMillis()))
										.put("type", "横幅广告").put("request json", json).put("response json", new JSONObject()).toString());
							}
							// The LogWriter is started on the pool only if it is not already
							// active, and the watchdog is scheduled to stop it once the queues
							// drain.
							if (!LogWriter.isActive() && adView != null) {
								AdView.MTHREADPOOL.execute(LogWriter.getInstance(adView.getContext().getApplicationContext()));
								adView.mHandler.postDelayed(watchdogTask, 5 * 1000);
							}
						}
					} catch (Exception e) {
						Logger.error(e);
					}
					try {
						JSONObject result = new JSONObject(s);
						Logger.debug("response>>>" + s);
						// A success reply with an empty ads array still reports failure and counts
						// toward maxRetries.
						if (result.optBoolean("success")) {
							JSONArray ads = result.optJSONArray("ads");
							if (ads.length() <= 0) {
								String errCode = result.optString("error_code");
								adView.getListener().onAdFailed("no ad returned,error_code:  " + errCode);
								failCount++;

							}
							for (int i = 0; i < ads.length(); i++) {
								// Only type 1 ads carry an html_snippet for this banner; the first
								// ad of another type reports a wrong slot and ends the loop, but
								// snippets already queued stay.
								if (((JSONObject) ads.get(i)).optInt("type") == 1) {
									String adInfoString = ((JSONObject) ads.get(i)).getString("html_snippet");
									adInfoString = adInfoString.replaceAll("[\\t\\n\\r]", " ");
									Logger.debug("add2AdQueue:" + adInfoString);
									ShowTimeRecord str = new ShowTimeRecord(adInfoString);
									adQueue.add(str);
								} else {
									adView.getListener().onAdFailed("please check you adslot,it's not banner type!!");
									break;
								}
							}
							requesting = false;
						} else {
							String errCode = result.optString("error_code");
							adView.getListener().onAdFailed("request ad failed,error_code:  " + errCode);
							requesting = false;
							failCount++;

						}
					} catch (Exception e) {
						if (adView != null) {
							adView.getListener().onAdFailed("no ad returned!!");
						}
						requesting = false;
						failCount++;
						Logger.error(e);
					}
				}
			});


		}
	};
	/* 标志正在请求广告数据，防止请求期间重复请求 */
	public boolean requesting = false;
	/* 标志从开始切换连续请求失败的次数 */
	public int failCount = 0;
	public API api;
	public Runnable switchTask = new Runnable() {
		// Makes onAdReady fire once, for the first ad this task shows.
		public boolean firstReady = true;

		@Override
		public void run() {
			try {
				// poll does not block; null means the queue is empty.
				ShowTimeRecord str = adQueue.poll();
				if (str != null) {
					bannerView.adData = str;
					if (firstReady) {// WEB广告已加载完毕
						adView.getListener().onAdReady();
						firstReady = false;
					}
					bannerView.refreshAd(str);
					adView.getListener().onAdSwitch();
					adView.getListener().onAdShow();
					// The icon and close button are created on the first show and reused
					// afterwards.
					showAdIcon(adView);
					showCloseButton(adView);
					// A successful show resets the backoff, any pending refresh and the failure
					// count.
					retryDelay = 2 * 1000;
					refreshPending = false;
					failCount = 0;
					if (switchInterval > 0) {
						adView.mHandler.removeCallbacks(this);
						adView.mHandler.postDelayed(this, switchInterval);
					}
				} else {
					// 有网络、未在请求中且未达最大失败次数，或有待处理的刷新请求时才发起请求
					if ((AdUtil.isNetworkConnected(adView.getMyContext()) && !requesting && failCount < maxRetries)
							|| (refreshPending && !requesting)) {
						adView.mHandler.post(requestTask);
						// Set on the handler thread before the request runs, so the next
						// switchTask pass does not post a second one.
						requesting = true;
						if (refreshPending) {
							refreshPending = false;
						}

					} else if (!requesting && failCount >= maxRetries) {
						adView.mHandler.removeCallbacks(this);
						failCount = 0;
						adView.mHandler.postDelayed(this, 2 * 60 * 1000);
						return;

					} else if (!requesting && !refreshPending && switchInterval == 0) {
						adView.mHandler.removeCallbacks(this);
						return;

					}

					// Example: retryDelay starts at 2000, so successive empty runs wait 4000, 6000
					// and so on, reaching the 30000 cap on the fourteenth run.
					retryDelay += 2 * 1000;
					adView.mHandler.removeCallbacks(this);
					adView.mHandler.postDelayed(this, Math.min(retryDelay, 30 * 1000));

				}
				Logger.debug("swithThread end running,id:" + Thread.currentThread());
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	};
	/**
	 * Set by refresh(); cleared when a request is posted for it or an ad is shown.
	 */
	public boolean refreshPending = false;
	public String adSlot = "";
	public AdWebView bannerView;
	public ImageView adIcon;
	public ImageView closeButton;

	/**
	 * Adds an AdWebView filling the AdView. The queue is always empty at this point, so the first
	 * request is posted; the constructor posts only requestTask, not switchTask.
	 */
	public BannerController(AdView adView, String appId, String slotId, String adSlot, API api) {
		this.adView = adView;
		this.appId = appId;
		this.slotId = slotId;
		this.adSlot = adSlot;
		this.api = api;
		this.bannerView = new AdWebView(adView);
		bannerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		adView.addView(bannerView);
		if (adQueue.isEmpty()) {
			Logger.debug("requestThread requesting... & cause of AdView initialized");
			adView.mHandler.post(requestTask);
			requesting = true;
		}
		Logger.debug("AdView initialized");
	}

	public void showAdIcon(AdView adview) {
		if (adIcon == null) {
			Bitmap adBitmap = AdUtil.loadResourceBitmap("adicon.png");
			adIcon = new ImageView(adview.getMyContext());
			adIcon.setClickable(false);
			adIcon.setFocusable(false);
			adIcon.setImageBitmap(adBitmap);
			// The bitmap's pixel size divided by 1.5 is treated as dp; for example, a 30×15 image
			// becomes 20×10 dp, anchored bottom-right.
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(DeviceInfo2.dpToPx(adview.getMyContext(), (float) (adBitmap.getWidth() / 1.5)),
					DeviceInfo2.dpToPx(adview.getMyContext(), (float) (adBitmap.getHeight() / 1.5)));
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			adview.addView(adIcon, rl);
			Logger.debug("banner adicon initialized");
		}
	}

	public void showCloseButton(final AdView adview) {
		// Created only when AdView.canClose is true; the 20 dp square sits in the top-right
		// corner.
		if (closeButton == null && AdView.canClose) {
			Bitmap adBitmap = AdUtil.loadResourceBitmap("icon_cancel.png");
			closeButton = new ImageView(adview.getMyContext());
			closeButton.setClickable(true);
			closeButton.setFocusable(false);
			closeButton.setImageBitmap(adBitmap);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int) (20 * DeviceInfo2.getDisplayMetrics3(adview.getMyContext()).density),
					(int) (20 * DeviceInfo2.getDisplayMetrics3(adview.getMyContext()).density));
			rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			adview.addView(closeButton, rl);
			// A click removes the whole AdView from its parent, then reports onAdDismissed even if
			// the removal threw.
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (adview != null && adview.getParent() != null) {
							((ViewGroup) adview.getParent()).removeView(adview);
						}
					} catch (Exception e) {
						Logger.error(e);
					}
					adview.getListener().onAdDismissed();
				}
			});
			Logger.debug("banner close btn initialized");
		}
	}

	/**
	 * Hides, stops and destroys only the banner web view; callbacks already posted to the handler
	 * are left as they are.
	 */
	public void onDestroy() {
		Logger.debug("banner view ondestroy");
		bannerView.setVisibility(View.GONE);
		bannerView.stopLoading();
		bannerView.destroy();
	}

	/**
	 * Makes the next switchTask run, 200 ms later and replacing any pending run, request an ad; if
	 * one is already queued it is shown instead and the flag cleared.
	 */
	public void refresh() {
		refreshPending = true;
		adView.mHandler.removeCallbacks(switchTask);
		adView.mHandler.postDelayed(switchTask, 200);
	}
}
