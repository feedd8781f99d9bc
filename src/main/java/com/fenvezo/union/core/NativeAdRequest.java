/*
 * Fetches native ads for one slot on a pool thread by posting a JSON request to the ad server,
 * then turns the response into NativeAdResponse objects for the listener's callback. Building an
 * instance queues requestTask at once, so results arrive only through onAdReady or onAdFailed.
 * When AdView.logSwitch is on, each request/response pair goes into LogQueue and a LogWriter is
 * started. cleanupTask then reschedules itself on the main-thread handler every 5 seconds until
 * the writer and the queue are both empty, and then interrupts the writer. The requesting flag
 * stops a run that overlaps another from issuing a second request.
 */
package com.fenvezo.union.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvezo.union.AdView;
import com.fenvezo.union.NativeAdLoader;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DeviceInfo2;
import com.fenvezo.union.util.LogQueue;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeAdRequest {
	public Context context;
	public String slotId = "";
	/**
	 * Claimed on entry to requestTask. It is cleared at the end of a run and on the non-native
	 * early return.
	 */
	public AtomicBoolean requesting = new AtomicBoolean(false);
	public NativeAdLoader listener;
	public String appId;
	public String adToken;
	/**
	 * Upper bound on how many ads reach onAdReady. The random selection stops at the smaller of
	 * this and the number of parsed ads.
	 */
	public int adCount = 1;

	public Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Shared by all instances. SimpleDateFormat is not thread-safe, so formatNow locks on it for
	 * each use.
	 */
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static String formatNow() {
		synchronized (dateFormat) {
			return dateFormat.format(System.currentTimeMillis());
		}
	}
	/**
	 * 定时检测AdView当中 请求相关的处理队列是否为空 如果为空，清掉后台WRITE线程，5秒执行一次
	 */
	public Runnable cleanupTask = new Runnable() {
		@Override
		public void run() {
			// Keeps polling while either the writer or the queue still holds log work. Otherwise
			// it stops the writer and does not reschedule.
			if (!LogWriter.getInstance(context.getApplicationContext()).isEmpty() || !LogQueue.getInstance().isEmpty()) {
				// Removing first leaves at most one pending copy of this task on the handler.
				handler.removeCallbacks(this);
				handler.postDelayed(this, 5000);
			} else {
				LogWriter.getInstance(context.getApplicationContext()).interrupt();
				Logger.J("Acme write runable has removed now!!");
			}
		}
	};

	public NativeAdRequest(Context context, NativeAdLoader listener, String appId, String adToken, int adCount, String slotId) {
		this.context = context;
		this.slotId = slotId;
		this.listener = listener;
		this.appId = appId;
		this.adToken = adToken;
		this.adCount = adCount;
		// The task starts from the constructor, so every field above must be assigned before this
		// line.
		AdView.MTHREADPOOL.execute(requestTask);
	}

	public Runnable requestTask = new Runnable() {

		public void run() {
			JSONObject adRequest;
			String resStr = "";
			// getAndSet checks and claims in one atomic step. If another run already holds the
			// flag, this run exits and leaves the flag set.
			if (requesting.getAndSet(true)) {
				return;
			}

			adRequest = DeviceInfo2.buildAdRequest(context, slotId, 4, appId, adToken, null);
			Logger.I("NativeRq: " + adRequest);
			resStr = AdUtil.postJson(context, com.oblevel.browser.ServerConfig.url("adserver") + "/searchone.shtml", adRequest);
			// Tabs and line breaks become spaces before the response is logged and parsed.
			resStr = resStr.replaceAll("[\\t\\n\\r]", " ");
			// If log is enable, try to get log info!
			try {
				if (AdView.logSwitch) {
					// A blank response is logged with an empty object instead, because parsing it
					// would throw and the log entry would be lost.
					if (AdUtil.isNotBlank(resStr)) {
						LogQueue.getInstance().enqueue(new JSONObject()
								.put("time", formatNow())
								.put("type", "原生广告")
								.put("request json", adRequest)
								.put("response json", new JSONObject(resStr))
								.toString());
					} else {
						LogQueue.getInstance().enqueue(new JSONObject()
								.put("time", formatNow())
								.put("type", "原生广告")
								.put("request json", adRequest)
								.put("response json", new JSONObject())
								.toString());
					}
					// Starts the writer only when none is active. The delayed cleanupTask stops it
					// again once the queues drain.
					if (!LogWriter.isActive() && listener != null) {
						// 用线程池执行WRITE线程
						AdView.MTHREADPOOL.execute(LogWriter.getInstance(context.getApplicationContext()));
						handler.postDelayed(cleanupTask, 5000);
					}
				}
			} catch (Exception e) {
				Logger.c(e);
			}

			try {
				JSONObject json = new JSONObject(resStr);
				Logger.I("response>>>:" + json);
				// A missing or false "success" takes the failure branch, which reports error_code
				// and ad_return_empty_reason.
				if (json.optBoolean("success")) {
					JSONArray adataArray = json.getJSONArray("ads");
					if (adataArray != null && adataArray.length() > 0) {
						ArrayList<NativeAdResponse> baseAds = new ArrayList<NativeAdResponse>();
						int ad_source = json.optInt("ad_source");
						for (int i = 0; i < adataArray.length(); i++) {
							JSONObject ad = adataArray.optJSONObject(i);
							// 广告类型验证
							if (ad.optInt("type") != 4) {
								listener.getCallback().onAdFailed("returned ad is not Native type!");
								requesting.set(false);
								return;
							}
							JSONObject materialJson = ad.getJSONObject("native_material");
							// The response-level ad_source is copied into each material, so
							// AdDataHandler and responseAdSource can read it per ad.
							materialJson.put("ad_source", ad_source);
							JSONObject appinfo = ad.optJSONObject("ad_appinfo");
							materialJson.put("ad_appinfo", appinfo);
							String adPkg = "";
							if (appinfo != null) {
								String logoUrl = AdUtil.optStringSafe(appinfo, "iconUrl");
								if (AdUtil.isNotBlank(logoUrl)) {
									materialJson.put("logo_url", logoUrl);
								}
								adPkg = AdUtil.optStringSafe(appinfo, "pkgName");
							}
							// The package name comes from ad_appinfo.pkgName and falls back to
							// native_material.app_pkg when that is blank.
							if (!AdUtil.isNotBlank(adPkg)) {
								adPkg = AdUtil.optStringSafe(materialJson, "app_pkg");
							}

							// ad source 74 refuses to push the item if its package had been installed!
							if (ad_source == 74 && !"".equals(adPkg) && AdUtil.isPackageInstalled(context, adPkg)) {
								continue;
							}

							// 将ad_data放入类中解析
							AdDataHandler dataHandler = new AdDataHandler();
							dataHandler.parseAd(materialJson);

							int interaction_type = materialJson.optInt("interaction_type", 0);// 交互类型 下载
							int responseAdSource = materialJson.optInt("ad_source", -1);// 广告数据来源
							// 广告内容
							String logoUrl = AdUtil.optStringSafe(materialJson, "logo_url");// 所需的logo url
							String b_image_url = AdUtil.optStringSafe(materialJson, "image_url");// 所需的背景图片 url
							JSONArray arr_image_url = materialJson.optJSONArray("ext_image_url");
							boolean isThreeImgMode = true;
							String strTitle = AdUtil.optStringSafe(materialJson, "title");// 内容
							String strDesp = AdUtil.optStringSafe(materialJson, "description");// 内容

							NativeAdResponse baseRes = new NativeAdResponse(context, slotId);
							baseRes.adSourceId = responseAdSource;
							baseRes.desc = strDesp;
							baseRes.title = strTitle;
							baseRes.imgUrl = b_image_url;

							// Three-image mode needs the main image plus at least two extra
							// images. For example, one image_url and two ext_image_url entries
							// give an imgUrls of length 3, with the main image first.
							if (!"".equals(b_image_url) && (arr_image_url != null && arr_image_url.length() >= 2)) {
								JSONArray ja = new JSONArray();
								ja.put(b_image_url);
								for (int m = 0; m < arr_image_url.length(); m++) {
									ja.put(arr_image_url.optString(m, ""));
								}
								baseRes.threeImgAd = isThreeImgMode;
								baseRes.imgUrls = ja;
							}
							// Interaction types 2 and 3 mark the ad as an app ad.
							baseRes.appAd = interaction_type == 2 || interaction_type == 3;
							baseRes.logoUrl = logoUrl;
							baseRes.serverBackTime = System.currentTimeMillis();
							baseRes.adsHelper = dataHandler;
							baseAds.add(baseRes);
						}
						// 随机
						ArrayList<NativeAdResponse> lstTrueBaseAds = new ArrayList<NativeAdResponse>();
						try {
							if (baseAds.size() > 0) {
								int totSize = baseAds.size();
								int adpos = 1;
								// Picks without replacement: each pass draws a random index, moves
								// that ad over and removes it from the source list. With 5 parsed
								// ads and adCount 3, three distinct ads come out in random order.
								// With adCount 0 the list is empty, but onAdReady is still called.
								while (adpos <= adCount && adpos <= totSize && baseAds.size() > 0) {
									int index = (int) (Math.random() * baseAds.size());
									lstTrueBaseAds.add(baseAds.get(index));
									baseAds.remove(index);
									adpos++;
								}
							}
						} catch (Exception e) {
							Logger.c(e);
						}
						// This can receive an empty list when every item was skipped as already
						// installed.
						listener.getCallback().onAdReady(lstTrueBaseAds);
					} else {
						// 无广告返回
						String error_code = AdUtil.optStringSafe(json, "error_code");
						String reason = json.optString("ad_return_empty_reason", "no reason");
						listener.getCallback().onAdFailed("no ad returned,error_code:  " + error_code + " reason: " + reason);
					}
				} else {
					// 请求广告失败
					String error_code = AdUtil.optStringSafe(json, "error_code");
					String reason = json.optString("ad_return_empty_reason", "no reason");
					listener.getCallback().onAdFailed("no ad returned,error_code:  " + error_code + " reason: " + reason);
				}
			} catch (Exception e) {
				// A parse or JSON error, including a blank or non-JSON response, is reported as a
				// generic failure.
				if (listener != null)
					listener.getCallback().onAdFailed("no ad returned!!");
				Logger.c(e);
			}
			requesting.set(false);

		}
	};

}
