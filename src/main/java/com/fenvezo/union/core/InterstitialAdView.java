/*
 * Builds a full-screen interstitial image ad and shows it in one of two ways: attached to the
 * activity's decor view (inline), or inside a focusable PopupWindow over a dimmed host window. A
 * request runnable, guarded by an atomic flag, runs the ad request on a worker pool and can queue
 * the request and response for a background log writer. It takes the first usable ad, downloads
 * its image into adBitmap and tells the listener the ad is ready. showInline and showPopup draw
 * from adBitmap when it is set; otherwise they start a request, and pendingShow plus a 30-second
 * window let the finished download replay the show. Touch positions and timestamps recorded by
 * dispatchTouchEvent feed the click info, while removeAd, dismissAd and onDestroy reset the shared
 * flags and cancel the countdown.
 */
package com.fenvezo.union.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.union.API;
import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DeviceInfo2;
import com.fenvezo.union.util.LogQueue;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.Logger;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The instance itself is the vertical stack that gets attached, either to the decor view or to the
 * popup's wrapper: countdown row on top, then the ad box, then the optional top close icon.
 */
public class InterstitialAdView extends LinearLayout {
	public Bitmap adBitmap;
	public String adSlotId;
	/**
	 * SimpleDateFormat is not thread-safe, and log lines are formatted on pool threads, so every
	 * use below synchronizes on this shared instance.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Pixel size that computeAdSize derives from the downloaded image and the screen metrics.
	 */
	public int adWidth = 0;
	public int adHeight = 0;
	public API api;
	/**
	 * Set when a caller asks to show before the image exists; the download path checks it to
	 * replay the show on the main thread.
	 */
	public boolean pendingShow = false;
	public String appKey;
	public String channel;
	public Context context;
	public Runnable countdownTask;
	public int secondsLeft;
	/**
	 * Starting value of secondsLeft, restored after every removal or dismissal so the next show
	 * counts from the full value again.
	 */
	public static int defaultCountdown = 5;
	/**
	 * Static, so it applies to every instance: it controls whether the countdown label is visible
	 * and whether countdownTask is scheduled at all.
	 */
	public static boolean countdownEnabled = false;
	/**
	 * Set only while onConfigurationChanged rebuilds the popup, so the popup's dismiss listener
	 * does not report a dismissal to the listener; showPopup clears it again.
	 */
	public boolean suppressDismiss = false;
	public boolean adShowing = false;
	public boolean popupShowing = false;
	/**
	 * Time of the latest show request; a download that finishes more than 30 seconds after it does
	 * not replay the show and clears pendingShow instead.
	 */
	public long lastRequestTime = 0;
	public Runnable writeLogTask;
	public ImageView adImageView = null;
	/**
	 * Rebuilt on each show; countdownTask writes the remaining seconds into whichever label is
	 * current.
	 */
	public TextView countdownText;

	public DisplayMetrics displayMetrics;
	/**
	 * Replaced on every showPopup; dismissAd closes it only while adShowing is true.
	 */
	public PopupWindow popupWindow = null;
	/**
	 * Mirrors the window visibility received in onWindowVisibilityChanged and is what the
	 * getVisibility override reports; it is INVISIBLE until the first callback.
	 */
	public int visibility = View.INVISIBLE;

	/**
	 * Holds the parsed material of the current ad and supplies click parameters and impression
	 * reporting.
	 */
	public AdDataHandler materialHolder = new AdDataHandler();
	/**
	 * True while a request is in flight, so repeated show calls do not start parallel requests.
	 */
	public AtomicBoolean requesting = new AtomicBoolean(false);
	public long requestStartTime;

	public AdView adView;

	public Runnable requestTask;

