/*
 * Requests one native ad for a splash slot on a pool thread, downloads its image and shows it
 * full-screen inside the given AdView container for five seconds. The constructor attaches this
 * view hidden and starts requestTask. Once a usable ad is parsed, a check delayed by 1.5 seconds
 * posts showTask, either at once if the bitmap is ready or 2 seconds later. showTask then either
 * displays the image, reports onAdShow and impressions and schedules dismissTask, or reports a
 * failure and dismisses at once. onDestroy cancels pending handler work and releases the bitmap.
 */
package com.fenvezo.union.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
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

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SplashAdView extends RelativeLayout {

	/**
	 * application info
	 */
	public String appId;
	public String adToken;
	public String slotId = "";
	public Context context;
	public ImageView imageView;
	public Bitmap splashBitmap;
	public AdView adView;
	/**
	 * parseAd in requestTask fills this with the chosen ad's material. The click handler reads its
	 * click parameters, and showTask reports impressions through it.
	 */
	public AdDataHandler adData = new AdDataHandler();
	public Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Both values are in milliseconds. showTime - requestTime is passed to ClickInfo as the delay
	 * from the server's answer to display.
	 */
	public long showTime, requestTime;
	public ImageView adIconView;
	/**
	 * showTask writes this on the main thread and requestTask reads it on the pool thread, hence
	 * volatile. Once it is set, onAdReady is no longer reported.
	 */
	private volatile boolean showFailed;
	/**
	 * Set by onDestroy, so any showTask still pending does nothing.
	 */
	private volatile boolean destroyed;

	public API apiParams;

	/**
	 * 定时检测AdView当中 请求相关的处理队列是否为空 如果为空，清掉后台WRITE线程，5秒执行一次
	 */
	public Runnable cleanupTask = new Runnable() {
		@Override
		public void run() {
			try {
				// Polls every 5 seconds on the container's handler while the log writer or queue
				// has pending work, then interrupts the writer. Errors here are only logged.
				if (!LogWriter.getInstance(adView.getContext()).isEmpty() || !LogQueue.getInstance().isEmpty()) {
					adView.mHandler.removeCallbacks(this);
					adView.mHandler.postDelayed(this, 5000);
				} else {
					LogWriter.getInstance(adView.getContext()).interrupt();
					Logger.J("Acme write runable has removed now!!");
				}
			} catch (Exception e) {
				Logger.c(e);
			}
		}
	};
	

	/**
	 * SplashAdView is to display  splash ad!
	 * 
	 * @param context
	 *            上下文
	 * @param container
	 *            容器
	 * @param appId
	 *            appId
	 * @param adToken
	 *            adToken
	 * @param slotId
	 *            库位Id
	 * @param api
	 *            API类
	 */
	public SplashAdView(Context context, AdView container, String appId, String adToken, String slotId, API api) {
		super(context);
		this.appId = appId;
		this.adToken = adToken;
		this.slotId = slotId;
		this.context = context;
		this.apiParams = api;
		this.adView = container;
		setBackgroundColor(Color.WHITE);
		imageView = new ImageView(context);
		// The request starts before the view is attached. The task reads adView and the ids, which
		// are assigned above, so they must stay before this line.
		AdView.MTHREADPOOL.execute(requestTask);
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(imageView, imageViewParams);
		// Stays hidden until showTask has a bitmap to display.
		setVisibility(View.GONE);
		LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(this, lp2);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					Logger.I("InitialAd.onClick");
					// The container returns its touch coordinates as a JSON string, and each value
					// goes through Integer.parseInt. A missing or non-numeric value throws, and
					// the click is then only logged.
					JSONObject coordJson = new JSONObject(adView.getAbsoluteCoord());
					ClickInfo info = new ClickInfo(Integer.parseInt(coordJson.optString("down_x")),
							Integer.parseInt(coordJson.optString("down_y")), Integer.parseInt(coordJson.optString("up_x")),
							Integer.parseInt(coordJson.optString("up_y")), adView.getWidth(), adView.getHeight(), adView.getClickDuration(),
							showTime - requestTime);
					JSONObject jso = adData.getClickParams();
					if (adData.getClickParams().optString("url") != null && adData.getClickParams().optString("murl") != null) {
						adView.getListener().onAdClick(AdUtil.handleActionUrl(context, jso, info, slotId));
					}
				} catch (Exception e) {
					Logger.a(e);
				}
			}
		});
	}

	public Runnable requestTask = new Runnable() {
		@Override
		public void run() {
			JSONObject request = null;
			String resStr = "";
			try {
				request = DeviceInfo2.buildAdRequest(adView.getContext(), slotId, 4, appId, adToken, apiParams);
				Logger.I("NativeSplashRq: " + request);

				resStr = AdUtil.postJson(adView.getContext().getApplicationContext(), com.oblevel.browser.ServerConfig.url("adserver") + "/searchone.shtml", request);
				resStr = resStr.replaceAll("[\\t\\n\\r]", " ");
				// Taken after the response arrives, so showTime - requestTime measures the time
				// from response to display.
				requestTime = System.currentTimeMillis();
				try {
					if (AdView.logSwitch) {
						if (AdUtil.isNotBlank(resStr)) {
							LogQueue.getInstance().enqueue(new JSONObject().put("time", RemoteCoreConfig.formatDateTime(System.currentTimeMillis()))
									.put("type", "原生开屏广告").put("request json", request).put("response json", new JSONObject(resStr)).toString());
						} else {
							LogQueue.getInstance().enqueue(new JSONObject().put("time", RemoteCoreConfig.formatDateTime(System.currentTimeMillis()))
									.put("type", "原生开屏广告").put("request json", request).put("response json", new JSONObject()).toString());
						}
						if (!LogWriter.isActive() && adView != null) {
							// 用线程池执行WRITE线程
							AdView.MTHREADPOOL.execute(LogWriter.getInstance(adView.getContext()));
							adView.mHandler.postDelayed(cleanupTask, 5000);
						}
					}
				} catch (Exception e) {
					Logger.c(e);
				}
				JSONObject json = new JSONObject(resStr);
				Logger.I("NativeSplash response>>>" + json);
				if (json.optBoolean("success")) {
					JSONArray adataArray = json.getJSONArray("ads");
					int ad_source = json.optInt("ad_source");
					// AdDataHandler.selectAds filters the raw list. An empty result reports a
					// failure with error_code and ends the task.
					JSONArray adArray = AdDataHandler.selectAds(adView.getMyContext(), adataArray, ad_source, true);
					// 无广告返回
					if (adArray.length() <= 0) {
						String error_code = json.optString("error_code");
						adView.getListener().onAdFailed("no ad returned,error_code:  " + error_code);
						return;
					}

					if (adArray.length() > 0) {
						for (int i = 0; i < adArray.length(); i++) {
							// Any item whose type is not 4 ends the task with a failure, even if
							// later items would qualify.
							if (((JSONObject) adArray.get(i)).optInt("type") != 4) {
								adView.getListener().onAdFailed("please check you adslot,it's not splash type!!");
								return;
							}
							JSONObject materialJson = (JSONObject) ((JSONObject) adArray.get(i)).get("native_material");
							materialJson.put("ad_source", ad_source);
							JSONObject appinfo = adArray.optJSONObject(i).optJSONObject("ad_appinfo");
							materialJson.put("ad_appinfo", appinfo);
							String responsePkg = "";
							if (appinfo != null) {
								responsePkg = AdUtil.optStringSafe(appinfo, "pkgName");
							}
							if (!AdUtil.isNotBlank(responsePkg)) {
								responsePkg = AdUtil.optStringSafe(materialJson, "app_pkg");
							}
							// ad source 74 refuses to push the item if its package had been installed!
							if (ad_source == 74 && !"".equals(responsePkg) && AdUtil.isPackageInstalled(context, responsePkg)) {
								if (i == adArray.length() - 1) {
									adView.getListener().onAdFailed("no ad returned,error_code:  " + json.optString("error_code"));
								}
								continue;
							}
							adData.parseAd(materialJson);
							final String imageUrl = materialJson.getString("image_url");
							// Queued before the download starts, so the first show attempt runs
							// about 1.5 s later. If the bitmap is still missing then, showTask is
							// retried 2 s later and fails if the bitmap is still null. For
							// example, a 3 s download is shown at about 3.5 s, while a 4 s
							// download fails.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (splashBitmap == null) {
										handler.postDelayed(showTask, 2000);
									} else {
										handler.post(showTask);
									}
								}
							}, 1500);
							// Blocks the pool thread while downloading. The main-thread tasks
							// above read the result.
							splashBitmap = AdUtil.downloadBitmapDefault(imageUrl);
							// Skipped when showTask has already given up on the image.
							if (!showFailed) {
								adView.getListener().onAdReady();
							}
							// Only the first usable ad is loaded.
							break;
						}
					} else {
						// 无广告返回
						String error_code = json.optString("error_code");
						adView.getListener().onAdFailed("no ad returned,error_code:  " + error_code);
					}
				} else {
					// 请求广告失败
					String error_code = json.optString("error_code");
					adView.getListener().onAdFailed("request ad failed,error_code:  " + error_code);
				}

			} catch (Exception e) {
				// A network or JSON error is reported as a generic failure to the container's
				// listener.
				if (adView != null) {
					adView.getListener().onAdFailed("no ad returned!!");
				}
				Logger.c(e);
			}
		}
	};
	public final Runnable dismissTask = new Runnable() {
		public void run() {
			try {
				// When the parent is an AdView, that AdView is first detached from its own parent,
				// then this view is removed from it, and onAdDismissed fires. Any error, such as
				// having no parent, is only logged.
				ViewGroup viewgroup = (ViewGroup) getParent();
				if (viewgroup instanceof AdView) {
					ViewGroup pViewGroup = (ViewGroup) viewgroup.getParent();
					pViewGroup.removeView(viewgroup);
				}
				viewgroup.removeView(SplashAdView.this);
				adView.getListener().onAdDismissed();
			} catch (Exception e) {
				Logger.c(e);
			}
		}
	};
	public Runnable showTask = new Runnable() {
		@Override
		public void run() {
			// Does nothing after onDestroy.
			if (destroyed) {
				return;
			}
			if (splashBitmap != null && adView != null) {
				imageView.setImageBitmap(splashBitmap);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				SplashAdView.this.setVisibility(View.VISIBLE);
				showTime = System.currentTimeMillis();
				adView.getListener().onAdShow();

				if (adView != null) {
					addAdIcon(adView);
				}
				// Auto report impression in Native sdk
				adData.reportImpressions(getContext());

				// The ad stays on screen for 5 seconds before dismissTask removes it.
				handler.postDelayed(dismissTask, 5000);
				Logger.I("initialAd showed");
			} else {
				try {
					showFailed = true;
					// The failure reason is sent as a JSON string holding reason 1.
					adView.getListener().onAdFailed(new JSONObject().put("reason", 1).toString());
					handler.post(dismissTask);
					Logger.J("initialAd failed");
				} catch (Exception e) {
					Logger.c(e);
				}
			}
		}
	};

	/**
	 * 立即销毁开屏广告
	 */
	public void dismiss() {
		// Posted instead of run directly, so the view removal happens on the main thread.
		handler.post(dismissTask);
	}

	/**
	 * 添加adicon
	 * 
	 * @param view
	 *            被添加的view
	 */
	public void addAdIcon(AdView view) {
		// Created once; later calls keep the existing icon.
		if (adIconView == null) {
			Bitmap iconBitmap = AdUtil.loadResourceBitmap("adicon.png");
			adIconView = new ImageView(view.getContext());
			adIconView.setClickable(false);
			adIconView.setFocusable(false);
			adIconView.setImageBitmap(iconBitmap);
			// The icon is sized at two-thirds of the bitmap's pixel dimensions, read as dp. For
			// example, a 60x30 bitmap becomes 40x20 dp.
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(DeviceInfo2.dpToPx(view.getContext(),
					(float) (iconBitmap.getWidth() / 1.5)), DeviceInfo2.dpToPx(view.getContext(), (float) (iconBitmap.getHeight() / 1.5)));
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			view.addView(adIconView, relativeLayoutParams);
			Logger.I("splash adicon initialized");
		}
	}

	/**
	 * 在activity的onDestroy()方法调用它，释放资源
	 */
	public void onDestroy() {
		destroyed = true;
		// The null token removes every pending runnable and message on this handler, including
		// showTask and dismissTask. cleanupTask runs on the container's handler and is not
		// affected.
		handler.removeCallbacksAndMessages(null);
		if (adView != null) {
			// Clears the whole container, not only this view.
			adView.removeAllViews();
			Logger.I("splashad ondestroy parentview  remove all view");
		}
		if (splashBitmap != null && !splashBitmap.isRecycled()) {
			// The isRecycled guard means the bitmap is recycled at most once, and the field is
			// cleared afterwards.
			splashBitmap.recycle();
			splashBitmap = null;
			Logger.I("splashad ondestroy recycle bitmap!");
		}
		System.gc();
	}

}
