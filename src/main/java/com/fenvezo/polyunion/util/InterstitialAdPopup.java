/*
 * Builds and shows a full-screen, transparent PopupWindow over an Activity, and tears it down
 * again. The popup holds one native ad, laid out either in one of six fixed card layouts or as a
 * view the caller supplies. A caller gets the shared instance from getInstance, then calls show or
 * showSimpleAd. Each of these dismisses any earlier popup, stores the ad and its listener in
 * instance fields, and builds a view tree whose sizes are scaled by screen density. It then shows
 * the tree centred on the decor view, registers it for ad clicks and, for playable ads, starts a
 * once-per-second countdown on the static main-looper handler. The countdown, the close button,
 * dismiss and reset all close the popup through PopupWindow.dismiss, whose listener restores the
 * window alpha, cancels pending handler work, notifies the ad listener and clears the shared
 * fields adData, popupWindow and countdownView.
 */
package com.fenvezo.polyunion.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.polyunion.bean.NativeAdInfo;
import com.fenvezo.polyunion.view.Log;
import com.fenvezo.polyunion.view.NativeInterstialAd;
import com.fenvezo.polyunion.view.NativeSelfRenderAdContainer;

import java.lang.reflect.Method;

/**
 * Keeps the state of the current popup in mutable public fields. Each show call first dismisses
 * the previous popup, so these fields always describe the newest one. The builders, the countdown
 * runnable and the close paths all read and clear the same fields, so changing the order of
 * teardown steps changes what each path can still see.
 */
public class InterstitialAdPopup {
	/**
	 * Main-looper handler that drives the countdown. It is assigned only inside getInstance, so
	 * any path that posts countdownRunnable depends on getInstance having run first. Because it is
	 * static, removeCallbacksAndMessages(null) on it cancels everything this class has posted.
	 */
	public static Handler handler;
	/**
	 * Volatile so that the unsynchronized first check in getInstance never sees a partly
	 * constructed instance.
	 */
	public static volatile InterstitialAdPopup instance;
	/**
	 * Ad currently shown. It is set by checkCanShow or showSimple before any views are built.
	 * registerClickableView reads it to register clicks, and onCloseClick reads it to report a
	 * button close. Every teardown path clears it, so a close that comes after teardown reports
	 * nothing.
	 */
	public NativeAdInfo adData;
	public PopupWindow popupWindow;
	/**
	 * Side of the square close button in dp. It is multiplied by density when laid out, so at
	 * density 2 the button is 60 px square.
	 */
	public int closeButtonSize = 30;
	/**
	 * Seconds left before the automatic close. Each builder loads it from data.getViewType(), and
	 * countdownRunnable decrements it once per tick.
	 */
	public int countdown;
	/**
	 * Application context, captured from the first show or showSimpleAd call and never replaced
	 * afterwards. onCloseClick passes it to close reporting instead of the Activity.
	 */
	public Context appContext;
	/**
	 * Ad object whose listener receives onAdDismissed from onPopupWindowDismiss. dismiss clears
	 * it; reset and the dismiss listener leave it set.
	 */
	public NativeInterstialAd interstitialAd;
	/**
	 * Label that the countdown rewrites on each tick. Teardown sets it to null, so a tick that
	 * still runs afterwards skips the text update.
	 */
	public TextView countdownView;
	/**
	 * Offsets in dp that place the card relative to the close button. offsetTop pushes the card 15
	 * dp below the top of its row, so the close button sits above the card's top edge. offsetRight
	 * is used as a negative right margin, so the 30 dp button overlaps the card's right edge by 20
	 * dp.
	 */
	public double offsetTop = 15;
	public double offsetRight = 20;
	/**
	 * Shifts the whole content right to compensate for the close button. The row is 275.6 - 20 +
	 * 30 = 285.6 dp wide, so the card's centre lies 5 dp left of the row's centre. A 5 dp left
	 * margin under centre gravity moves the card back to the screen centre.
	 */
	public double offsetLeft = 5;