	/**
	 * Re-read on each show so a rotation is reflected in the box sizes; the metrics come from the
	 * default display through adView's application context.
	 */
	public void initDisplayMetrics() {
		try {
			displayMetrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) adView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		} catch(Exception e) {
			Logger.warn(e);
		}
	}

	/**
	 * Touch-down and touch-up positions in this view's pixel space, truncated to ints and stored
	 * as strings; returns an empty string if building the JSON throws.
	 */
	public String getAbsoluteCoord() {
		JSONObject json = new JSONObject();
		try {
			json.put("down_x", String.valueOf((int) downX));
			json.put("down_y", String.valueOf((int) downY));
			json.put("up_x", String.valueOf((int) upX));
			json.put("up_y", String.valueOf((int) upY));
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * Scales each coordinate to a 0 to 1000 range of this view's size; for example, with a width
	 * of 800 and downX 200 the ratio is 1.25, so down_x becomes 250.
	 */
	public String getRelativeCoord() {
		JSONObject json = new JSONObject();
		try {
			double width = getWidth();
			double height = getHeight();
			Logger.info("Interstial ad width= " + width + " height= " + height);
			double widthRatio = 1000.0 / width;
			double downXPer = downX * widthRatio;
			json.put("down_x", String.valueOf((int) (downXPer)));
			double heightRatio = 1000.0 / height;
			double downYPer = downY * heightRatio;
			json.put("down_y", String.valueOf((int) (downYPer)));
			double upXPer = upX * widthRatio;
			json.put("up_x", String.valueOf((int) (upXPer)));
			double upYPer = upY * heightRatio;
			json.put("up_y", String.valueOf((int) (upYPer)));
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * The runnables are built first and the fields set afterwards; initDisplayMetrics must run
	 * last because it reads adView.
	 */
	public InterstitialAdView(Activity activity, AdView adView, String appKey,
			String channel, String adSlotId, API api) {
		super(activity);
		new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(System.currentTimeMillis() - lastRequestTime < 30 * 1000) {
					if(!popupShowing) {
						showInline(true, showMode);
					} else {
						showPopup(true, showMode);
					}
				} else {
					pendingShow = false;
				}
			}
		};
		// Polls every 5 seconds: once both the log writer's buffer and the log queue are empty, it
		// interrupts the writer; otherwise it reposts itself, removing any pending copy first so
		// only one poll is queued.
		writeLogTask = new Runnable() {
			@Override
			public void run() {
				try {
					if (LogWriter.getInstance(adView.getContext().getApplicationContext()).isEmpty()
							&& LogQueue.getInstance().isEmpty()) {
						LogWriter.getInstance(adView.getContext().getApplicationContext()).interrupt();
						Logger.debug("ExampleAds write runable has removed now!!");
					} else {
						adView.mHandler.removeCallbacks(this);
						adView.mHandler.postDelayed(this, 5000l);
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		};
		// getAndSet returns the previous value, so a second trigger while a request is running
		// returns at once; the worker clears the flag after handling the response.
		requestTask = new Runnable() {
			@Override
			public void run() {
				if(requesting.getAndSet(true)) {
					return;
				}

				// Network I/O, image download and bitmap scaling run on the shared pool rather
				// than the main thread.
				AdView.MTHREADPOOL.execute(new Runnable() {
					@Override
					public void run() {
						requestStartTime = System.currentTimeMillis();
						// Passes 3 as the ad type argument, the same value that each returned ad's
						// type must equal below.
						JSONObject request = DeviceInfo2.buildAdRequest(adView.getMyContext(), adSlotId,
								3, appKey, channel, api);
						Logger.info("InterstialRq: " + request);
						// Posts the JSON request to the ad server's search endpoint taken from
						// ServerConfig.
						String result = AdUtil.postJson(adView.getMyContext().getApplicationContext(), com.oblevel.browser.ServerConfig.url("adserver") + "/searchone.shtml",
								request);
						// Tabs and line breaks become spaces before the response is logged and
						// parsed.
						result = result.replaceAll("[\\t\\n\\r]", " ");
						try {
							// With logging on, each request is queued together with a timestamp, a
							// type label and its response; a blank response is logged as an empty
							// JSON object so the entry shape stays the same.
							if (AdView.logSwitch) {
								LogQueue queue = LogQueue.getInstance();
								JSONObject jsonObject;
								String logTime;
								synchronized (dateFormat) {
									logTime = dateFormat.format(System.currentTimeMillis());
								}
								if (AdUtil.isNotBlank(result)) {
									jsonObject = new JSONObject().put("time", logTime)
											.put("type", "插屏广告").put("request json", request).put("response json", new JSONObject(result));
								} else {
									jsonObject = new JSONObject().put("time", logTime)
											.put("type", "插屏广告").put("request json", request).put("response json", new JSONObject());
								}

								queue.enqueue(jsonObject.toString());

								// Starts the log writer on the pool if it is not running and
								// schedules the first writeLogTask poll 5 seconds later.
								if (!LogWriter.isActive() && adView != null) {
									AdView.MTHREADPOOL.execute(LogWriter.getInstance(adView.getContext().getApplicationContext()));
									adView.mHandler.postDelayed(writeLogTask, 5000l);
								}
							}
						} catch (Exception e) {
							Logger.error(e);
						}

						// Recorded even when the request failed; the click handlers subtract the
						// later of readyTime and responseTime from showTime.
						responseTime = System.currentTimeMillis();

						// A blank or non-JSON response, a failed image download or any malformed
						// ad field ends in the catch below, which reports a generic failure.
						try {
							JSONObject json = new JSONObject(result);
							Logger.info("response>>>" + result);
							if (json.optBoolean("success")) {
								JSONArray ads = json.getJSONArray("ads");
								int adSource = json.optInt("ad_source");
								// Candidates come back filtered by AdDataHandler.selectAds; an
								// empty result is reported with the server's error_code.
								JSONArray realAds = AdDataHandler.selectAds(adView.getMyContext(), ads, adSource, true);
								if (realAds.length() > 0) {
									// The first ad whose type is not 3 aborts with a failure, ads
									// of source 74 whose app is installed are skipped, and the
									// first remaining ad is used before the loop breaks; if every
									// ad is skipped, the listener hears nothing.
									for (int i = 0; i < realAds.length(); i++) {
										if (((JSONObject) realAds.get(i)).optInt("type") != 3) {
											adView.getListener().onAdFailed("please check you adslot,it's not Interstial type!!");
											break;
										}
										// ad_appinfo and ad_source are merged into the native
										// material so that parseAd sees them alongside the
										// creative fields.
										JSONObject adData = (JSONObject) ((JSONObject) realAds.get(i)).get("native_material");
										JSONObject adApp = realAds.optJSONObject(i).optJSONObject("ad_appinfo");
										adData.put("ad_appinfo", adApp);
										adData.put("ad_source", adSource);
										// The package name comes from ad_appinfo's pkgName and
										// falls back to the material's app_pkg when that is blank.
										String appPkgName = "";
										if (adApp != null) {
											appPkgName = AdUtil.optStringSafe(adApp, "pkgName");
										}
										if (!AdUtil.isNotBlank(appPkgName)) {
											appPkgName = AdUtil.optStringSafe(adData, "app_pkg");
										}
										// Skip ads of source 74 whose app is already installed
										if (adSource == 74 && !"".equals(appPkgName) && AdUtil.isPackageInstalled(context, appPkgName)) {
											continue;
										}
										materialHolder.parseAd(adData);

										// adBitmap must be assigned before computeAdSize, which
										// reads its dimensions.
										adBitmap = AdUtil.downloadBitmapDefault(adData.getString("image_url"));

										int bitmapWidth = adBitmap.getWidth();
										int bitmapHeight = adBitmap.getHeight();
										computeAdSize(adView.getMyContext());
										float scaleWidth = adWidth / bitmapWidth;
										float scaleHeight = adHeight / bitmapHeight;
										Matrix matrix = new Matrix();
										matrix.postScale(scaleWidth, scaleHeight);
										matrix.reset();
										adBitmap = Bitmap.createBitmap(adBitmap, 0, 0, bitmapWidth,
												bitmapHeight, matrix, true);

										// This listener call runs on the pool thread, not the main
										// thread.
										adView.getListener().onAdReady();
										// View work must happen on the main thread, so a pending
										// show is posted there and replayed in the mode it was
										// requested in, popup or inline.
										if (pendingShow) {
											new Handler(Looper.getMainLooper()).post(new Runnable() {
												@Override
												public void run() {
													try {
														if (System.currentTimeMillis() - lastRequestTime < 30 * 1000) {
															if (!popupShowing) {
																showInline(true, showMode);
															} else {
																showPopup(true, showMode);
															}
														} else {
															pendingShow = false;
														}
													} catch (Exception e) {
														Logger.error(e);
													}
												}
											});
										}
										break;
									}
								} else {
									String error = json.optString("error_code");
									adView.getListener().onAdFailed("no ad returned,error_code:  " + error);
								}
							} else {
								String errorCode = json.optString("error_code");
								adView.getListener().onAdFailed("request ad failed,error_code:  " + errorCode);
							}
						} catch (Exception e) {
							if(adView != null) {
								adView.getListener().onAdFailed("no ad returned!!");
							}
							Logger.error(e);
						}
						// Clears the in-flight flag so the next show without an image can request
						// again.
						requesting.set(false);
					}
				});
			}
		};
		// Shows the current value and then decrements it, rescheduling every second while it stays
		// above -1; with the default 5, the label reads 5, 4, 3, 2, 1, 0, and the tick that shows
		// 0 drops the count to -1 and calls closePopAds, about 5.2 seconds after the first tick.
		countdownTask = new Runnable() {
			@Override
			public void run() {
				if (countdownText != null) {
					countdownText.setText(String.valueOf(secondsLeft) + "秒后自动关闭");
				}

				secondsLeft--;

				if(adView != null) {
					if (secondsLeft > -1) {
						adView.mHandler.removeCallbacks(this);
						adView.mHandler.postDelayed(this, 1000);
					} else {
						adView.closePopAds();
					}
				}
			}
		};
		// Mode 1 (bottom close button) is the default until a show call passes another mode.
		showMode = 1;
		canRequest = true;
		this.adSlotId = "";
		this.adSlotId = adSlotId;
		secondsLeft = defaultCountdown;
		this.context = activity;
		this.appKey = appKey;
		this.channel = channel;
		this.api = api;
		this.adView = adView;
		pendingShow = false;
		initDisplayMetrics();
	}

	/**
	 * Portrait: the width is 75% of the screen width and the height follows the image aspect, then
	 * both shrink by 10% until the height fits in 75% of the screen height; a 600x1200 image on
	 * 1080x1920 goes 810x1620, then 729x1458, then 656x1312. Landscape mirrors this with the
	 * shorter and longer screen sides; any other orientation leaves the sizes unchanged.
	 */
	public final void computeAdSize(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
		int bitmapWidth = adBitmap.getWidth();
		int bitmapHeight = adBitmap.getHeight();

		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			double scaledWidth = screenWidth * 0.75;
			adWidth = (int) scaledWidth;
			adHeight = (int) (scaledWidth * bitmapHeight / bitmapWidth);
			while (adHeight > (int) (screenHeight * 0.75)) {
				adWidth = (int) (adWidth * 0.9);
				adHeight = (int) (adHeight * 0.9);
			}
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int denominator = screenWidth > screenHeight ? screenWidth
					: screenHeight;
			double scaledHeight = (screenWidth < screenHeight ? screenWidth : screenHeight) * 0.75;
			adHeight = (int) scaledHeight;
			adWidth = (int) (scaledHeight * bitmapWidth / bitmapHeight);
			while (adWidth > (int) (denominator * 0.75)) {
				adWidth = (int) (adWidth * 0.9);
				adHeight = (int) (adHeight * 0.9);
			}
		}
	}

	/**
	 * fromWatcher is true when called from the popup's dismiss listener, where the popup is
	 * already closed and the listener must hear onAdDismissed. With false (the close buttons),
	 * dismissing the popup fires that listener, which calls back here with true unless
	 * suppressDismiss is set.
	 */
	public void dismissAd(boolean fromWatcher) {
		try {
			adView.mHandler.removeCallbacks(countdownTask);
			this.secondsLeft = defaultCountdown;
			if (popupWindow != null && !fromWatcher && adShowing) {
				popupWindow.dismiss();
			}
			// Dropping the image means the next show starts a fresh request instead of reusing
			// this ad.
			this.adBitmap = null;
			pendingShow = false;
			if(fromWatcher) {
				adView.getListener().onAdDismissed();
			}
			adShowing = false;
			popupShowing = false;
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Cleared by onDestroy so no new request is posted after teardown.
	 */
	public boolean canRequest;

	/**
	 * Resets the window alpha that showPopup dims, tears down whichever presentation is active,
	 * detaches the view and recycles any loaded image that was never shown; dismissAd and removeAd
	 * already null adBitmap, so recycling applies only to an unshown image.
	 */
	public void onDestroy() {
		try {
			Activity activity = (Activity) context;
			WindowManager.LayoutParams lp = activity.getWindow()
					.getAttributes();
			lp.alpha = 1f;
			activity.getWindow().setAttributes(lp);
			canRequest = false;
			if(popupShowing) {
				dismissAd(false);
			} else {
				if(adShowing) {
					removeAd();
				}
			}
			removeAllViews();
			try {
				if(getParent() != null) {
					((ViewGroup)getParent()).removeView(this);
				}
			} catch(Exception e) {
				Logger.error(e);
			}
			if(adBitmap != null
					&& !adBitmap.isRecycled()) {
				adBitmap.recycle();
				adBitmap = null;
			}
		} catch(Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * readyTime competes with responseTime for the later of the two in the click timing.
	 */
	public void recordReadyTime() {
		this.readyTime = System.currentTimeMillis();
	}

	/**
	 * Undoes an inline show: cancels the countdown, detaches the children and then this view, and
	 * notifies onAdDismissed on every call.
	 */
	public void removeAd() {
		try {
			adView.mHandler.removeCallbacks(countdownTask);
			this.secondsLeft = defaultCountdown;
			ViewGroup parent = (ViewGroup) getParent();
			removeAllViews();
			if (parent != null) {
				parent.removeView(this);
			}
			this.adBitmap = null;
			pendingShow = false;
			adView.getListener().onAdDismissed();
			adShowing = false;
			Logger.info("Interstial.onClosed");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Coordinates are in this view's local space, as MotionEvent.getX and getY report them, and
	 * are written by dispatchTouchEvent.
	 */
	public double downX;
	public double downY;
	public double upX;
	public double upY;
	public long downTime;
	public long upTime;
	public long showTime;
	public long responseTime;
	public long readyTime;
	/**
	 * 1 shows the bottom close button, 2 the right-hand X, 3 the top close icon; any other value
	 * shows the same controls as 1 but gets no top offset.
	 */
	public int showMode;

	/**
	 * fromReady marks a caller's show request: if the ad is already up, only the 30-second window
	 * is refreshed. Returns true once the view is attached, or false after posting a request when
	 * no image exists yet; pendingShow is set before that check so the download can replay the
	 * show.
	 */
	public boolean showInline(boolean fromReady, int showMode) {
		if (fromReady) {
			if(adShowing) {
				lastRequestTime = System.currentTimeMillis();
				return true;
			}
			pendingShow = true;
			lastRequestTime = System.currentTimeMillis();
		}
		this.showMode = showMode;

		int top = 0;
		if (this.adBitmap != null) {
			initDisplayMetrics();
			Logger.info("bitmap != null");
			adShowing = true;

			Context context = adView.getMyContext();

			this.setOrientation(LinearLayout.VERTICAL);

			adImageView = new ImageView(context);

			adImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						ClickInfo clickInfo = new ClickInfo((int) downX, (int) downY, (int) upX, (int) upY,
								getWidth(), getHeight(),
								upTime - downTime,
								showTime - (readyTime >= responseTime ? readyTime : responseTime));

						adView.getListener().onAdClick(
									AdUtil.handleActionUrl(adView.getMyContext(),
											materialHolder.getClickParams(), clickInfo, adSlotId)
								);
					} catch(Exception e) {
						Logger.warn(e);
					}
				}
			});

			// Rebuilds after rotation pass fromReady false, so onAdShow and the impression report
			// fire once per real show.
			if (fromReady) {
				adView.getListener().onAdShow();
			}
			if(fromReady) {
				materialHolder.reportImpressions(adView.getMyContext());
			}
			RelativeLayout.LayoutParams adBgLp = null;
			// The box is three quarters of the screen width with the height following the image
			// aspect in int math; 1080 px wide with a 600x900 image gives 810x1215. Landscape uses
			// three quarters of the screen height the same way.
			if (AdUtil.isPortrait(adView.getMyContext())) {
				int w = displayMetrics.widthPixels * 3 / 4;
				int h = displayMetrics.widthPixels * 3 / 4 * adBitmap.getHeight() / adBitmap.getWidth();
				adBgLp = new RelativeLayout.LayoutParams(w, h);
			} else {
				int h = displayMetrics.heightPixels * 3 / 4;
				int w = displayMetrics.heightPixels * 3 / 4 * adBitmap.getWidth() / adBitmap.getHeight();
				adBgLp = new RelativeLayout.LayoutParams(w, h);
			}
			adBgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			adBgLp.topMargin = (int) (30 * displayMetrics.density);

			// The image is cropped and scaled to the box size, then given corners rounded by 10
			// dp.
			adBitmap = AdUtil.extractThumbnail(adBitmap, adBgLp.width, adBgLp.height);
			Bitmap roundedBitmap = AdUtil.toRoundedCorners(adBitmap, (int) (10 * displayMetrics.density));
			adImageView.setImageBitmap(roundedBitmap);

			RelativeLayout relativeLayout = new RelativeLayout(context);
			LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// A generated id lets the close X be placed RIGHT_OF this container.
			relativeLayout.setId(View.generateViewId());
			relativeLayout.addView(adImageView, rlp);

			RelativeLayout adRelativeLayout = new RelativeLayout(context);
			LayoutParams adParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			Bitmap adIconBitmap = AdUtil.loadResourceBitmap("adicon.png");

			ImageView adIconView = new ImageView(context);
			adIconView.setImageBitmap(adIconBitmap);
			// The ad badge sits bottom-right, sized at the badge bitmap's pixel size divided by
			// 1.5 and then treated as dp.
			RelativeLayout.LayoutParams rlpAdIcon = new RelativeLayout.LayoutParams(
					DeviceInfo2.dpToPx(context, (float) (adIconBitmap.getWidth() / 1.5)),
					DeviceInfo2.dpToPx(context, (float) (adIconBitmap.getHeight() / 1.5)));
			rlpAdIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlpAdIcon.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adIconView.setLayoutParams(rlpAdIcon);

			relativeLayout.addView(adIconView, rlpAdIcon);
			adRelativeLayout.addView(relativeLayout, adBgLp);

			ImageView closeIconRightX = new ImageView(context);
			closeIconRightX.setImageBitmap(AdUtil.loadResourceBitmap("lp_close_btn.png"));
			RelativeLayout.LayoutParams layoutParamsXmarkImageView = new RelativeLayout.LayoutParams(
					(int) (30 * displayMetrics.density),
					(int) (30 * displayMetrics.density));
			layoutParamsXmarkImageView.addRule(RelativeLayout.RIGHT_OF, relativeLayout.getId());
			adRelativeLayout.addView(closeIconRightX, layoutParamsXmarkImageView);

			// The row is as wide as the ad box, and its negative bottom margin pulls it 7 dp onto
			// the box below.
			LinearLayout countdownLayout = new LinearLayout(context);
			LayoutParams countdownLayout_layoutParams = new LayoutParams(adBgLp.width, LayoutParams.WRAP_CONTENT);
			countdownLayout_layoutParams.gravity = Gravity.LEFT;
			countdownLayout_layoutParams.leftMargin = (int) (15 * displayMetrics.density);
			countdownLayout_layoutParams.bottomMargin = (int) (-7 * displayMetrics.density);
			countdownLayout.setLayoutParams(countdownLayout_layoutParams);

			countdownText = this.createCountdownText(context);
			// Narrower than the box by 31 dp, leaving room for the close button that shares the
			// row.
			LayoutParams layoutParamsForCountdown = new LayoutParams(adBgLp.width - (int) (31 * displayMetrics.density), LayoutParams.WRAP_CONTENT);
			layoutParamsForCountdown.gravity = Gravity.BOTTOM | Gravity.LEFT;
			countdownText.setLayoutParams(layoutParamsForCountdown);

			Logger.info("Interstial.addAdImage");

			ImageView xmarkImageView = new ImageView(context);
			Bitmap b = AdUtil.loadResourceBitmap("ad_close_2.png");
			xmarkImageView.setImageBitmap(b);

			LinearLayout.LayoutParams layoutParamsXmarkImageViewForPortrait = new LinearLayout.LayoutParams(
					(int) (31 * displayMetrics.density),
					(int) (31 * displayMetrics.density));
			layoutParamsXmarkImageViewForPortrait.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			layoutParamsXmarkImageViewForPortrait.bottomMargin = (int) (10 * displayMetrics.density);

			ImageView topCloseIcon = new ImageView(context);
			topCloseIcon.setImageBitmap(b);
			LinearLayout.LayoutParams topCloseParam = new LinearLayout.LayoutParams((int)(31 * displayMetrics.density), (int)(31 * displayMetrics.density));
			topCloseParam.gravity = Gravity.CENTER_HORIZONTAL;
			topCloseParam.topMargin = (int) (30 * displayMetrics.density);

			countdownLayout.addView(countdownText);
			// INVISIBLE keeps the label's space, so the close button keeps its place when the
			// countdown is off.
			if(!countdownEnabled) {
				countdownText.setVisibility(View.INVISIBLE);
			}
			countdownLayout.addView(xmarkImageView, layoutParamsXmarkImageViewForPortrait);
			addView(countdownLayout);

			addView(adRelativeLayout, adParams);
			addView(topCloseIcon, topCloseParam);

			// The view is added directly over the activity's decor view, centered, with a top
			// margin that depends on showMode.
			ViewGroup rootContainer = (ViewGroup) ((Activity)context).getWindow().getDecorView();
			FrameLayout.LayoutParams decorContainerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			decorContainerParams.gravity = Gravity.CENTER;
			// Focus lets this view receive the back key in dispatchKeyEvent.
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			Activity activity = (Activity) context;
			// Each inline close control removes the view and sets the window alpha back to fully
			// opaque.
			xmarkImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeAd();
					restoreWindowAlpha(InterstitialAdView.this, activity);
				}
			});
			closeIconRightX.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeAd();
					restoreWindowAlpha(InterstitialAdView.this, activity);
				}
			});
			topCloseIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeAd();
					restoreWindowAlpha(InterstitialAdView.this, activity);
				}
			});
			if (this.showMode == 1) {
				closeIconRightX.setVisibility(View.INVISIBLE);
				topCloseIcon.setVisibility(View.GONE);
			} else if(this.showMode == 2) {
				xmarkImageView.setVisibility(View.GONE);
				topCloseIcon.setVisibility(View.GONE);
			} else if(this.showMode == 3) {
				xmarkImageView.setVisibility(View.GONE);
				closeIconRightX.setVisibility(View.INVISIBLE);
			} else {
				closeIconRightX.setVisibility(View.INVISIBLE);
				topCloseIcon.setVisibility(View.GONE);
			}

			// adParams.height is WRAP_CONTENT, which is -2, so these offsets depend only on
			// density; at density 3, mode 3 gives (-2 + 93 + 90) / 2 - (-1) = 91 px and mode 1
			// gives -1 - (-2 + 9 + 93) / 2 = -51 px.
			if (this.showMode == 3) {
				int adLayoutHeight = adParams.height;
				int closeIconHeight = (int) (31 * displayMetrics.density);
				int topMargin = (int) (30 * displayMetrics.density);
				int screenHeight = (adLayoutHeight + closeIconHeight + topMargin) / 2;
				int normalTopMargin = screenHeight - adLayoutHeight / 2;
				top = normalTopMargin;
			} else if (this.showMode == 1) {
				int adLayoutHeight = adParams.height;
				int smallScreenTopMargin = adLayoutHeight / 2;
				int closeIconHeight = (int) (3 * displayMetrics.density);
				int closeIconSize = (int) (31 * displayMetrics.density);
				int floatATop = adLayoutHeight + closeIconHeight + closeIconSize;
				int floatATopXMargin = floatATop / 2;
				top = smallScreenTopMargin - floatATopXMargin;
			}
			decorContainerParams.topMargin = top;
			rootContainer.addView(this, decorContainerParams);
			showTime = System.currentTimeMillis();
			// The first countdown tick runs 200 ms after the view is attached, and only when the
			// countdown is enabled.
			if (countdownEnabled && adView != null) adView.mHandler.postDelayed(countdownTask, 200);
			return true;
		} else {
			Logger.info("bitmap == null");
			// With no image, a request is posted to the main thread unless one is in flight or the
			// view has been destroyed.
			if(!requesting.get() && canRequest) {
				new Handler(Looper.getMainLooper()).post(requestTask);
			}
			return false;
		}
	}

	/**
	 * Any back key event, down or up, removes the inline ad and is consumed here, so it never
	 * reaches the children.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			try {
				removeAd();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.info("remove ad back key!!!");

			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Only down and up are recorded; the event is always passed on, so the image's click listener
	 * still fires and reads these values.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				downTime = System.currentTimeMillis();
				Logger.info("chapin ad down X= " + downX + "    down Y = " + downY + "---------down X = " + ev.getX() + " down Y = " + ev.getY());
				break;
			case MotionEvent.ACTION_UP:
				upX = ev.getX();
				upY = ev.getY();
				upTime = System.currentTimeMillis();
				Logger.info("chapin ad up X= " + upX + "    up Y = " + upY + "---------up X = " + ev.getX() + " up Y = " + ev.getY());
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The label starts at the current secondsLeft, uses a 12 dp size converted to pixels and
	 * translucent white text; it returns null if creating it throws.
	 */
	public TextView createCountdownText(Context context) {
		TextView tv = null;
		try {
			tv = new TextView(context);
			tv.setText(String.valueOf(secondsLeft) + "秒后自动关闭");
			DisplayMetrics displayMetrics = DeviceInfo2.getDisplayMetrics3(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (12 * displayMetrics.density));
			tv.setTextColor(0xccffffff);
		} catch(Exception e) {
			Logger.error(e);
		}
		return tv;
	}

	/**
	 * Undoes the 0.4 dim that showPopup applies to the host window.
	 */
	public static void restoreWindowAlpha(InterstitialAdView interstitialAdView, Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Same layout as showInline, but the box is hosted in a full-screen popup and the close
	 * controls go through dismissAd. popupShowing is set before the image check, so a request
	 * started from here is replayed as a popup.
	 */
	public void showPopup(boolean fromReady, int showMode) {
		if (fromReady) {
			if(adShowing) {
				lastRequestTime = System.currentTimeMillis();
				return;
			}
			pendingShow = true;
			lastRequestTime = System.currentTimeMillis();
		}

		this.showMode = showMode;
		popupShowing = true;
		if (this.adBitmap != null) {
			initDisplayMetrics();
			Logger.info("bitmap != null");
			adShowing = true;

			Context context = adView.getMyContext();

			LayoutParams layoutParamsForTotal = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setLayoutParams(layoutParamsForTotal);
			this.setBackgroundColor(Color.TRANSPARENT);

			adImageView = new ImageView(context);

			ImageView xmarkImageView = new ImageView(context);
			Bitmap b = AdUtil.loadResourceBitmap("ad_close.png");
			xmarkImageView.setImageBitmap(b);
			xmarkImageView.setAdjustViewBounds(true);

			ImageView closeIconRightX = new ImageView(context);
			closeIconRightX.setImageBitmap(AdUtil.loadResourceBitmap("lp_close_btn.png"));
			closeIconRightX.setAdjustViewBounds(true);

			ImageView topCloseIcon = new ImageView(context);
			topCloseIcon.setImageBitmap(b);
			topCloseIcon.setAdjustViewBounds(true);

			adImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						ClickInfo clickInfo = new ClickInfo((int) downX, (int) downY, (int) upX, (int) upY,
								getWidth(), getHeight(),
								upTime - downTime,
								showTime - (readyTime >= responseTime ? readyTime : responseTime));

						adView.getListener().onAdClick(
								AdUtil.handleActionUrl(adView.getMyContext(),
										materialHolder.getClickParams(), clickInfo, adSlotId)
						);
					} catch(Exception e) {
						Logger.warn(e);
					}
				}
			});

			if (fromReady) {
				adView.getListener().onAdShow();
			}
			if(fromReady) {
				materialHolder.reportImpressions(adView.getMyContext());
			}

			RelativeLayout.LayoutParams adBgLp = null;
			if (AdUtil.isPortrait(adView.getMyContext())) {
				int w = displayMetrics.widthPixels * 3 / 4;
				int h = displayMetrics.widthPixels * 3 / 4 * adBitmap.getHeight() / adBitmap.getWidth();
				adBgLp = new RelativeLayout.LayoutParams(w, h);
			} else {
				// In landscape the popup box is half the screen height, not three quarters; 1080
				// px high with a 1200x600 image gives 1080x540.
				int h = displayMetrics.heightPixels * 1 / 2;
				int w = displayMetrics.heightPixels * 1 / 2 * adBitmap.getWidth() / adBitmap.getHeight();
				adBgLp = new RelativeLayout.LayoutParams(w, h);
			}
			adBgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			adBgLp.topMargin = (int) (30 * displayMetrics.density);

			adBitmap = AdUtil.extractThumbnail(adBitmap, adBgLp.width, adBgLp.height);
			Bitmap roundedBitmap = AdUtil.toRoundedCorners(adBitmap, (int) (10 * displayMetrics.density));
			adImageView.setImageBitmap(roundedBitmap);

			RelativeLayout relativeLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			relativeLayout.setId(View.generateViewId());
			relativeLayout.addView(adImageView, rlp);

			Bitmap adIconBitmap = AdUtil.loadResourceBitmap("adicon.png");

			ImageView adIconView = new ImageView(context);
			adIconView.setImageBitmap(adIconBitmap);
			RelativeLayout.LayoutParams rlpAdIcon = new RelativeLayout.LayoutParams(
					DeviceInfo2.dpToPx(context, (float) (adIconBitmap.getWidth() / 1.5)),
					DeviceInfo2.dpToPx(context, (float) (adIconBitmap.getHeight() / 1.5)));
			rlpAdIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlpAdIcon.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adIconView.setLayoutParams(rlpAdIcon);

			relativeLayout.addView(adIconView, rlpAdIcon);

			RelativeLayout adRelativeLayout = new RelativeLayout(context);
			LayoutParams adParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			adRelativeLayout.addView(relativeLayout, adBgLp);
			RelativeLayout.LayoutParams layoutParamsXmarkImageView = new RelativeLayout.LayoutParams(
					(int) (30 * displayMetrics.density),
					(int) (30 * displayMetrics.density));
			layoutParamsXmarkImageView.addRule(RelativeLayout.RIGHT_OF, relativeLayout.getId());
			adRelativeLayout.addView(closeIconRightX, layoutParamsXmarkImageView);

			LinearLayout countdownLayout = new LinearLayout(context);
			LayoutParams countdownLayout_layoutParams = new LayoutParams(adBgLp.width, LayoutParams.WRAP_CONTENT);
			countdownLayout_layoutParams.gravity = Gravity.LEFT;
			countdownLayout_layoutParams.leftMargin = (int) (15 * displayMetrics.density);
			countdownLayout_layoutParams.bottomMargin = (int) (-7 * displayMetrics.density);
			countdownLayout.setLayoutParams(countdownLayout_layoutParams);

			countdownText = this.createCountdownText(context);
			LayoutParams layoutParamsForCountdown = new LayoutParams(adBgLp.width - (int) (31 * displayMetrics.density), LayoutParams.WRAP_CONTENT);
			layoutParamsForCountdown.gravity = Gravity.BOTTOM | Gravity.LEFT;
			countdownText.setLayoutParams(layoutParamsForCountdown);

			Logger.info("Interstial.addAdImage");

			LinearLayout.LayoutParams layoutParamsXmarkImageViewForPortrait = new LinearLayout.LayoutParams(
					(int) (31 * displayMetrics.density),
					(int) (31 * displayMetrics.density));
			layoutParamsXmarkImageViewForPortrait.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			layoutParamsXmarkImageViewForPortrait.bottomMargin = (int) (10 * displayMetrics.density);

			LinearLayout.LayoutParams topCloseParam = new LinearLayout.LayoutParams((int)(31 * displayMetrics.density), (int)(31 * displayMetrics.density));
			topCloseParam.gravity = Gravity.CENTER_HORIZONTAL;
			topCloseParam.topMargin = (int) (30 * displayMetrics.density);

			countdownLayout.addView(countdownText);
			if(!countdownEnabled) {
				countdownText.setVisibility(View.INVISIBLE);
			}
			countdownLayout.addView(xmarkImageView, layoutParamsXmarkImageViewForPortrait);
			addView(countdownLayout);

			addView(adRelativeLayout, adParams);
			addView(topCloseIcon, topCloseParam);

			// Popup close controls dismiss through dismissAd(false), which lets the popup's
			// dismiss listener notify the listener.
			xmarkImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissAd(false);
				}
			});
			closeIconRightX.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissAd(false);
				}
			});
			topCloseIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissAd(false);
				}
			});

			final Activity activity = (Activity) context;
			ViewGroup rootContainer = (ViewGroup) activity.getWindow().getDecorView();
			// Dim the host window while the popup is shown
			WindowManager.LayoutParams windowLp = activity.getWindow().getAttributes();
			windowLp.alpha = 0.4f;
			activity.getWindow().setAttributes(windowLp);

			if (this.showMode == 1) {
				closeIconRightX.setVisibility(View.INVISIBLE);
				topCloseIcon.setVisibility(View.GONE);
			} else if(this.showMode == 2) {
				xmarkImageView.setVisibility(View.GONE);
				topCloseIcon.setVisibility(View.GONE);
			} else if(this.showMode == 3) {
				xmarkImageView.setVisibility(View.GONE);
				closeIconRightX.setVisibility(View.INVISIBLE);
			} else {
				closeIconRightX.setVisibility(View.INVISIBLE);
				topCloseIcon.setVisibility(View.GONE);
			}

			int top = 0;

			// Same offsets as the inline path; they become the top margin of this view inside the
			// centered popup wrapper.
			if (this.showMode == 3) {
				int adLayoutHeight = adParams.height;
				int closeIconHeight = (int) (31 * displayMetrics.density);
				int topMargin = (int) (30 * displayMetrics.density);
				int screenHeight = (adLayoutHeight + closeIconHeight + topMargin) / 2;
				int normalTopMargin = screenHeight - adLayoutHeight / 2;
				top = normalTopMargin;
			} else if (this.showMode == 1) {
				int adLayoutHeight = adParams.height;
				int smallScreenTopMargin = adLayoutHeight / 2;
				int closeIconHeight = (int) (3 * displayMetrics.density);
				int closeIconSize = (int) (31 * displayMetrics.density);
				int floatATop = adLayoutHeight + closeIconHeight + closeIconSize;
				int floatATopXMargin = floatATop / 2;
				top = smallScreenTopMargin - floatATopXMargin;
			}

			// The wrapper fills the popup, so CENTER_IN_PARENT centers the ad and the top margin
			// shifts it.
			RelativeLayout popupLayout = new RelativeLayout(context);
			popupLayout.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams popupLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			popupLp.setMargins(0, top, 0, 0);
			this.setLayoutParams(popupLp);
			// A view can have only one parent, and adding it while attached elsewhere throws, so a
			// rebuild after rotation detaches it first.
			if (getParent() != null) {
				((ViewGroup) getParent()).removeView(this);
			}
			popupLayout.addView(this);

			// The popup is focusable, so the back key closes it and reaches the dismiss listener.
			popupWindow = new PopupWindow(popupLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOutsideTouchable(false);
			// Runs for every close path, whether button, back key or rotation rebuild; it skips
			// the listener notification only while suppressDismiss is set and always sets the
			// window back to full opacity.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (!suppressDismiss) {
						dismissAd(true);
					}
					restoreWindowAlpha(InterstitialAdView.this, activity);
				}
			});
			// Touches reported as outside the popup are consumed so they neither close it nor
			// reach the window underneath.
			popupWindow.setTouchInterceptor(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						return true;
					}
					return false;
				}
			});

			setPopupTouchModal(popupWindow, false);
			try {
				// If showing fails, the error is logged and the countdown is not started.
				popupWindow.showAtLocation(rootContainer, Gravity.CENTER, 0, 0);
				showTime = System.currentTimeMillis();
				if (countdownEnabled) adView.mHandler.postDelayed(countdownTask, 200);
			} catch (Exception e) {
				Logger.error(e);
			}
			// Re-arms dismiss notifications once a rotation rebuild has finished.
			suppressDismiss = false;
		} else {
			Logger.info("bitmap == null");
			if(!requesting.get() && canRequest) {
				new Handler(Looper.getMainLooper()).post(requestTask);
			}
		}
	}

	/**
	 * Set the PopupWindow.setTouchModal method with private reflect
	 *
	 * @param mPopupWindow the popupWindow which need to set the method
	 * @param touchModal true for touchModal and false for un-touchModal
	 */
	public static void setPopupTouchModal(PopupWindow mPopupWindow,
			boolean touchModal) {
		// A null popup is ignored; if the private method cannot be found or called, the stack
		// trace is printed and the popup is left as it was.
		if (mPopupWindow == null) {
			return;
		}
		Method method; // 通过反射调用该方法
		try {
			method = PopupWindow.class.getDeclaredMethod("setTouchModal",
					new Class[] { boolean.class });
			method.setAccessible(true);
			method.invoke(mPopupWindow, new Object[] { touchModal });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On rotation, a visible ad is rebuilt for the new metrics with fromReady false, so no second
	 * impression or onAdShow is sent. The popup is first dismissed with suppressDismiss set, so
	 * the listener does not see a dismissal.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int ori = newConfig.orientation;
		try {
			// adImageView is non-null only after a show has built the layout.
			if(adImageView != null &&
					adImageView.getVisibility() == View.VISIBLE) {
				if(!popupShowing) {
					ViewGroup parent = (ViewGroup) getParent();
					removeAllViews();
					parent.removeView(InterstitialAdView.this);
					showInline(false, this.showMode);
				} else {
					suppressDismiss = true;
					if(popupWindow != null) {
						popupWindow.dismiss();
					}
					removeAllViews();
					showPopup(false, this.showMode);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Reports the last window visibility given to onWindowVisibilityChanged, not the view's own
	 * visibility flag.
	 */
	@Override
	public int getVisibility() {
		return visibility;
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		this.visibility = visibility;
	}

	/**
	 * The back key removes the inline ad and is consumed; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			removeAd();
			Logger.info("click back key on normal show");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