	/**
	 * Each tick first shows the current value and then decrements it. With countdown = 3, the
	 * label reads 3, 2, 1 and 0 at about 0.2, 1.2, 2.2 and 3.2 s after showing. The tick that
	 * takes 0 to -1 closes the popup. A start value of 0 therefore closes the popup at the very
	 * first tick, 200 ms after it appears.
	 */
	public Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			if (null != countdownView) {
				countdownView.setText(countdown + "秒后自动关闭");
			}
			if (--countdown > -1) {
				// Removing this runnable before reposting keeps at most one tick of it pending on
				// the handler at any time.
				handler.removeCallbacks(this);
				handler.postDelayed(this, 1000);
			} else {
				// Passing false marks this as a timed close, so onCloseClick only dismisses the
				// popup and reports no close reason.
				onCloseClick(InterstitialAdPopup.this, false);
			}
		}
	};
	
	/**
	 * Double-checked locking. The handler is created inside the same locked block, so whichever
	 * thread calls first, the handler is bound to the main looper before the instance becomes
	 * visible.
	 */
	public static InterstitialAdPopup getInstance() {
		if (instance == null) {
			synchronized (InterstitialAdPopup.class) {
				if (instance == null) {
					handler = new Handler(Looper.getMainLooper());
					instance = new InterstitialAdPopup();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Calls PopupWindow's non-public setTouchModal by reflection. A null popup is ignored. Any
	 * failure to find or invoke the method is printed and swallowed, which leaves the popup's
	 * default touch-modal behaviour in place.
	 */
	public static void setPopupTouchModal(PopupWindow popup, boolean modal) {
		if (popup == null) {
			return;
		}
		try {
			Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
			method.setAccessible(true);
			method.invoke(popup, modal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the countdown label with its initial text taken from the current countdown value. The
	 * 12 dp text size is converted to whole pixels, for example 36 px at density 3. The colour
	 * 0xccffffff is white at about 80 % opacity. If any step throws, the error is logged and the
	 * method returns whatever was built, which is null if the TextView itself could not be
	 * created.
	 */
	public TextView createCountdownView(Context context) {
		TextView countdownView = null;
		try {
			countdownView = new TextView(context);
			countdownView.setText(countdown + "秒后自动关闭");
			DisplayMetrics dm = AdUtils.getDisplayMetrics2(context);
			countdownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(dm.density * 12));
			countdownView.setTextColor(0xccffffff);
		} catch (Exception e) {
			Log.e(e);
		}
		return countdownView;
	}

	/**
	 * Card layout with three rows. The top row holds an optional circular brand image, a
	 * single-line title and the ad badge. The middle row is the icon bitmap scaled to 245 dp wide.
	 * The bottom row holds a single-line description and the action image, and the close button
	 * sits to the right of the card. Nothing is built when checkCanShow refuses or the icon bitmap
	 * is null.
	 */
	public void showStyle1(Context context, NativeAdInfo data) {
		// checkCanShow returns true to mean the popup must not be shown; on false it has already
		// stored data in adData.
		if(checkCanShow(context, data)) {
			return;
		}
		Bitmap iconBitmap = data.getIconBitmap();
		Bitmap imageBitmap = data.getImageBitmap();

		// Sets the countdown start before createCountdownView runs, so the label's first text
		// already shows this value.
		countdown = data.getViewType();

		if (iconBitmap != null) {
			DisplayMetrics dm = AdUtils.getDisplayMetrics2(context);
			Bitmap closeBitmap;
			float density = dm.density;
			int baseMargin = 2;
			int width = 0;

			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);

			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(llparams);

			LinearLayout innerLayout = new LinearLayout(context);
			innerLayout.setOrientation(LinearLayout.VERTICAL);
			AdUtils.setWhiteRoundBackground(context,innerLayout);

			// The card is 275.6 dp wide, for example (int)(275.6 × 3) = 826 px at density 3. The
			// icon area (245 dp) plus the 15.3 dp left padding fills most of this width.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (275.6 * density),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP;
			// The top margin drops the card below the close button. The negative right margin
			// pulls the close button, which is added next in the same horizontal row, over the
			// card's right edge.
			layoutParams.setMargins(0, (int)(offsetTop * density),-(int)(offsetRight * density), 0);
			innerLayout.setLayoutParams(layoutParams);
			// With baseMargin 2, the padding is 15.3 dp on the left, 10.67 dp on top, 0 on the
			// right and 13.3 dp at the bottom. Because the right padding is zero, the child rows
			// set their own right margins equal to the left padding to keep the card symmetric.
			innerLayout.setPadding(
					(int) (baseMargin * 7.65 * density),
					(int) (baseMargin * 5.335 * density),
					0,
					(int) (baseMargin * 6.65 * density)
			);


			RelativeLayout titleLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleParam.setMargins(0, 0, 0, (int) (baseMargin * 3.335 * density));
			titleLayout.setLayoutParams(titleParam);

			ImageView adIconImgView = new ImageView(context);
			// Scales the icon to 245 dp wide while keeping its aspect ratio. For example, a
			// 1200×600 bitmap at density 2 becomes 490 px wide and 0.5 × 490 = 245 px high.
			width = (int) (245 * density);
			iconBitmap = AdUtils.thumbnail(iconBitmap, width, (int)(iconBitmap.getHeight() / (float)iconBitmap.getWidth() * width));
			adIconImgView.setImageBitmap(iconBitmap);
			LinearLayout.LayoutParams iconImgParams = new LinearLayout.LayoutParams(
					width, (int)(iconBitmap.getHeight() / (float)iconBitmap.getWidth() * width));
			iconImgParams.gravity = Gravity.LEFT;
			adIconImgView.setLayoutParams(iconImgParams);

			ImageView brandImgView = null;

			if (imageBitmap != null) {
				brandImgView = new ImageView(context);
				int baseWidth = 14;
				// The brand image is cropped to a circle and shown 28 dp square, with 10 dp of
				// space to its right before the title.
				imageBitmap = AdUtils.toCircleBitmap(imageBitmap);
				brandImgView.setImageBitmap(imageBitmap);
				RelativeLayout.LayoutParams brandParams = new RelativeLayout.LayoutParams((int)(baseWidth * 2 * density),
						(int)(baseWidth * 2 * density));
				brandParams.setMargins(0, 0, (int)(10 * density), 0);
				brandParams.addRule(RelativeLayout.CENTER_VERTICAL);
				brandParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				brandImgView.setLayoutParams(brandParams);
				titleLayout.addView(brandImgView);
				// Gives the brand view a generated id so the title's RIGHT_OF rule below can
				// anchor to it.
				brandImgView.setId(View.generateViewId());
			}

			TextView titleView = new TextView(context);

			titleView.setSingleLine();
			titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			titleView.setText(data.getTitle() == null ? "" : data.getTitle());
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(12 * density));
			titleView.setTextColor(Color.parseColor("#222222"));

			// The title is 142 dp wide. Without a brand image it gains 38 dp, which is the 28 dp
			// image plus its 10 dp margin, so the title takes over that space. At density 2 this
			// gives 284 px versus 284 + 76 = 360 px.
			int titleWidth = (int)(142 * density);
			if (imageBitmap == null)
				titleWidth += (int)(38 * density);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(titleWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// Here brandImgView is non-null exactly when imageBitmap was non-null, so both
			// conditions pick the same branch.
			if (imageBitmap != null && brandImgView != null) {
				titleParams.addRule(RelativeLayout.RIGHT_OF, brandImgView.getId());
			} else {
				titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			titleParams.addRule(RelativeLayout.BELOW);

			titleView.setLayoutParams(titleParams);

			titleLayout.addView(titleView);

			ImageView adSign = new ImageView(context);
			Bitmap adSignBitmap = AdUtils.loadResourceBitmap("cp_ad_txt.png");
			RelativeLayout.LayoutParams adSignParams = new RelativeLayout.LayoutParams(
					(int) (31.67 * density),
					(int)(18 * density)
			);
			adSignParams.addRule(RelativeLayout.CENTER_VERTICAL);
			adSignParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The badge's right margin equals the card's left padding, which mirrors the left
			// inset on the right side.
			adSignParams.setMargins(0, 0, (int)(innerLayout.getPaddingLeft()), 0);
			adSign.setImageBitmap(adSignBitmap);
			adSign.setLayoutParams(adSignParams);
			titleLayout.addView(adSign);

			// The label is stored in the shared countdownView field so countdownRunnable can
			// update it. It is only added to the tree further down, and only for playable ads.
			countdownView = createCountdownView(context);
			LinearLayout.LayoutParams cdparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			cdparams.gravity = Gravity.LEFT;
			// A bottom margin of (8 - offsetTop) dp, that is -7 dp, pulls the card row up under
			// the label. The card itself starts 15 dp into its row, so the card's top edge ends up
			// 8 dp below the label.
			cdparams.bottomMargin = (int) ((8-offsetTop) * density);
			countdownView.setLayoutParams(cdparams);

			// Child order inside the card is the title row, then the image, then the description
			// and action row, which is added below.
			innerLayout.addView(titleLayout);
			innerLayout.addView(adIconImgView);

			RelativeLayout rl = new RelativeLayout(context);
			LinearLayout.LayoutParams rlparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The bottom row gets 10.67 dp of space above it, and its right margin equals the
			// card's left padding so the action image lines up with the badge above it.
			rlparams.setMargins(0, (int)(baseMargin * 5.335 * density), (int)innerLayout.getPaddingLeft(), 0);
			rl.setLayoutParams(rlparams);

			TextView descView = new TextView(context);
			descView.setSingleLine();
			descView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			descView.setText(data.getDescription() == null ? "" : data.getDescription());
			descView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(10 * density));
			descView.setTextColor(Color.parseColor("#444444"));
			// The description is fixed at 160 dp and single-line with an ellipsis, leaving room
			// for the 45 dp action image at the right of the same row.
			RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams((int)(160 * density),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			descParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			descParams.addRule(RelativeLayout.CENTER_VERTICAL);
			descView.setLayoutParams(descParams);
			rl.addView(descView);

			ImageView actionImageView = new ImageView(context);
			Bitmap actionImageBitmap = AdUtils.loadResourceBitmap(data.getAdStyle() == 2 ? "cp_click_down.png" : "cp_click_lp.png");
			RelativeLayout.LayoutParams abparams = new RelativeLayout.LayoutParams((int) (45 * density), (int) (19 * density));
			abparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			abparams.addRule(RelativeLayout.CENTER_VERTICAL);
			actionImageView.setImageBitmap(actionImageBitmap);
			actionImageView.setLayoutParams(abparams);
			rl.addView(actionImageView);

			innerLayout.addView(rl);

			ll.addView(innerLayout);

			// The close button is added after the card in the horizontal row. Combined with the
			// card's negative right margin, this places it over the card's top-right corner.
			ImageView closeImgView = new ImageView(context);
			closeImgView.bringToFront();
			closeBitmap = AdUtils.loadResourceBitmap("cp_close.png");
			closeImgView.setImageBitmap(closeBitmap);
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) (closeButtonSize * density),
					(int) (closeButtonSize * density));
			imgParams.gravity = Gravity.TOP;
			ll.addView(closeImgView, imgParams);

			// The label is attached only for playable ads, and the countdown below is started only
			// for them. For any other ad the popup has no timed close.
			if(data.isPlayable()) {
				content.addView(countdownView);
			}
			content.addView(ll);

			// A tap on the button is a user close, so onCloseClick reports it before dismissing.
			closeImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCloseClick(InterstitialAdPopup.this, true);
				}
			});

			// checkCanShow has already refused non-Activity contexts, so this cast succeeds. The
			// decor view serves only as the anchor for showAtLocation.
			final Activity activity = (Activity) context;
			final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();

			int marginLeft = (int) (offsetLeft * density);
			// The outer container fills the whole popup and is transparent, so only the card is
			// visible. The card is centred inside it with the offsetLeft margin, and this
			// container is the view later passed for click registration.
			FrameLayout linearLayout = new NativeSelfRenderAdContainer(context);
			linearLayout.setBackgroundColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT
			);
			layoutParams2.gravity = Gravity.CENTER;
			layoutParams2.setMargins(marginLeft, 0, 0, 0);
			content.setLayoutParams(layoutParams2);
			linearLayout.addView(content);

			// The popup window covers the whole Activity window, and its focusable flag is set
			// both here and again just below.
			popupWindow = new PopupWindow(linearLayout,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOutsideTouchable(true);

			// Every way the popup closes passes through this listener, which runs the shared
			// teardown in onPopupWindowDismiss.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					onPopupWindowDismiss(InterstitialAdPopup.this, activity);
				}
			});
			// Consuming ACTION_OUTSIDE events stops PopupWindow's own outside-touch dismissal,
			// even though outside touches are enabled above. All other events reach the content as
			// usual.
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return event.getAction() == MotionEvent.ACTION_OUTSIDE;
				}
			});
			// Tries to switch off touch-modal mode through reflection. If that fails, the popup
			// keeps the default mode.
			setPopupTouchModal(popupWindow, false);

			// Shows the popup, then registers clicks, then starts the countdown. If showAtLocation
			// throws, the error is logged and both of the later steps are skipped.
			try {
				popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				registerClickableView(linearLayout);

				if(data.isPlayable()) {
					// The first tick runs 200 ms after showing, then once every 1000 ms after
					// that.
					handler.postDelayed(countdownRunnable, 200);
				}
			} catch (Exception e) {
				Log.e(e);
			}
		}
	}

	/**
	 * Entry point for the six card styles. Types 1 to 6 select showStyle1 to showStyle6. Any other
	 * value builds nothing but still dismisses the previous popup and stores interstitialAd. Every
	 * exception, including one from a builder, is swallowed silently.
	 */
	public void show(Context context, NativeInterstialAd interstitialAd, int type, NativeAdInfo data) {
		try {
			// Closes the earlier popup and clears its fields before this ad's fields are written.
			dismiss();
			// appContext is taken only once. A later call with a different context keeps the first
			// application context.
			if (appContext == null) {
				appContext = context.getApplicationContext();
			}
			this.interstitialAd = interstitialAd;
			switch (type) {
			case 1:
				showStyle1(context, data);
				break;
			case 2:
				showStyle2(context, data);
				break;
			case 3:
				showStyle3(context, data);
				break;
			case 4:
				showStyle4(context, data);
				break;
			case 5:
				showStyle5(context, data);
				break;
			case 6:
				showStyle6(context, data);
				break;
			default:
				break;

			}
			// The Activity window is dimmed only when a builder actually showed the popup. The
			// dismiss listener later undoes this through resetWindowAlpha.
			if (context instanceof Activity && null != popupWindow && popupWindow.isShowing()) {
				AdUtils.dimWindow((Activity) context);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same flow as show, but it displays the caller's own ad view through showSimple, and it logs
	 * exceptions instead of dropping them.
	 */
	public void showSimpleAd(Context context, NativeInterstialAd interstitialAd, NativeAdInfo data) {
		try {
			dismiss();
			if (appContext == null) {
				appContext = context.getApplicationContext();
			}
			this.interstitialAd = interstitialAd;
			showSimple(context, data);
			if (context instanceof Activity && null != popupWindow && popupWindow.isShowing()) {
				AdUtils.dimWindow((Activity) context);
			}
		} catch (Exception e) {
			Log.e(e);
		}
	}

	/**
	 * Closing a popup that is showing runs the registered dismiss listener. This method also
	 * clears interstitialAd, which the listener leaves set. When no popup is showing, only the
	 * fields are cleared, and pending handler work is not cancelled here.
	 */
	public void dismiss() {
		try {
			if (null != popupWindow && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			interstitialAd = null;
			countdownView = null;
			adData = null;
			popupWindow = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike dismiss, this cancels all pending handler work even when no popup is showing. It
	 * keeps interstitialAd, so an ad listener stays attached for the next dismiss notification.
	 */
	public void reset() {
		try {
			if (null != popupWindow && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (null != handler) {
				handler.removeCallbacksAndMessages(null);
			}
			popupWindow = null;
			countdownView = null;
			adData = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Shared teardown, invoked by the dismiss listener of every popup built here. It restores the
	 * window alpha changed by dimWindow and cancels the countdown. It calls onAdDismissed only
	 * while interstitialAd is set, then clears the popup fields. If the listener call throws, the
	 * exception is swallowed and the field clearing that follows is skipped.
	 */
	public static void onPopupWindowDismiss(InterstitialAdPopup popup, Activity activity) {
		Log.i("onPopupWindowDismiss invoke");
		try {
			AdUtils.resetWindowAlpha(activity);
			if (null != handler) {
				handler.removeCallbacksAndMessages(null);
			}
			if(null != popup.interstitialAd){
				popup.interstitialAd.getListener().onAdDismissed();
			}
			popup.popupWindow = null;
			popup.countdownView = null;
			popup.adData = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Only a button close (isButtonClick true) reports a close through the ad response's current
	 * channel, using appContext, and only while adData is still set. Both kinds of close then
	 * dismiss a showing popup, which hands the remaining cleanup to onPopupWindowDismiss.
	 */
	public static void onCloseClick(InterstitialAdPopup popup, boolean isButtonClick) {
		Log.i("onCloseBtnClick invoke: " + isButtonClick);
		try {
			if (isButtonClick) {
				if(null != popup.adData){
					popup.adData.getResponse().getCurrentChannel().reportCloseNoReason(popup.appContext, null);
				}
			}
			if (null != popup.popupWindow && popup.popupWindow.isShowing()) {
				popup.popupWindow.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a view the caller has already built instead of a card, so no icon bitmap is needed. It
	 * requires an Activity context and non-null data, and sets adData itself because it does not
	 * go through checkCanShow. It adds no close button, so apart from the popup's own key and
	 * touch handling it closes through the countdown, dismiss or reset.
	 */
	public final void showSimple(Context context, NativeAdInfo data) {
		if (!(context instanceof Activity) || null == data) {
			return;
		}
		adData = data;
		DisplayMetrics dm = AdUtils.getDisplayMetrics2(context);
		float density = dm.density;
		countdown = data.getViewType();
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// Pads the content by 15 dp on each side and 10 dp at the top and bottom. This padded box
		// is the area passed for click registration.
		content.setPadding((int) (15 * density), (int) (10 * density), (int) (15 * density), (int) (10 * density));

		//设置倒计时
		countdownView = createCountdownView(context);
		LinearLayout.LayoutParams cdparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		cdparams.gravity = Gravity.LEFT;
		// There is no card offset in this layout, so the label keeps a plain 8 dp gap below it,
		// unlike the -7 dp margin the card styles use.
		cdparams.bottomMargin = (int) (8 * density);
		countdownView.setLayoutParams(cdparams);

		if(data.isPlayable()) {
			content.addView(countdownView);
		}

		// When the ad has no view, the popup contains only the countdown label, or nothing at all
		// for non-playable ads.
		if (data.getView() != null) {
			content.addView(data.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		final Activity activity = (Activity) context;
		final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();

		// A transparent full-screen RelativeLayout that centres the content box with
		// CENTER_IN_PARENT.
		RelativeLayout linearLayout = new RelativeLayout(context);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		content.setLayoutParams(layoutParams2);
		linearLayout.addView(content);

		popupWindow = new PopupWindow(linearLayout,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onPopupWindowDismiss(InterstitialAdPopup.this, activity);
			}
		});
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_OUTSIDE;
			}
		});
		setPopupTouchModal(popupWindow, false);

		try {
			popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			// Registers the padded content box rather than the full-screen layer, so taps on the
			// transparent area around it are not passed for registration.
			registerClickableView(content);

			if(data.isPlayable()) {
				handler.postDelayed(countdownRunnable, 200);
			}
		} catch (Exception e) {
			Log.e(e);
		}

	}

	/**
	 * Card style with the scaled image on top and a 245 dp row below it. That row holds a 122 dp
	 * single-line title at the left and the ad badge at the right. There is no description, logo
	 * or action image.
	 */
	public void showStyle2(Context context, NativeAdInfo data) {
		if(checkCanShow(context, data)) {
			return;
		}
		Bitmap iconBitmap = data.getIconBitmap();
		data.getImageBitmap();

		countdown = data.getViewType();
		DisplayMetrics dm = AdUtils.getDisplayMetrics2(context);
		float density = dm.density;

		if (iconBitmap != null) {
			ImageView adIconImgView = new ImageView(context);

			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);

			Bitmap closeBitmap;
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(llparams);
			LinearLayout innerLayout = new LinearLayout(context);
			innerLayout.setOrientation(LinearLayout.VERTICAL);

			AdUtils.setWhiteRoundBackground(context, innerLayout);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (275.6 * density),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP;
			layoutParams.setMargins(0, (int) (offsetTop * density),-(int) (offsetRight * density), 0);
			innerLayout.setLayoutParams(layoutParams);
			// The padding is 15.3 dp on the left and top, 0 on the right and 11.67 dp at the
			// bottom. The close button still overlaps the card through the shared negative margin.
			innerLayout.setPadding(
					(int) (15.3 * density),
					(int) (15.3 * density),
					0,
					(int) (11.67 * density)
			);

			int width = (int) (245 * density);
			iconBitmap = AdUtils.thumbnail(iconBitmap, width, (int) (iconBitmap.getHeight() / (float) iconBitmap.getWidth() * width));
			adIconImgView.setImageBitmap(iconBitmap);
			LinearLayout.LayoutParams iconImgParams = new LinearLayout.LayoutParams(width,
					(int) (iconBitmap.getHeight() / (float) iconBitmap.getWidth() * width));
			iconImgParams.gravity = Gravity.LEFT;
			adIconImgView.setLayoutParams(iconImgParams);

			RelativeLayout titleLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams((int) (245 * density),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleParam.gravity = Gravity.LEFT;
			// A top margin of 11.67 dp separates the title row from the image above it.
			titleParam.setMargins(0, (int) (11.67 * density), 0, 0);
			titleLayout.setLayoutParams(titleParam);

			TextView titleView = new TextView(context);
			titleView.setSingleLine();
			titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			titleView.setText(data.getTitle() == null ? "" : data.getTitle());
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(12 * density));
			titleView.setTextColor(Color.parseColor("#222222"));
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams((int)(122 * density),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			titleParams.addRule(RelativeLayout.BELOW);

			titleView.setLayoutParams(titleParams);

			titleLayout.addView(titleView);

			ImageView adSign = new ImageView(context);
			Bitmap adSignBitmap = AdUtils.loadResourceBitmap("cp_ad_txt.png");
			RelativeLayout.LayoutParams adSignParams = new RelativeLayout.LayoutParams(
					(int) (31.67 * density),
					(int)(18 * density)
			);
			adSignParams.addRule(RelativeLayout.CENTER_VERTICAL);
			adSignParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			adSign.setImageBitmap(adSignBitmap);
			adSign.setLayoutParams(adSignParams);
			titleLayout.addView(adSign);

			countdownView = createCountdownView(context);
			LinearLayout.LayoutParams cdparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			cdparams.gravity = Gravity.LEFT;
			cdparams.bottomMargin = (int) ((8 - offsetTop) * density);
			countdownView.setLayoutParams(cdparams);

			// Unlike style 1, the image comes before the title row.
			innerLayout.addView(adIconImgView); // 图片
			innerLayout.addView(titleLayout);

			ll.addView(innerLayout);

			ImageView closeImgView = new ImageView(context);
			closeImgView.bringToFront();
			closeBitmap = AdUtils.loadResourceBitmap("cp_close.png");
			closeImgView.setImageBitmap(closeBitmap);
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) (closeButtonSize * density),
					(int) (closeButtonSize * density));
			imgParams.gravity = Gravity.TOP;
			ll.addView(closeImgView, imgParams);

			if(data.isPlayable()) {
				content.addView(countdownView);
			}
			content.addView(ll);

			closeImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCloseClick(InterstitialAdPopup.this, true);
				}
			});

			final Activity activity = (Activity) context;
			final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();

			int marginLeft = (int) (offsetLeft * density);
			FrameLayout linearLayout = new NativeSelfRenderAdContainer(context);
			linearLayout.setBackgroundColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT
			);
			layoutParams2.gravity = Gravity.CENTER;
			layoutParams2.setMargins(marginLeft, 0, 0, 0);
			content.setLayoutParams(layoutParams2);
			linearLayout.addView(content);

			popupWindow = new PopupWindow(linearLayout,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOutsideTouchable(true);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					onPopupWindowDismiss(InterstitialAdPopup.this, activity);
				}
			});
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return event.getAction() == MotionEvent.ACTION_OUTSIDE;
				}
			});
			setPopupTouchModal(popupWindow, false);

			try {
				popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				registerClickableView(linearLayout);

				if(data.isPlayable()) {
					handler.postDelayed(countdownRunnable, 200);
				}
			} catch (Exception e) {
				Log.e(e);
			}

		}
	}

	/**
	 * Card style that shows only the scaled image, with the ad badge drawn over the image's
	 * bottom-left corner, inset 4 dp from both edges.
	 */
	public void showStyle3(Context context, NativeAdInfo data) {
		if(checkCanShow(context, data)) {
			return;
		}
		Bitmap iconBitmap = data.getIconBitmap();

		countdown = data.getViewType();
		DisplayMetrics dm = AdUtils.getDisplayMetrics2(context);
		float density = dm.density;

		if (iconBitmap != null) {
			ImageView adIconImgView = new ImageView(context);

			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);

			Bitmap closeBitmap;
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(llparams);

			LinearLayout innerLayout = new LinearLayout(context);
			innerLayout.setOrientation(LinearLayout.VERTICAL);
			AdUtils.setWhiteRoundBackground(context, innerLayout);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (275.6 * density),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP;
			layoutParams.setMargins(0, (int) (offsetTop * density),-(int) (offsetRight * density), 0);
			innerLayout.setLayoutParams(layoutParams);
			innerLayout.setPadding(
					(int) (15.3 * density),
					(int) (15.3 * density),
					0,
					(int) (15.3 * density)
			);

			int width = (int) (245 * density);
			iconBitmap = AdUtils.thumbnail(iconBitmap, width, (int) (iconBitmap.getHeight() / (float) iconBitmap.getWidth() * width));
			adIconImgView.setImageBitmap(iconBitmap);
			RelativeLayout.LayoutParams iconImgParams = new RelativeLayout.LayoutParams(width,
					(int) (iconBitmap.getHeight() / (float) iconBitmap.getWidth() * width));
			iconImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			adIconImgView.setLayoutParams(iconImgParams);

			// The wrapper is sized exactly to the scaled image. This makes the badge's
			// ALIGN_PARENT_BOTTOM and ALIGN_PARENT_LEFT rules measure against the image's own
			// edges.
			RelativeLayout imageLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(width,
					(int) (iconBitmap.getHeight() / (float) iconBitmap.getWidth() * width));
			imageLayout.setLayoutParams(imageLayoutParam);
			imageLayout.addView(adIconImgView);

			ImageView adSign = new ImageView(context);
			// Unlike styles 1 and 2, which use cp_ad_txt.png, the overlay styles load
			// cp_ad_txt2.png for the badge.
			Bitmap adSignBitmap = AdUtils.loadResourceBitmap("cp_ad_txt2.png");
			RelativeLayout.LayoutParams adSignParams = new RelativeLayout.LayoutParams(
					(int) (31.67 * density),
					(int)(18 * density)
			);
			adSignParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adSignParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			adSignParams.setMargins(
					(int)(4 * density),
					0,
					0,
					(int)(4 * density)
			);
			adSign.setImageBitmap(adSignBitmap);
			adSign.setLayoutParams(adSignParams);
			imageLayout.addView(adSign);

			countdownView = createCountdownView(context);
			LinearLayout.LayoutParams cdparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			cdparams.gravity = Gravity.LEFT;
			cdparams.bottomMargin = (int) ((8 - offsetTop) * density);
			countdownView.setLayoutParams(cdparams);

			innerLayout.addView(imageLayout); // 图片

			ll.addView(innerLayout);

			ImageView closeImgView = new ImageView(context);
			closeImgView.bringToFront();
			closeBitmap = AdUtils.loadResourceBitmap("cp_close.png");
			closeImgView.setImageBitmap(closeBitmap);
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) (closeButtonSize * density),
					(int) (closeButtonSize * density));
			imgParams.gravity = Gravity.TOP;
			ll.addView(closeImgView, imgParams);

			if(data.isPlayable()) {
				content.addView(countdownView);
			}
			content.addView(ll);

			closeImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCloseClick(InterstitialAdPopup.this, true);
				}
			});

			final Activity activity = (Activity) context;
			final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();

			int marginLeft = (int) (offsetLeft * density);
			FrameLayout linearLayout = new NativeSelfRenderAdContainer(context);
			linearLayout.setBackgroundColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT
			);
			layoutParams2.gravity = Gravity.CENTER;
			layoutParams2.setMargins(marginLeft, 0, 0, 0);
			content.setLayoutParams(layoutParams2);
			linearLayout.addView(content);

			popupWindow = new PopupWindow(linearLayout,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOutsideTouchable(true);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					onPopupWindowDismiss(InterstitialAdPopup.this, activity);
				}
			});
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return event.getAction() == MotionEvent.ACTION_OUTSIDE;
				}
			});
			setPopupTouchModal(popupWindow, false);

			try {
				popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				registerClickableView(linearLayout);

				if(data.isPlayable()) {
					handler.postDelayed(countdownRunnable, 200);
				}
			} catch (Exception e) {
				Log.e(e);
			}

		}
	}

	/**
	 * Card style with the scaled image and a badge overlaid at its top-left. Below the image is a
	 * 245 dp row holding an optional rounded logo, a column with the title and description, and
	 * the action image pinned to the row's top-right.
	 */
	public void showStyle4(Context context, NativeAdInfo data) {
		if(checkCanShow(context, data)) {
			return;
		}
		Bitmap iconBitmap = data.getIconBitmap();
		Bitmap imageBitmap = data.getImageBitmap();

		countdown = data.getViewType();
		DisplayMetrics dm = AdUtils.getDisplayMetrics2(context);
		float density = dm.density;

		if (iconBitmap != null) {
			ImageView adIconImgView = new ImageView(context);

			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);

			Bitmap closeBitmap;
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(llparams);

			LinearLayout innerLayout = new LinearLayout(context);
			innerLayout.setOrientation(LinearLayout.VERTICAL);
			AdUtils.setWhiteRoundBackground(context, innerLayout);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (275.6 * density),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP;
			layoutParams.setMargins(0, (int) (offsetTop * density),-(int) (offsetRight * density), 0);
			innerLayout.setLayoutParams(layoutParams);
			// The padding is 15.3 dp on the left and top, 0 on the right and 18 dp at the bottom.
			innerLayout.setPadding(
					(int) (15.3 * density),
					(int) (15.3 * density),
					0,
					(int) (18 * density)
			);

			int width = (int) (245 * density);
			iconBitmap = AdUtils.thumbnail(iconBitmap, width, (int) (iconBitmap.getHeight() / (float) iconBitmap.getWidth() * width));
			adIconImgView.setImageBitmap(iconBitmap);
			RelativeLayout.LayoutParams iconImgParams = new RelativeLayout.LayoutParams(width,
					(int) (iconBitmap.getHeight() / (float) iconBitmap.getWidth() * width));
			iconImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			adIconImgView.setLayoutParams(iconImgParams);

			RelativeLayout imageLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(width,
					(int) (iconBitmap.getHeight() / (float) iconBitmap.getWidth() * width));
			imageLayoutParam.gravity = Gravity.LEFT;
			imageLayout.setLayoutParams(imageLayoutParam);
			imageLayout.addView(adIconImgView);

			ImageView adSign = new ImageView(context);
			Bitmap adSignBitmap = AdUtils.loadResourceBitmap("cp_ad_txt2.png");
			RelativeLayout.LayoutParams adSignParams = new RelativeLayout.LayoutParams(
					(int) (31.67 * density),
					(int)(18 * density)
			);
			adSignParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adSignParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			adSignParams.setMargins(
					(int)(4 * density),
					(int)(4 * density),
					0,
					0
			);
			adSign.setImageBitmap(adSignBitmap);
			adSign.setLayoutParams(adSignParams);
			imageLayout.addView(adSign);

			RelativeLayout subLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(
					width,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			subLayoutParams.gravity = Gravity.LEFT;
			// A top margin of 14 dp separates the logo row from the image.
			subLayoutParams.setMargins(0, (int)(14 * density), 0, 0);
			subLayout.setLayoutParams(subLayoutParams);

			ImageView logo = new ImageView(context);
			if (imageBitmap != null) {
				// Rounds the logo's corners with a radius of 3.3 dp, for example (int)(3.3 × 3) =
				// 9 px at density 3. The logo is then shown 29 dp square.
				imageBitmap = AdUtils.toRoundedBitmap(imageBitmap, (int)(3.3 * density));
				logo.setImageBitmap(imageBitmap);
				logo.setId(View.generateViewId());
			}
			RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int)(29 * density),
					(int)(29 * density));
			logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
			logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			logo.setLayoutParams(logoParams);

			LinearLayout subLL = new LinearLayout(context);
			subLL.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams textParam;
			// With a logo, the text column is 142 dp wide and starts 12 dp to the right of the
			// logo. Without one, it is (int)(142·d) + (int)(38·d) px wide and starts at the row's
			// left edge. The title and description inside the column stay 142 dp wide in both
			// cases.
			if (imageBitmap != null) {
				textParam = new RelativeLayout.LayoutParams((int)(142 * density),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				textParam.setMargins((int)(12 * density), 0, 0, 0);
				textParam.addRule(RelativeLayout.RIGHT_OF, logo.getId());
				textParam.addRule(RelativeLayout.CENTER_VERTICAL);
			} else {
				textParam = new RelativeLayout.LayoutParams((int)(142 * density)+ (int)(38 * density),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				textParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				textParam.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			subLL.setLayoutParams(textParam);

			TextView titleView = new TextView(context);
			titleView.setSingleLine();
			titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			titleView.setText(data.getTitle() == null ? "" : data.getTitle());
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (12 * density));
			titleView.setTextColor(Color.parseColor("#222222"));
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams((int)(142 * density),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int textMargin = 2;
			// textMargin 2 gives 2.8 × 2 = 5.6 dp of space between the title and the description.
			titleParams.setMargins(0, 0, 0, (int)(2.8 * textMargin * density));
			titleParams.gravity = Gravity.LEFT;
			titleView.setLayoutParams(titleParams);

			TextView descView = new TextView(context);
			descView.setSingleLine();
			descView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			descView.setText(data.getDescription() == null ? "" : data.getDescription());
			descView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(10 * density));
			descView.setTextColor(Color.parseColor("#444444"));
			LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams((int)(142 * density),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			descParams.gravity = Gravity.LEFT;
			descView.setLayoutParams(descParams);

			subLL.addView(titleView);
			subLL.addView(descView);

			// The logo is added only when it has a bitmap. Only in that case did it get an id, and
			// only then did the text column get a RIGHT_OF rule pointing at it.
			if (imageBitmap != null) {
				subLayout.addView(logo);
			}
			subLayout.addView(subLL);

			ImageView actionImageView = new ImageView(context);
			Bitmap actionImageBitmap = AdUtils.loadResourceBitmap(data.getAdStyle() == 2 ? "cp_click_down.png" : "cp_click_lp.png");
			RelativeLayout.LayoutParams abparams = new RelativeLayout.LayoutParams((int) (45 * density), (int) (19 * density));
			abparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			abparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The action image is 45 by 19 dp, pinned to the top-right of the row and pushed 5 dp
			// down.
			abparams.setMargins(0, (int)(5 * density), 0, 0);

			actionImageView.setImageBitmap(actionImageBitmap);
			actionImageView.setLayoutParams(abparams);
			subLayout.addView(actionImageView);


			countdownView = createCountdownView(context);
			LinearLayout.LayoutParams cdparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			cdparams.gravity = Gravity.LEFT;
			cdparams.bottomMargin = (int) ((8 - offsetTop) * density);
			countdownView.setLayoutParams(cdparams);

			innerLayout.addView(imageLayout);
			innerLayout.addView(subLayout);

			ll.addView(innerLayout);

			ImageView closeImgView = new ImageView(context);
			closeImgView.bringToFront();
			closeBitmap = AdUtils.loadResourceBitmap("cp_close.png");
			closeImgView.setImageBitmap(closeBitmap);
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) (closeButtonSize * density),
					(int) (closeButtonSize * density));
			imgParams.gravity = Gravity.TOP;
			ll.addView(closeImgView, imgParams);

			if(data.isPlayable()) {
				content.addView(countdownView);
			}
			content.addView(ll);

			closeImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCloseClick(InterstitialAdPopup.this, true);
				}
			});

			final Activity activity = (Activity) context;
			final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();

			int marginLeft = (int) (offsetLeft * density);
			FrameLayout linearLayout = new NativeSelfRenderAdContainer(context);
			linearLayout.setBackgroundColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT
			);
			layoutParams2.gravity = Gravity.CENTER;
			layoutParams2.setMargins(marginLeft, 0, 0, 0);
			content.setLayoutParams(layoutParams2);
			linearLayout.addView(content);

			popupWindow = new PopupWindow(linearLayout,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOutsideTouchable(true);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					onPopupWindowDismiss(InterstitialAdPopup.this, activity);
				}
			});
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return event.getAction() == MotionEvent.ACTION_OUTSIDE;
				}
			});
			setPopupTouchModal(popupWindow, false);

			try {
				popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				registerClickableView(linearLayout);

				if(data.isPlayable()) {
					handler.postDelayed(countdownRunnable, 200);
				}
			} catch (Exception e) {
				Log.e(e);
			}

		}
	}

	/**
	 * Card style with the scaled image and a top-left badge, then a row with an optional circular
	 * 28 dp logo and the title, then a full-width action image 27.3 dp tall.
	 */
	public void showStyle5(Context context, NativeAdInfo data) {
		if(checkCanShow(context, data)) {
			return;
		}
		Bitmap iconBitmap = data.getIconBitmap();
		Bitmap imageBitmap = data.getImageBitmap();

		countdown = data.getViewType();
		DisplayMetrics dm = AdUtils.getDisplayMetrics2(context);
		float density = dm.density;

		if (iconBitmap != null) {
			ImageView adIconImgView = new ImageView(context);

			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);

			Bitmap closeBitmap;
			int baseMargin = 2;
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(llparams);
			LinearLayout innerLayout = new LinearLayout(context);
			innerLayout.setOrientation(LinearLayout.VERTICAL);
			AdUtils.setWhiteRoundBackground(context, innerLayout);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (275.6 * density),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP;
			layoutParams.setMargins(0, (int) (offsetTop * density),-(int) (offsetRight * density), 0);
			innerLayout.setLayoutParams(layoutParams);
			// With baseMargin 2, the padding is 15.3 dp on the left and top, 0 on the right and
			// 13.3 dp at the bottom.
			innerLayout.setPadding(
					(int) (baseMargin * 7.65 * density),
					(int) (baseMargin * 7.65 * density),
					0,
					(int) (baseMargin * 6.65 * density)
			);

			int width = (int) (245 * density);
			iconBitmap = AdUtils.thumbnail(iconBitmap, width, (int) (iconBitmap.getHeight() / (float) iconBitmap.getWidth() * width));
			adIconImgView.setImageBitmap(iconBitmap);
			RelativeLayout.LayoutParams iconImgParams = new RelativeLayout.LayoutParams(width,
					(int) (iconBitmap.getHeight() / (float) iconBitmap.getWidth() * width));
			iconImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			adIconImgView.setLayoutParams(iconImgParams);

			RelativeLayout imageLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(width,
					(int) (iconBitmap.getHeight() / (float) iconBitmap.getWidth() * width));
			imageLayout.setLayoutParams(imageLayoutParam);
			imageLayout.addView(adIconImgView);

			ImageView adSign = new ImageView(context);
			Bitmap adSignBitmap = AdUtils.loadResourceBitmap("cp_ad_txt2.png");
			RelativeLayout.LayoutParams adSignParams = new RelativeLayout.LayoutParams(
					(int) (31.67 * density),
					(int)(18 * density)
			);
			adSignParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adSignParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			adSignParams.setMargins(
					(int)(4 * density),
					(int)(4 * density),
					0,
					0
			);
			adSign.setImageBitmap(adSignBitmap);
			adSign.setLayoutParams(adSignParams);
			imageLayout.addView(adSign);

			RelativeLayout subLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(
					width,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			subLayoutParams.gravity = Gravity.LEFT;
			// The logo row has 10 dp of space above it and 14.7 dp below it, which separates it
			// from the full-width action image.
			subLayoutParams.setMargins(0, (int)(10 * density), 0, (int)(14.7 * density));
			subLayout.setLayoutParams(subLayoutParams);

			ImageView logo = new ImageView(context);
			if (imageBitmap != null) {
				logo.setImageBitmap(AdUtils.toCircleBitmap(imageBitmap));
				logo.setId(View.generateViewId());
			}
			RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int)(28 * density),
					(int)(28 * density));
			logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
			logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			logo.setLayoutParams(logoParams);

			TextView titleView = new TextView(context);
			// Unlike the other styles, this title is not set to a single line, so the ellipsis
			// setting alone does not limit it to one line. It is wrap_content sized, with 10 dp
			// grey text.
			titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			titleView.setText(data.getTitle() == null ? "" : data.getTitle());
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (10 * density));
			titleView.setTextColor(Color.parseColor("#444444"));
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// A logo present gives the title a RIGHT_OF rule with 12 dp of spacing. Without a
			// logo, the title aligns to the row's left edge.
			if (imageBitmap != null) {
				titleParams.addRule(RelativeLayout.RIGHT_OF, logo.getId());
				titleParams.setMargins((int)(12 * density), 0, 0, 0);
			} else {
				titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}

			titleView.setLayoutParams(titleParams);

			if (imageBitmap != null) {
				subLayout.addView(logo);
			}
			subLayout.addView(titleView);

			countdownView = createCountdownView(context);
			LinearLayout.LayoutParams cdparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			cdparams.gravity = Gravity.LEFT;
			cdparams.bottomMargin = (int) ((8 - offsetTop) * density);
			countdownView.setLayoutParams(cdparams);

			ImageView actionImageView = new ImageView(context);
			// This style tests for 1 rather than 2: getAdStyle() == 1 selects down_action_1.png,
			// and any other value selects down_action_2.png. The image spans the full 245 dp
			// width.
			Bitmap actionImageBitmap = AdUtils.loadResourceBitmap(data.getAdStyle() == 1 ? "down_action_1.png" : "down_action_2.png");
			LinearLayout.LayoutParams abparams = new LinearLayout.LayoutParams(width, (int)(27.3 * density));
			actionImageView.setImageBitmap(actionImageBitmap);
			actionImageView.setLayoutParams(abparams);

			innerLayout.addView(imageLayout);
			innerLayout.addView(subLayout);
			innerLayout.addView(actionImageView);

			ll.addView(innerLayout);

			ImageView closeImgView = new ImageView(context);
			closeImgView.bringToFront();
			closeBitmap = AdUtils.loadResourceBitmap("cp_close.png");
			closeImgView.setImageBitmap(closeBitmap);
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) (closeButtonSize * density),
					(int) (closeButtonSize * density));
			imgParams.gravity = Gravity.TOP;
			ll.addView(closeImgView, imgParams);

			if(data.isPlayable()) {
				content.addView(countdownView);
			}
			content.addView(ll);

			Log.d("Interstial.closeImage");
			closeImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCloseClick(InterstitialAdPopup.this, true);
				}
			});

			final Activity activity = (Activity) context;
			final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();


			int marginLeft = (int) (offsetLeft * density);
			FrameLayout linearLayout = new NativeSelfRenderAdContainer(context);
			linearLayout.setBackgroundColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT
			);
			layoutParams2.gravity = Gravity.CENTER;
			layoutParams2.setMargins(marginLeft, 0, 0, 0);
			content.setLayoutParams(layoutParams2);
			linearLayout.addView(content);

			popupWindow = new PopupWindow(linearLayout,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOutsideTouchable(true);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					onPopupWindowDismiss(InterstitialAdPopup.this, activity);
				}
			});
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return event.getAction() == MotionEvent.ACTION_OUTSIDE;
				}
			});
			setPopupTouchModal(popupWindow, false);

			try {
				popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				registerClickableView(linearLayout);

				if(data.isPlayable()) {
					handler.postDelayed(countdownRunnable, 200);
				}
			} catch (Exception e) {
				Log.e(e);
			}

		}
	}

	/**
	 * Card style with a header row of an optional rounded logo beside a title and description
	 * column. The scaled image comes next, then a bottom row with the ad badge at the left and the
	 * action image at the right.
	 */
	public void showStyle6(Context context, NativeAdInfo data) {
		if(checkCanShow(context, data)) {
			return;
		}
		Bitmap iconBitmap = data.getIconBitmap();
		Bitmap imageBitmap = data.getImageBitmap();

		countdown = data.getViewType();
		DisplayMetrics dm = AdUtils.getDisplayMetrics2(context);
		float density = dm.density;

		if (iconBitmap != null) {
			ImageView adIconImgView = new ImageView(context);

			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);

			Bitmap closeBitmap;
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(llparams);
			LinearLayout innerLayout = new LinearLayout(context);
			innerLayout.setOrientation(LinearLayout.VERTICAL);
			AdUtils.setWhiteRoundBackground(context, innerLayout);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (275.6 * density),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP;
			layoutParams.setMargins(0, (int) (offsetTop * density),-(int) (offsetRight * density), 0);
			innerLayout.setLayoutParams(layoutParams);
			innerLayout.setPadding(
					(int) (15.3 * density),
					(int) (15.3 * density),
					0,
					(int) (15.3 * density)
			);

			int width = (int) (245 * density);
			iconBitmap = AdUtils.thumbnail(iconBitmap, width, (int) (iconBitmap.getHeight() / (float) iconBitmap.getWidth() * width));
			adIconImgView.setImageBitmap(iconBitmap);
			LinearLayout.LayoutParams iconImgParams = new LinearLayout.LayoutParams(width,
					(int) (iconBitmap.getHeight() / (float) iconBitmap.getWidth() * width));
			iconImgParams.gravity = Gravity.LEFT;
			adIconImgView.setLayoutParams(iconImgParams);

			// The badge is built here but is placed in the bottom row further down, not over the
			// image.
			ImageView adSign = new ImageView(context);
			Bitmap adSignBitmap = AdUtils.loadResourceBitmap("cp_ad_txt.png");
			RelativeLayout.LayoutParams adSignParams = new RelativeLayout.LayoutParams(
					(int) (31.67 * density),
					(int)(18 * density)
			);
			adSignParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			adSignParams.addRule(RelativeLayout.CENTER_VERTICAL);
			adSign.setImageBitmap(adSignBitmap);
			adSign.setLayoutParams(adSignParams);

			RelativeLayout imageLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(width,
					LayoutParams.WRAP_CONTENT);
			// The header row sits above the image with 10.7 dp of space between them.
			imageLayoutParam.setMargins(0, 0, 0, (int)(10.7 * density));
			imageLayout.setLayoutParams(imageLayoutParam);


			ImageView logo = new ImageView(context);
			if (imageBitmap != null) {
				// The logo's corners are rounded with a 3.3 dp radius, the same treatment as style
				// 4, and it is shown 29 dp square.
				logo.setImageBitmap(AdUtils.toRoundedBitmap(imageBitmap, (int)(3.3 * density)));
				logo.setId(View.generateViewId());
			}
			RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int)(29 * density),
					(int)(29 * density));
			logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
			logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			logo.setLayoutParams(logoParams);

			if (imageBitmap != null) {
				imageLayout.addView(logo);
			}

			LinearLayout subLL = new LinearLayout(context);
			subLL.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			if (imageBitmap != null) {
				textParam.addRule(RelativeLayout.RIGHT_OF, logo.getId());
				textParam.setMargins((int)(12 * density), 0, 0, 0);
			} else {
				textParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			subLL.setLayoutParams(textParam);

			TextView titleView = new TextView(context);
			titleView.setSingleLine();
			titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			titleView.setText(data.getTitle() == null ? "" : data.getTitle());
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (12 * density));
			titleView.setTextColor(Color.parseColor("#222222"));

			TextView descView = new TextView(context);
			descView.setSingleLine();
			descView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			descView.setText(data.getDescription() == null ? "" : data.getDescription());
			descView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(10 * density));
			descView.setTextColor(Color.parseColor("#444444"));

			// The text column is 194 dp wide with a logo and 235 dp without one. The extra 41 dp
			// is the 29 dp logo plus its 12 dp margin. At density 2 this is 388 px versus 470 px.
			float titleWidth = 194f;
			if (imageBitmap == null) {
				titleWidth += 41;
			}

			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams((int)(titleWidth * density),
					LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams((int)(titleWidth * density),
					LayoutParams.WRAP_CONTENT);
			titleParams.gravity = Gravity.LEFT;
			titleParams.setMargins(0, 0, 0, (int)(5.7 * density));
			titleView.setLayoutParams(titleParams);

			descParams.gravity = Gravity.LEFT;
			descView.setLayoutParams(descParams);

			subLL.addView(titleView);
			subLL.addView(descView);

			imageLayout.addView(subLL);

			countdownView = createCountdownView(context);
			LinearLayout.LayoutParams cdparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			cdparams.gravity = Gravity.LEFT;
			cdparams.bottomMargin = (int) ((8- offsetTop) * density);
			countdownView.setLayoutParams(cdparams);

			// Child order inside the card is the header row, then the image, then the bottom row,
			// which is added below.
			innerLayout.addView(imageLayout);
			innerLayout.addView(adIconImgView);

			RelativeLayout bottomRL = new RelativeLayout(context);
			LinearLayout.LayoutParams bottomlayoutParam = new LinearLayout.LayoutParams(width,
					LayoutParams.WRAP_CONTENT);
			// The bottom row is 245 dp wide, the same width as the image, and has 10.67 dp of
			// space above it.
			bottomlayoutParam.setMargins(0, (int) (10.67 * density), 0, 0);
			bottomRL.setLayoutParams(bottomlayoutParam);

			bottomRL.addView(adSign);

			ImageView actionImageView = new ImageView(context);
			// In this style, interaction type 2 picks cp_click_down.png; any other value picks
			// cp_click_lp.png.
			Bitmap actionImageBitmap = AdUtils.loadResourceBitmap(data.getAdStyle() == 2 ? "cp_click_down.png" : "cp_click_lp.png");
			RelativeLayout.LayoutParams abparams = new RelativeLayout.LayoutParams((int) (45 * density), (int) (19 * density));
			abparams.addRule(RelativeLayout.CENTER_VERTICAL);
			abparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			actionImageView.setImageBitmap(actionImageBitmap);
			actionImageView.setLayoutParams(abparams);

			bottomRL.addView(actionImageView);

			innerLayout.addView(bottomRL);

			ll.addView(innerLayout);

			ImageView closeImgView = new ImageView(context);
			closeImgView.bringToFront();
			closeBitmap = AdUtils.loadResourceBitmap("cp_close.png");
			closeImgView.setImageBitmap(closeBitmap);
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) (closeButtonSize * density),
					(int) (closeButtonSize * density));
			imgParams.gravity = Gravity.TOP;
			ll.addView(closeImgView, imgParams);

			if(data.isPlayable()) {
				content.addView(countdownView);
			}
			content.addView(ll);

			Log.d("Interstial.closeImage");
			closeImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCloseClick(InterstitialAdPopup.this, true);
				}
			});

			final Activity activity = (Activity) context;
			final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();


			int marginLeft = (int) (offsetLeft * density);
			FrameLayout linearLayout = new NativeSelfRenderAdContainer(context);
			linearLayout.setBackgroundColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT
			);
			layoutParams2.gravity = Gravity.CENTER;
			layoutParams2.setMargins(marginLeft, 0, 0, 0);
			content.setLayoutParams(layoutParams2);
			linearLayout.addView(content);

			popupWindow = new PopupWindow(linearLayout,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOutsideTouchable(true);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					onPopupWindowDismiss(InterstitialAdPopup.this, activity);
				}
			});
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return event.getAction() == MotionEvent.ACTION_OUTSIDE;
				}
			});
			setPopupTouchModal(popupWindow, false);

			try {
				popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				registerClickableView(linearLayout);

				if(data.isPlayable()) {
					handler.postDelayed(countdownRunnable, 200);
				}
			} catch (Exception e) {
				Log.e(e);
			}

		}
	}

	/**
	 * Inverted check: it returns true when the popup must not be shown, which is the case for a
	 * non-Activity context, null data or a missing icon bitmap. It stores data in adData only when
	 * it accepts the ad, so a refusal leaves adData as it was; after show's dismiss, that means
	 * null.
	 */
	public final boolean checkCanShow(Context context, NativeAdInfo data) {
		if (!(context instanceof Activity)) {
			Log.e("不能在非Activity下展示插屏");
			return true;
		}
		if (data == null || null == data.getIconBitmap()) {
			return true;
		}
		this.adData = data;
		return false;
	}

	/**
	 * Passes the given container to the ad response for click registration. It does nothing unless
	 * adData was set first by checkCanShow or showSimple, and any failure is swallowed. The
	 * builders call it only after showAtLocation has succeeded.
	 */
	public final void registerClickableView(ViewGroup content) {
		try {
			if(null != adData) {
				adData.getResponse().registerNativeClickableView(content);
			}
		} catch (Exception e) {
		}
	}
}
