/*
 * Plays a locally stored rewarded video ad full screen, lays a countdown, sound toggle and close
 * control over it, and after playback ends replaces it with an end page or slides in a small info
 * card. onCreate takes the ad from the RewardVideoManager singleton and builds an AdVideoView. The
 * view's PlayerCallback builds the overlay on the first size change and starts two timers on the
 * first render. The completion listener marks the reward and reports it. CountdownTask and
 * PercentMonitorTask share the main-thread handler and the tick/pause timestamp fields, so each
 * pause and resume carries over the unused part of the current interval. Each user or playback
 * event goes through doVideoMonitor, which selects tracking URLs by event code, fills them through
 * replaceMacros and fires asynchronous GETs.
 */
package com.fenvezo.union;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.union.core.AdVideoView;
import com.fenvezo.union.core.ClickInfo;
import com.fenvezo.union.core.CurvedImageView;
import com.fenvezo.union.util.AdData2;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DeviceInfo2;
import com.fenvezo.union.util.ImeiUtil;
import com.fenvezo.union.util.Logger;
import com.fenvezo.union.util.RewardVideoManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps all playback, timer and touch state in public fields so the anonymous callbacks and the
 * static helpers below can read and write it through a RewardVideoActivity reference.
 */
public class RewardVideoActivity
        extends Activity {

    /**
     * Read by replaceMacros: 0 becomes 1 for the behavior macros and any other value becomes 2,
     * while the play_mode marker receives the raw value.
     */
    public static int PLAY_MODE = 0;
    /**
     * Internal event codes passed to doVideoMonitor, which maps each one to a separate
     * tracking_event value (for example CLICK 3 looks for 102002, SHOW 1 looks for 1). The 888 and
     * 999 codes map to themselves. A code with no case in that switch, such as 20 or 23, matches
     * no entry and sends nothing.
     */
    public static final int VIDEO_MONITOR_AD_DOWNSCROLL = 19;
    public static final int VIDEO_MONITOR_AD_EXIT_FULLSCREEN = 17;
    public static final int VIDEO_MONITOR_AD_PAUSE = 16;
    public static final int VIDEO_MONITOR_AD_PLAY_PERCENTAGE = 20;
    public static final int VIDEO_MONITOR_AD_REPLAY = 15;
    public static final int VIDEO_MONITOR_AD_RESUME = 21;
    public static final int VIDEO_MONITOR_AD_UPSCROLL = 18;
    public static final int VIDEO_MONITOR_CLICK = 3;
    public static final int VIDEO_MONITOR_CLOSE = 5;
    public static final int VIDEO_MONITOR_CLOSE_VIDEO = 10;
    public static final int VIDEO_MONITOR_FULL_SCREEN = 13;
    public static final int VIDEO_MONITOR_LOAD_SUCCESS = 7;
    public static final int VIDEO_MONITOR_NORMAL_END = 6;
    public static final int VIDEO_MONITOR_PLAY_ERROR = 11;
    public static final int VIDEO_MONITOR_PLAY_HALF = 12;
    public static final int VIDEO_MONITOR_REWARD_CALLBACK = 23;
    public static final int VIDEO_MONITOR_REWARD_SUCCESS = 22;
    public static final int VIDEO_MONITOR_SHOW = 1;
    public static final int VIDEO_MONITOR_SKIP = 4;
    public static final int VIDEO_MONITOR_STARTLIVE = 2;
    public static final int VIDEO_MONITOR_START_CARD_CLICK = 14;
    public static final int VIDEO_MONITOR_VOICE_OFF2 = 24;
    public static final int VIDEO_MONITOR_VOICE_ON2 = 25;
    public static final int VIDEO_MONITOR_VOLUE_OFF = 999;
    public static final int VIDEO_MONITOR_VOLUE_ON = 888;
    /**
     * Static switch read by the close control: when true it pauses playback and shows the
     * confirmation popup, when false it closes at once and reports skip, close and pause.
     */
    public static boolean isShowDialog = true;
    /**
     * Touch coordinates and times that feed ClickInfo. The end-page button stores raw screen
     * coordinates and the root layout stores coordinates relative to the view, so the meaning
     * depends on which listener wrote last.
     */
    public int downY;
    public AdData2 ad;
    public ImageView backgroundImage;
    public AdVideoView videoView;
    public TextView countdownView;
    public CountdownTask countdownTask;
    /**
     * countdownTickAt marks when the current one-second wait started and countdownPausedAt marks
     * when it was interrupted; CountdownTask.resume uses their difference to wait only for the
     * rest of that second.
     */
    public long countdownPausedAt;
    public long countdownTickAt;
    /**
     * Set only by the completion listener; once true, the close control finishes immediately with
     * no dialog and no skip report.
     */
    public boolean completed = false;
    public int downX;
    public int upX;
    public int upY;
    public long upTime;
    public long downTime;
    /**
     * Whole seconds taken from getDuration() in onSizeChanged, truncated by integer division
     * (15999 ms gives 15). It drives the countdown, the percent interval, the duration macros and
     * the play-time value in the event report.
     */
    public int videoDurationSeconds;
    public RelativeLayout rootLayout;
    public RelativeLayout videoContainer;
    /**
     * True once playback is over or the user has left. It releases the back key, stops onContinue
     * from restarting the video, suppresses scroll reports and makes onAdResumeByUser return
     * early.
     */
    public boolean exited = false;
    /**
     * Set by onAdPauseByUser and cleared by onAdResumeByUser; onCreate skips its first seek while
     * this is set.
     */
    public boolean paused = false;
    public ImageView soundIcon;
    public LinearLayout endPageLayout;
    /**
     * Seconds still shown in the countdown, decremented once per CountdownTask run; a value of 0
     * keeps pause/resume from restarting the countdown.
     */
    public int remainingSeconds;
    public PercentMonitorTask percentTask;
    public long percentPausedAt;
    public long percentTickAt;
    /**
     * One percent of the video length in milliseconds, for example 15 s gives 15 * 1000 / 100 =
     * 150 ms between percent ticks.
     */
    public long percentIntervalMillis;
    /**
     * Next percent PercentMonitorTask will handle, from 0 upward; it passes 100 only on the final
     * run.
     */
    public int percentProgress;
    /**
     * Seconds counted as played, used only for the capped cur_time marker in replaceMacros.
     */
    public int playedSeconds = 0;
    /**
     * Tracks the sound icon state for the toggle. onSizeChanged mutes at startup without setting
     * it, so the first tap on the icon always turns sound on.
     */
    public boolean soundOn = false;
    /**
     * Every timer and delayed end-card task is posted here on the main looper, so the single
     * removeCallbacksAndMessages(null) in onDestroyAd cancels all of them.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Image for the full end page: the ad icon is set in onCreate, and showEndPage falls back to
     * the main image if that is null.
     */
    public Bitmap coverBitmap;
    /**
     * Ensures the show notification and the timed end-card scheduling happen at most once per
     * activity instance.
     */
    public boolean monitorStarted = false;
    /**
     * Non-null while the close-confirmation popup exists; onAdPauseByUser dismisses it so the
     * popup is gone when the user returns.
     */
    public PopupWindow dialogWindow;
    /**
     * Music-stream volume restored in onDestroy. onCreate captures it, and every muting call to
     * toggleSound with turnOff true overwrites it with the volume current at that moment.
     */
    public int savedVolume;
    /**
     * Set when the timed end-card task fires before onSizeChanged has built endPageLayout;
     * onSizeChanged then adds the card itself 300 ms after it finishes building.
     */
    public boolean pendingEndPage = false;
    /**
     * 0 for portrait and 1 for landscape, taken from the configuration in onCreate; it selects the
     * 32 dp or 16 dp top margin of the overlay and the scene macro value 1 or 4.
     */
    public int orientation = 0;

    public boolean videoShown = false;
    /**
     * setRequestedOrientation always leaves this false; showEndPage builds the full end page only
     * while it is false.
     */
    public boolean isLandscape = false;

    /**
     * With turnOff true it always mutes, records the volume in savedVolume and sends both mute
     * reports. With turnOff false it switches between on (a third of the maximum, e.g. max 15
     * gives 5) and off. The stream volume is changed only when soundIcon already exists.
     */
    public static void toggleSound(RewardVideoActivity self, final Context context, boolean turnOff) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (turnOff) {
                // Recorded before the volume is forced to zero, so onDestroy can put back what the
                // user had.
                self.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }

            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (self.soundIcon != null) {
                if (turnOff) {
                    self.soundIcon.setImageBitmap(AdUtil.loadResourceBitmap("video_sound_off.png"));
                    self.doVideoMonitor(VIDEO_MONITOR_VOLUE_OFF, 1);

                    self.doVideoMonitor(VIDEO_MONITOR_VOICE_OFF2, 1);
                    // The forced-mute branch leaves soundOn unchanged, which is why the first user
                    // tap afterwards takes the turn-on branch.
                    current = 0;
                } else if (!self.soundOn) {
                    // Integer division rounds down, so a maximum of 7 turns sound on at level 2.
                    current = max / 3;

                    self.soundIcon.setImageBitmap(AdUtil.loadResourceBitmap("video_sound_on.png"));
                    self.soundOn = true;

                    self.doVideoMonitor(VIDEO_MONITOR_VOLUE_ON, 1);

                    self.doVideoMonitor(VIDEO_MONITOR_VOICE_ON2, 1);
                } else {
                    current = 0;
                    self.soundIcon.setImageBitmap(AdUtil.loadResourceBitmap("video_sound_off.png"));
                    self.soundOn = false;
                    self.doVideoMonitor(VIDEO_MONITOR_VOLUE_OFF, 1);

                    self.doVideoMonitor(VIDEO_MONITOR_VOICE_OFF2, 1);
                }

                // Flag 0 applies the change without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
            }
        } catch (Exception e) {
            // Any failure from the audio service or the bitmap loader is swallowed, so the icon
            // and the volume can end up in different states.
            e.printStackTrace();
        }
    }

    /**
     * Replaces everything in rootLayout with a full white end page made of a cover, logo, title,
     * optional star rating, description, action button and close button. Returns true only when a
     * cover bitmap and an ad exist, the screen is portrait and rootLayout is non-null. Otherwise
     * it returns false without attaching anything, and the caller falls back to the small sliding
     * card.
     */
    public static boolean showEndPage(RewardVideoActivity self, String buttonText) {
        Context context = self;
        final RewardVideoActivity activity = self;

        float density = DeviceInfo2.createDisplayMetrics(context).density;
        LinearLayout layout = new LinearLayout(context);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);

        // The cover set in onCreate is the ad icon; when that is missing, the main image is used
        // instead.
        if (activity.coverBitmap == null && activity.ad != null) {
            activity.coverBitmap = activity.ad.getMainImage();
        }

        if (activity.coverBitmap != null && activity.ad != null && !activity.isLandscape) {

            CurvedImageView coverImage = new CurvedImageView(context);
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // The cover is 202 dp tall and as wide as the screen; FIT_XY stretches the bitmap to
            // fill it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (202 * density));
            coverImage.setImageBitmap(activity.coverBitmap);
            coverImage.setLayoutParams(params);
            layout.addView(coverImage);
            // The logo falls back to the second image; when both are null, the logo row is left
            // out and the title follows the cover directly.
            Bitmap logo = activity.ad.getLogo() == null ? activity.ad.getSecondImage() : activity.ad.getLogo();
            if (logo != null) {
                logo = AdUtil.toRoundedCorners(logo, (int) (12 * density));
                ImageView logoImage = new ImageView(context);
                logoImage.setImageBitmap(logo);
                int size = (int) (70 * density);
                params = new LinearLayout.LayoutParams(size, size);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                // The negative 29 dp top margin pulls the 70 dp logo up so that it overlaps the
                // bottom edge of the cover.
                params.setMargins(0, -(int) (29 * density), 0, (int) (20 * density));
                logoImage.setLayoutParams(params);

                layout.addView(logoImage);
            }


            TextView title = new TextView(context);
            title.setSingleLine();
            title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

            // Values from the raw ad JSON take priority over the ad's title and description; a
            // missing key leaves the default of an empty string or 0.
            JSONObject rawObject = activity.ad.getRawJson();
            String titleText = "";
            String title2Text = "";
            int rating = 0;
            int rating_num = 0;
            if (rawObject != null) {
                titleText = AdUtil.optStringSafe(rawObject, "endtitle");
                title2Text = AdUtil.optStringSafe(rawObject, "enddesc");
                rating = rawObject.optInt("endrating", 0);
                rating_num = rawObject.optInt("endcomments", 0);
            }
            // 没有评论数时随机生成
            if (rating_num == 0) {
                // Math.random() is below 1, so this produces a value from 1500 to 1999.
                rating_num = (int) (Math.random() * 500) + 1500;
            }

            // A blank endtitle falls back to the ad title.
            title.setText(AdUtil.isNotBlank(titleText) ? titleText : activity.ad.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (21 * density));
            title.setTextColor(Color.parseColor("#232323"));
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.addView(title);

            // The rating row with score, stars, divider and comment count is added only for a
            // positive endrating.
            if (rating > 0) {

                LinearLayout topInfo = new LinearLayout(context);
                topInfo.setOrientation(LinearLayout.HORIZONTAL);

                params = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

                params.setMargins(0, (int) (20 * density), 0, 0);
                topInfo.setGravity(Gravity.CENTER_HORIZONTAL);
                layout.addView(topInfo, params);

                TextView rating_score = new TextView(context);
                rating_score.setSingleLine();
                rating_score.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

                // An integer rating is shown with one decimal place, so 4 becomes "4.0".
                rating_score.setText(rating + ".0");
                rating_score.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (13 * density));
                rating_score.setTextColor(Color.parseColor("#232323"));

                params = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                topInfo.addView(rating_score, params);


                LinearLayout rating_icon = new LinearLayout(context);
                rating_icon.setOrientation(LinearLayout.HORIZONTAL);
                params = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                rating_icon.setLayoutParams(params);

                Bitmap yellow = AdUtil.loadResourceBitmap("xx_on.png");
                Bitmap grey = AdUtil.loadResourceBitmap("xx_off.png");

                // The same LayoutParams object is shared by every star: each one is 9 dp square
                // with a 6 dp left gap.
                params = new LinearLayout.LayoutParams((int) (9 * density), (int) (9 * density));
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins((int) (6 * density), 0, 0, 0);

                // Draws rating filled stars followed by 5 - rating empty ones. Rating 3 gives 3
                // filled and 2 empty; a rating above 5 makes the second count negative, so that
                // loop adds nothing.
                for (int i = 0; i < rating; i++) {
                    ImageView icon = new ImageView(context);
                    icon.setImageBitmap(yellow);
                    rating_icon.addView(icon, params);
                }

                int count = 5 - rating;
                for (int i = 0; i < count; i++) {
                    ImageView icon = new ImageView(context);
                    icon.setImageBitmap(grey);
                    rating_icon.addView(icon, params);
                }
                topInfo.addView(rating_icon);

                View border = new View(context);
                border.setBackgroundColor(Color.parseColor("#a0a0a0"));

                params = new LinearLayout.LayoutParams((int) (1 * density), (int) (15 * density));
                params.gravity = Gravity.CENTER_VERTICAL;
                int divider = (int) (10 * density);
                params.setMargins(divider, 0, 0, 0);
                topInfo.addView(border, params);

                TextView rating_count = new TextView(context);
                rating_count.setSingleLine();
                rating_count.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

                rating_count.setText(rating_num + "评论");
                rating_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (13 * density));
                rating_count.setTextColor(Color.parseColor("#232323"));

                params = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(divider, 0, 0, 0);
                params.gravity = Gravity.CENTER_VERTICAL;
                topInfo.addView(rating_count, params);
            }

            // A blank enddesc falls back to the ad description; if that is blank too, the
            // description line is skipped.
            title2Text = AdUtil.isNotBlank(title2Text) ? title2Text : activity.ad.getDesc();
            if (AdUtil.isNotBlank(title2Text)) {

                TextView title2 = new TextView(context);

                title2.setSingleLine();
                title2.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                // The description is wrapped in double quotes and sits 30 dp below what precedes
                // it.
                title2.setText("\"" + title2Text + "\"");
                title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (16 * density));
                title2.setTextColor(Color.parseColor("#444444"));
                params = new LinearLayout.LayoutParams(-2, -2);
                params.setMargins(0, (int) (30 * density), 0, 0);
                layout.addView(title2, params);
            }

            RelativeLayout button = new RelativeLayout(context);
            // Builds ClickInfo from the last touch-down and touch-up recorded on the button, using
            // the root layout size and the press duration, passes it to the action-URL handler and
            // reports the click.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickInfo clickInfo =
                            new ClickInfo(activity.downX, activity.downY, activity.upX, activity.upY, activity.rootLayout.getWidth(), activity.rootLayout.getHeight(), activity.upTime - activity.downTime, 0L);
                    RewardVideoManager.getInstance().notifyAdClick(
                            AdUtil.handleActionUrl(activity, activity.ad.getExtraJson(), clickInfo,
                                    ""));
                    activity.doVideoMonitor(VIDEO_MONITOR_CLICK, 1);
                }
            });

            final RelativeLayout button2 = button;
            // Stores raw screen coordinates and times and switches to the pressed colour.
            // Returning false lets the click listener still fire, and because ACTION_UP arrives
            // before onClick, the up coordinates are current when ClickInfo is built.
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            activity.downX = (int) event.getRawX();
                            activity.downY = (int) event.getRawY();

                            activity.downTime = System.currentTimeMillis();

                            AdUtil.setDarkBlueBackground(activity, button2);
                            break;
                        case MotionEvent.ACTION_UP:
                            activity.upX = (int) event.getRawX();
                            activity.upY = (int) event.getRawY();

                            activity.upTime = System.currentTimeMillis();

                            AdUtil.setBlueBackground(activity, button2);
                            break;
                    }
                    return false;

                }
            });

            // The 237 x 38 dp button sits at the bottom centre, raised 123 dp, and is a sibling of
            // the end page rather than a child of it.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams((int) (237 * density), (int) (38 * density));
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeParams.setMargins(0, 0, 0, (int) (123 * density));
            button.setLayoutParams(relativeParams);
            AdUtil.setBlueBackground(activity, button);

            TextView buttonTv = new TextView(context);
            buttonTv.setSingleLine();
            buttonTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            buttonTv.setText(buttonText);
            buttonTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (16 * density));
            buttonTv.setTextColor(Color.parseColor("#ffffff"));

            relativeParams = new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            buttonTv.setLayoutParams(relativeParams);
            button.addView(buttonTv);

            ImageView closeBtn = new ImageView(context);
            relativeParams = new RelativeLayout.LayoutParams((int) (27 * density), (int) (27 * density));
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeParams.setMargins(0, (int) (14 * density), (int) (12 * density), 0);
            closeBtn.setLayoutParams(relativeParams);
            closeBtn.setImageBitmap(AdUtil.loadResourceBitmap("endPage_close.png"));
            final RelativeLayout rootLayout = activity.rootLayout;
            // With no root layout the views are discarded and the method returns false, so the
            // caller shows the small card instead.
            if (rootLayout != null) {
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.finish();
                    }
                });

                // Clears the video view, cover image and overlay so that only the end page, the
                // button and the close image remain, with the close image added last so it draws
                // on top.
                rootLayout.removeAllViews();
                relativeParams = new RelativeLayout.LayoutParams(-1, -1);

                rootLayout.addView(layout, relativeParams);
                rootLayout.addView(button);
                rootLayout.addView(closeBtn);
                return true;
            }
        }
        return false;
    }

    /**
     * Sets up a full-screen portrait window, gets the ad, creates the video view and its
     * callbacks, checks that the video file exists, and then schedules the end card and the show
     * report. The ready check comes after rootLayout is attached, so an early finish still leaves
     * a layout for onDestroyAd to clear.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before anything can mute the stream, so onDestroy restores the volume from
        // before the ad if the sound is never muted later.
        this.savedVolume = ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Keeps the screen on, hides the status bar and asks the system to dismiss a non-secure
        // keyguard while the ad shows.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout framelayout = new RelativeLayout(this);

        setContentView(framelayout, params);

        setRequestedOrientation();

        this.rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -1);
        this.rootLayout.setLayoutParams(params2);
        framelayout.addView(this.rootLayout);


        // If the manager has no ad ready, the activity closes at once; onDestroy still runs and
        // reports close through onDestroyAd.
        if (!RewardVideoManager.getInstance().isReady()) {
            finish();
            return;
        }

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            this.orientation = 1;
        else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.orientation = 0;
        }

        this.ad = RewardVideoManager.getInstance().getAd();
        this.backgroundImage = new ImageView(this);
        this.backgroundImage.setImageBitmap(this.ad.getCover());

        final Activity activity = this;
        // The video view gets the screen width and the cover image view, so its callbacks can size
        // and hide the cover; everything below depends on ad being non-null.
        this.videoView = new AdVideoView(this, ad.getCoreAd(), DeviceInfo2.createDisplayMetrics(this).widthPixels, this.backgroundImage, new AdVideoView.PlayerCallback() {

            // Runs each time rendering starts and hides the cover every time. It sends the load,
            // start and full-screen reports and creates both timers only once, because later calls
            // see both tasks already set. It uses countdownView and videoDurationSeconds prepared
            // in onSizeChanged.
            @Override
            public void onRenderStart() {
                final RewardVideoActivity self = (RewardVideoActivity) activity;

                Logger.log("onVideoLive");
                self.backgroundImage.setVisibility(View.INVISIBLE);
                if (self.countdownTask != null && self.percentTask != null) {
                    return;
                }

                self.doVideoMonitor(VIDEO_MONITOR_LOAD_SUCCESS, 1);
                self.doVideoMonitor(VIDEO_MONITOR_STARTLIVE, 1);
                self.doVideoMonitor(VIDEO_MONITOR_FULL_SCREEN, 1);

                self.countdownTask = self.new CountdownTask();
                self.percentTask = self.new PercentMonitorTask();

                self.remainingSeconds = self.videoDurationSeconds;
                self.countdownView.setText(self.remainingSeconds + "秒");

                // Integer arithmetic: 15 s gives 150 ms per percent, and a duration below 1 s
                // gives 0, so the percent ticks follow each other with no delay.
                self.percentIntervalMillis = (self.videoDurationSeconds * 1000 / 100);
                self.percentProgress = 0;
                // The countdown first fires one second after render starts, while the percent task
                // runs right away, so 0% checkpoints fire at the first frame.
                self.handler.postDelayed(self.countdownTask, 1000L);
                self.countdownTickAt = System.currentTimeMillis();
                self.handler.post(self.percentTask);
            }

            // Called after a seek finishes, including the reload-and-seek path in
            // onAdResumeByUser. It restarts whichever timer is paused; the countdown restarts only
            // while seconds remain.
            @Override
            public void onSeekComplete2() {
                final RewardVideoActivity self = (RewardVideoActivity) activity;
                if (self.countdownTask != null && self.percentTask != null) {
                    if (self.countdownTask.paused && self.remainingSeconds > 0) {
                        self.countdownTask.resume();
                    }

                    if (self.percentTask.paused) {
                        self.percentTask.resume();
                    }

                }

            }

            // Builds the overlay once, guarded by videoShown: the countdown badge at the top left,
            // the sound and close controls at the top right, and the bottom info card, which is
            // created but not attached. It also installs the root click and touch listeners and
            // attaches videoContainer last so it draws above the video and the cover.
            @Override
            public void onSizeChanged(final int width, final int height) {
                final Activity context = activity;
                final RewardVideoActivity self = (RewardVideoActivity) activity;
                Logger.log("onVideoShow");
                if (self.videoShown) return;
                self.videoShown = true;

                // The cover image is resized to the size the video view reports and centred.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                self.backgroundImage.setLayoutParams(params);
                self.videoContainer = new RelativeLayout(context);

                final float density = DeviceInfo2.getDisplayMetrics3(activity).density;
                RelativeLayout countdownLayout = new RelativeLayout(context);
                AdUtil.setTranslucentBackground(context, countdownLayout);


                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (50 * density), (int) (23 * density));
                params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // The top margin is 32 dp in portrait and 16 dp in landscape; the close group
                // below uses the same rule.
                params2.setMargins((int) (10 * density), (int) ((self.orientation == 0 ? 32 : 16) * density), 0, 0);
                countdownLayout.setLayoutParams(params2);

                // The countdown text view is created only once and keeps its state; the duration
                // is read here, so videoView must already know its length.
                if (self.countdownView == null) {
                    self.countdownView = new TextView(context);

                    self.videoDurationSeconds = self.videoView.getDuration() / 1000;
                    self.countdownView.setText(self.videoDurationSeconds + "秒");
                    self.countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                    self.countdownView.setTextColor(Color.parseColor("#ffffff"));
                }

                // A view can have only one parent, so it is detached from any earlier container
                // before being added to the new badge.
                if (self.countdownView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) self.countdownView.getParent();
                    parent.removeView(self.countdownView);
                }

                params2 = new RelativeLayout.LayoutParams(-2, -2);
                params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                countdownLayout.addView(self.countdownView, params2);
                self.videoContainer.addView(countdownLayout);

                LinearLayout closeLayout = new LinearLayout(context);
                closeLayout.setOrientation(LinearLayout.HORIZONTAL);
                closeLayout.setGravity(Gravity.CENTER);
                AdUtil.setTranslucentBackground(context, closeLayout);

                params2 = new RelativeLayout.LayoutParams((int) (78 * density), (int) (23 * density));
                params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params2.setMargins(0, (int) ((self.orientation == 0 ? 32 : 16) * density), (int) (10 * density), 0);
                closeLayout.setLayoutParams(params2);


                RelativeLayout muteLayout = new RelativeLayout(context);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((int) (25 * density), (int) (23 * density));
                // A tap toggles the sound between a third of the maximum volume and mute.
                muteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSound(self, context, false);
                    }
                });

                muteLayout.setLayoutParams(params3);
                RelativeLayout skipLayout = new RelativeLayout(context);
                skipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 已播放完成时直接关闭
                        if (self.completed) {
                            self.videoView.stopPlayback();
                            self.rootLayout.removeAllViews();
                            self.exited = true;
                            self.finish();
                            return;
                        }
                        // Pauses the video and both timers only if the video is playing and the
                        // timers exist; before the first render, only the dialog appears.
                        if (self.videoView != null && self.videoView.isPlaying() && self.countdownTask != null && self.percentTask != null) {
                            self.videoView.pause();
                            self.countdownTask.pause();
                            self.percentTask.pause();
                        }
                        if (RewardVideoActivity.isShowDialog) {
                            final RewardVideoActivity activity = self;
                            String content = "观看完整视频才可以获得奖励!";

                            activity.dialogWindow = new PopupWindow(-1, -1);
                            // The listener decides what happens next: onExit stops playback and
                            // leaves without the reward, and onContinue resumes the video and the
                            // timers.
                            LinearLayout dialogLayout = AdUtil.buildRewardDialog(activity, activity.dialogWindow, content, new ExitDialogListener() {
                                @Override
                                public void onExit() {
                                    // Reports skip and closing of the video before finish();
                                    // onDestroy later adds the close report.
                                    activity.dialogWindow = null;
                                    activity.videoView.stopPlayback();
                                    activity.rootLayout.removeAllViews();
                                    activity.exited = true;
                                    activity.doVideoMonitor(VIDEO_MONITOR_SKIP, 1);
                                    activity.doVideoMonitor(VIDEO_MONITOR_CLOSE_VIDEO, 1);
                                    activity.finish();
                                }

                                @Override
                                public void onContinue() {
                                    activity.dialogWindow = null;
                                    if (activity.videoView != null && activity.countdownTask != null && activity.percentTask != null) {
                                        if (!activity.exited) activity.videoView.start();
                                        activity.percentTask.resume();
                                        if (activity.countdownTask.paused && activity.remainingSeconds > 0) {
                                            activity.countdownTask.resume();
                                        }
                                        // 继续播放
                                        activity.doVideoMonitor(VIDEO_MONITOR_AD_RESUME, 1);
                                    }
                                }
                            });
                            RelativeLayout absoluteLayout = new RelativeLayout(activity);
                            absoluteLayout.addView(dialogLayout);
                            absoluteLayout.setFocusable(true);
                            absoluteLayout.setFocusableInTouchMode(true);

                            activity.dialogWindow.setContentView(absoluteLayout);
                            // The popup does not take focus, and touches outside it do not dismiss
                            // it.
                            activity.dialogWindow.setFocusable(false);
                            activity.dialogWindow.setOutsideTouchable(false);
                            // Key code 4 is the back key; consuming it keeps back from dismissing
                            // the dialog while it has key focus.
                            absoluteLayout.setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View view, int i, KeyEvent event) {
                                    if (event.getKeyCode() == 4) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                            try {
                                // Gravity 17 centres the popup on the decor view; a failure to
                                // show it is logged, and the video stays paused.
                                activity.dialogWindow.showAtLocation(decorView, 17, 0, 0);
                                AdUtil.dimWindow(activity);

                            } catch (Exception ex) {
                                Logger.logException(ex);
                            }

                            // Reaches here only when the dialog was shown; the method returns so
                            // that the immediate-close path below does not run.
                            self.doVideoMonitor(VIDEO_MONITOR_AD_PAUSE, 1);
                            return;
                        }
                        // With the dialog turned off, closing is immediate and sends the skip,
                        // close-video and pause reports.
                        self.dialogWindow = null;
                        self.videoView.stopPlayback();
                        self.rootLayout.removeAllViews();
                        self.exited = true;

                        self.doVideoMonitor(VIDEO_MONITOR_SKIP, 1);

                        self.doVideoMonitor(VIDEO_MONITOR_CLOSE_VIDEO, 1);

                        self.doVideoMonitor(VIDEO_MONITOR_AD_PAUSE, 1);
                        self.finish();
                    }
                });

                params3 = new LinearLayout.LayoutParams((int) (52 * density), (int) (23 * density));
                skipLayout.setLayoutParams(params3);

                // The sound icon is created only once, and toggleSound with true runs during
                // creation, so every ad starts muted and savedVolume receives the volume from just
                // before that.
                if (self.soundIcon == null) {
                    self.soundIcon = new ImageView(context);
                    self.soundIcon.setImageBitmap(AdUtil.loadResourceBitmap("video_sound_on.png"));
                    params = new RelativeLayout.LayoutParams((int) (11 * density), (int) (11 * density));

                    int left = (int) (8 * density);
                    int right = (int) (6 * density);
                    params.setMargins(left, 0, right, 0);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);

                    self.soundIcon.setLayoutParams(params);
                    toggleSound(self, context, true);
                }

                // Detached first, for the same one-parent reason as the countdown text.
                if (self.soundIcon.getParent() != null) {
                    ViewGroup parent = (ViewGroup) self.soundIcon.getParent();
                    parent.removeView(self.soundIcon);
                }

                muteLayout.addView(self.soundIcon);
                closeLayout.addView(muteLayout);

                int strokeWidth = (int) (1 * density);
                int strokeHeight = (int) (9 * density);

                View stroke = new View(context);
                stroke.setBackgroundColor(Color.parseColor("#66ffffff"));
                stroke.setLayoutParams(new LinearLayout.LayoutParams(strokeWidth, strokeHeight));
                closeLayout.addView(stroke);
                TextView closeTv = new TextView(context);
                // The 9.33 dp size is cut to whole pixels, so a density of 3 gives 27 px.
                double closeTvSize = 9.33 * density;

                closeTv.setText("关闭广告");
                closeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) closeTvSize);
                closeTv.setTextColor(Color.parseColor("#ffffff"));
                params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.CENTER_VERTICAL);

                params2.setMargins((int) (6 * density), 0, 0, 0);
                closeTv.setLayoutParams(params2);
                skipLayout.addView(closeTv);
                closeLayout.addView(skipLayout);
                self.videoContainer.addView(closeLayout);

                // A 339 x 80 dp card at the bottom left with logo, title, description and an
                // action image. It is not attached here; the timed task from onCreate, the pending
                // path below or the completion fallback adds it and slides it in.
                self.endPageLayout = new LinearLayout(context);
                AdUtil.setWhiteBackground(context, self.endPageLayout);

                params2 = new RelativeLayout.LayoutParams((int) (339 * density), (int) (80 * density));
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params2.setMargins((int) (10 * density), 0, 0, (int) (10 * density));

                self.endPageLayout.setGravity(Gravity.CENTER);
                self.endPageLayout.setLayoutParams(params2);
                self.endPageLayout.setOrientation(LinearLayout.HORIZONTAL);

                ImageView iconView = new ImageView(context);
                // The logo falls back to the second image; if both are null, the icon view shows
                // nothing but keeps its 53 dp slot.
                Bitmap logo = self.ad.getLogo() == null ? self.ad.getSecondImage() : self.ad.getLogo();
                if (logo != null) {
                    logo = AdUtil.toRoundedCorners(logo, (int) (8 * density));
                }
                iconView.setImageBitmap(logo);
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);

                int iconSize = (int) (53 * density);
                int iconMargin = (int) (10 * density);

                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(iconSize, iconSize);
                params4.setMargins(0, 0, iconMargin, 0);
                iconView.setLayoutParams(params4);
                self.endPageLayout.addView(iconView);

                RelativeLayout textLayout = new RelativeLayout(context);
                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams((int) (155 * density), -2);
                params5.setMargins(0, 0, (int) (25 * density), 0);
                textLayout.setLayoutParams(params5);

                TextView titleTv = new TextView(context);

                JSONObject extraJson = self.ad.getRawJson();
                String titleText = null;
                String descText = null;
                if (extraJson != null) {
                    titleText = AdUtil.optStringSafe(extraJson, "endtitle");
                    descText = AdUtil.optStringSafe(extraJson, "enddesc");
                }

                titleText = AdUtil.isNotBlank(titleText) ? titleText : self.ad.getTitle();
                titleTv.setText(titleText);
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleTv.setTextColor(Color.parseColor("#222222"));
                titleTv.setSingleLine();
                titleTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(-2, -2);
                params6.setMargins(0, 0, 0, (int) (6 * density));
                // A generated id is needed so the description can use a BELOW rule against the
                // title.
                titleTv.setId(View.generateViewId());
                titleTv.setLayoutParams(params6);


                TextView descTv = new TextView(context);
                descText = AdUtil.isNotBlank(descText) ? descText : self.ad.getDesc();
                descTv.setText(descText);
                descTv.setSingleLine();
                descTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                descTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                descTv.setTextColor(Color.parseColor("#444444"));
                RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(-2, -2);
                params7.addRule(RelativeLayout.BELOW, titleTv.getId());
                descTv.setLayoutParams(params7);


                textLayout.addView(titleTv);
                textLayout.addView(descTv);

                self.endPageLayout.addView(textLayout);
                ImageView iconViewBottom = new ImageView(self);
                int type = self.ad.getType();
                String closeImgName;
                // Ad types 2, 3 and 6 get the download image and all other types get the
                // landing-page image, the same split the completion listener uses for the button
                // text.
                if (type != 2 && type != 3 && type != 6) {
                    closeImgName = "video_lp.png";
                } else {
                    closeImgName = "video_down.png";
                }

                Bitmap closeImg = AdUtil.loadResourceBitmap(closeImgName);
                iconViewBottom.setImageBitmap(closeImg);
                iconViewBottom.setScaleType(ImageView.ScaleType.FIT_XY);

                LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
                        (int) (60 * density), (int) (30 * density));
                iconViewBottom.setLayoutParams(params8);
                self.endPageLayout.addView(iconViewBottom);

                // A tap anywhere on the root layout counts as an ad click and uses the
                // view-relative coordinates recorded by the touch listener below.
                self.rootLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg) {
                        final RewardVideoActivity self = (RewardVideoActivity) context;
                        ClickInfo clickInfo =
                                new ClickInfo(self.downX, self.downY, self.upX, self.upY, self.rootLayout.getWidth(), self.rootLayout.getHeight(), self.upTime - self.downTime, 0L);
                        RewardVideoManager.getInstance().notifyAdClick(
                                AdUtil.handleActionUrl(self, self.ad.getExtraJson(), clickInfo,
                                        ""));
                        self.doVideoMonitor(VIDEO_MONITOR_CLICK, 1);
                    }
                });

                // Records view-relative coordinates and times for ClickInfo. During a move it
                // reports a down-scroll or up-scroll once the finger is more than 25 px from the
                // touch-down point. Each move event past the threshold sends a report, so one drag
                // can produce many reports. Returning false lets the click listener still run.
                self.rootLayout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final RewardVideoActivity self = (RewardVideoActivity) context;
                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN:
                                self.downX = (int) event.getX();
                                self.downY = (int) event.getY();

                                self.downTime = System.currentTimeMillis();
                                //按下时触发

                                break;
                            case MotionEvent.ACTION_UP:
                                //松开时触发
                                self.upX = (int) event.getX();
                                // An upward or downward drag that ends here still updates the up
                                // coordinates, so a later click uses this position.
                                self.upY = (int) event.getY();

                                self.upTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                //滑动时触发
                                int deltaY = (int) event.getY() - self.downY;
                                // Both directions are measured against downY; for example, a
                                // touch-down at 400 followed by a move to 430 gives deltaY 30 and
                                // a down-scroll report.
                                int moveAlpha = self.downY - (int) event.getY();

                                if (deltaY > 25) {
                                    if (self.exited) return false;

                                    self.doVideoMonitor(VIDEO_MONITOR_AD_DOWNSCROLL, 1);
                                } else if (moveAlpha > 25) {
                                    if (self.exited) return false;
                                    self.doVideoMonitor(VIDEO_MONITOR_AD_UPSCROLL, 1);
                                }
                                break;
                        }

                        return false;
                    }
                });

                // The timed card task already fired before the card existed, so the card is added
                // now with a short 300 ms delay after the container is built.
                if (self.pendingEndPage) {
                    self.handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            if (self.endPageLayout != null && self.endPageLayout.getParent() == null && self.videoContainer != null) {
                                self.videoContainer.addView(self.endPageLayout);
                                self.startAnimation(self.endPageLayout, density);
                            }

                        }
                    }, 300);
                    self.pendingEndPage = false;
                }
                // The container fills the root and is added after the video and the cover, so the
                // overlay draws on top of both.
                RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(-1, -1);
                params9.addRule(RelativeLayout.CENTER_IN_PARENT);
                self.rootLayout.addView(self.videoContainer, params9);
            }

            // Reports the play error, tells the manager the ad failed and closes; onDestroy then
            // also reports close and deletes the file.
            @Override
            public void onPlaybackError() {
                final RewardVideoActivity self = (RewardVideoActivity) activity;
                self.doVideoMonitor(VIDEO_MONITOR_PLAY_ERROR, 1);
                RewardVideoManager.getInstance().notifyAdFailed("video play error!!");
                self.finish();

            }
        });
        // The ad id is used as a path to a local video file; without an existing file the ad is
        // treated as not ready.
        File file = null;
        if (this.ad.getAdId() != null) {
            file = new File(this.ad.getAdId());
        }
        if ((file != null) && (file.exists())) {
            this.videoView.setVideoPath(this.ad.getAdId());
            this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                       // On normal completion it marks the reward as
                                                       // earned, sends the end, close-video and reward
                                                       // reports, and posts the end-page switch to the
                                                       // handler. The two calls at the bottom run
                                                       // synchronously before that posted task.
                                                       @Override
                                                       public void onCompletion(MediaPlayer mediaPlayer) {
                                                           RewardVideoActivity context = (RewardVideoActivity) activity;
                                                           // Setting exited here lets the back key close the
                                                           // activity and makes later resumes show only the
                                                           // cover.
                                                           context.exited = true;
                                                           context.completed = true;
                                                           context.doVideoMonitor(VIDEO_MONITOR_NORMAL_END, 1);
                                                           context.doVideoMonitor(VIDEO_MONITOR_CLOSE_VIDEO, 1);

                                                           context.ad.getCoreAd().setVideoIsPlayed(true);
                                                           final RewardVideoActivity self = context;

                                                           self.handler.post(new Runnable() {
                                                                                 @Override
                                                                                 public void run() {
                                                                                     if (self.ad != null) {
                                                                                         JSONObject extraJson = self.ad.getRawJson();
                                                                                         // A blank endbutton falls back to a label chosen by
                                                                                         // ad type: types 2, 3 and 6 get the download wording
                                                                                         // and the others get the details wording.
                                                                                         String buttonText = "";

                                                                                         if (extraJson != null) {
                                                                                             buttonText = AdUtil.optStringSafe(extraJson, "endbutton");
                                                                                         }

                                                                                         if (!AdUtil.isNotBlank(buttonText)) {
                                                                                             int type = self.ad.getType();
                                                                                             if ((type == 2) || (type == 3) || (type == 6)) {
                                                                                                 buttonText = "立即下载";
                                                                                             } else {
                                                                                                 buttonText = "查看详情";
                                                                                             }
                                                                                         }
                                                                                         try {
                                                                                             // A full end page ends the task; a false result or
                                                                                             // an exception falls through to the small sliding
                                                                                             // card.
                                                                                             boolean isShowRes = RewardVideoActivity.showEndPage(self, buttonText);

                                                                                             if (isShowRes) {
                                                                                                 return;
                                                                                             }
                                                                                         } catch (Exception e) {
                                                                                             Logger.logException(e);
                                                                                         }
                                                                                     }

                                                                                     // Fallback path: the small card is attached and slid
                                                                                     // in only if it exists and is not already attached
                                                                                     // from its timed appearance.
                                                                                     if ((self.videoContainer != null) && (self.endPageLayout != null) && (self.endPageLayout.getParent() == null)) {
                                                                                         self.videoContainer.addView(self.endPageLayout);
                                                                                         float density = DeviceInfo2.getDisplayMetrics3(self).density;
                                                                                         self.startAnimation(self.endPageLayout, density);
                                                                                     }

                                                                                     // The video view is removed only while it is still a
                                                                                     // child of rootLayout, which is the case here
                                                                                     // because showEndPage did not clear the layout.
                                                                                     if ((self.rootLayout != null) && (self.videoView != null)) {
                                                                                         ViewParent parent = self.videoView.getParent();
                                                                                         if (parent == self.rootLayout) {
                                                                                             self.rootLayout.removeView(self.videoView);
                                                                                         }
                                                                                     }

                                                                                     // The cover is made visible again; it shows the icon
                                                                                     // bitmap when one is available, otherwise whatever
                                                                                     // image it already had.
                                                                                     if (self.coverBitmap != null) {
                                                                                         self.backgroundImage.setVisibility(View.VISIBLE);
                                                                                         self.backgroundImage.setImageBitmap(self.coverBitmap);
                                                                                     } else {
                                                                                         self.backgroundImage.setVisibility(View.VISIBLE);
                                                                                     }
                                                                                 }
                                                                             }
                                                           );

                                                           // The manager is told about completion before the
                                                           // reward report is sent, and both happen before the
                                                           // posted end-page task runs.
                                                           RewardVideoManager.getInstance().notifyPlayCompleted();
                                                           context.doVideoMonitor(VIDEO_MONITOR_REWARD_SUCCESS, 1);
                                                       }
                                                   }

            );
            // The video view starts at 1 x 1 px in the centre. It is added before the cover image,
            // so the cover draws over it until onRenderStart hides the cover.
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(1, 1);
            videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.rootLayout.addView(this.videoView, videoParams);
            // The first seek goes to the position stored on the core ad, which is 0 on a first
            // show; it is skipped if a pause has already happened.
            if (!paused) {
                this.videoView.requestFocus();
                this.videoView.seekTo(this.ad.getCoreAd().savedPosition);
            }
            this.rootLayout.setBackgroundColor(Color.parseColor("#66000000"));
            videoParams = new RelativeLayout.LayoutParams(-1, -2);
            videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            this.rootLayout.addView(this.backgroundImage, videoParams);
        } else {
            // A missing file is reported as a failure and the activity finishes before any show
            // report.
            RewardVideoManager.getInstance().notifyAdFailed("video is not onReady");
            finish();
            return;
        }
        // The show report, the icon cover and the timed end card are set up only once per
        // instance.
        if (!this.monitorStarted) {
            RewardVideoManager.getInstance().notifyAdShow();
            doVideoMonitor(VIDEO_MONITOR_SHOW, 1);

            final JSONObject object = this.ad.getRawJson();
            this.coverBitmap = ad.getIcon();

            // Runs iconstarttime seconds after the show, or right away if the key or the JSON is
            // missing. For example, 5 gives 5000 ms. It slides in the small card if the overlay
            // exists, and otherwise sets pendingEndPage when the card is not built yet.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (RewardVideoActivity.this.videoContainer != null && endPageLayout != null && endPageLayout.getParent() == null) {
                        videoContainer.addView(endPageLayout);
                        float density = DeviceInfo2.getDisplayMetrics3(RewardVideoActivity.this).density;
                        startAnimation(endPageLayout, density);
                    } else {
                        if (endPageLayout == null) {
                            pendingEndPage = true;
                        }
                    }

                    // A positive iconoffsettime schedules the card to slide out and be removed
                    // that many seconds after this task ran, so 3 means 3000 ms later; errors are
                    // logged.
                    if (object != null && object.optInt("iconoffsettime", 0) > 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    float density = DeviceInfo2.getDisplayMetrics3(RewardVideoActivity.this).density;
                                    startAnimation2(endPageLayout, density);
                                    videoContainer.removeView(endPageLayout);
                                } catch (Exception e) {
                                    Logger.logException(e);
                                }
                            }
                        }, object.optInt("iconoffsettime", 0) * 1000);
                    }
                }
            }, object != null ? object.optInt("iconstarttime", 0) * 1000 : 0);
            monitorStarted = true;
        }
    }

    /**
     * Returns a new array in which each placeholder is replaced by a value from this activity. The
     * duration and end placeholders get whole seconds, the begin ones 0, the frame flags 1, the
     * scene 1 in portrait or 4 in landscape, the type the eventType argument and the status 0. For
     * example, "t=_VIDEO_TIME_" with a 15 s video becomes "t=15". An exception partway through
     * returns the entries converted so far.
     */
    public final JSONArray replaceMacros(JSONArray inputArray, int eventType) {
        JSONArray outputArray;

        outputArray = new JSONArray();
        try {
            for (int i = 0; i < inputArray.length(); i++) {
                // optString returns an empty string for a missing or null entry, so the array
                // length is kept.
                String entry = inputArray.optString(i);

                if (entry.contains("_VIDEO_TIME_")) entry = entry.replace("_VIDEO_TIME_", videoDurationSeconds + "");
                if (entry.contains("__DURATION__")) entry = entry.replace("__DURATION__", videoDurationSeconds + "");
                if (entry.contains("_BEGIN_TIME_")) entry = entry.replace("_BEGIN_TIME_", "0");
                if (entry.contains("__BEGINTIME__")) entry = entry.replace("__BEGINTIME__", "0");
                if (entry.contains("_END_TIME_")) entry = entry.replace("_END_TIME_", videoDurationSeconds + "");
                if (entry.contains("__ENDTIME__")) entry = entry.replace("__ENDTIME__", videoDurationSeconds + "");
                if (entry.contains("_PLAY_FIRST_FRAME_")) {
                    entry = entry.replace("_PLAY_FIRST_FRAME_", "1");
                }
                if (entry.contains("__FIRST_FRAME__")) {
                    entry = entry.replace("__FIRST_FRAME__", "1");
                }
                if (entry.contains("_PLAY_LAST_FRAME_")) {
                    entry = entry.replace("_PLAY_LAST_FRAME_", "1");
                }
                if (entry.contains("__LAST_FRAME__")) {
                    entry = entry.replace("__LAST_FRAME__", "1");
                }
                if (entry.contains("_SCENE_")) entry = entry.replace("_SCENE_", (orientation == 0 ? 1 : 4) + "");
                if (entry.contains("__SCENE__")) entry = entry.replace("__SCENE__", (orientation == 0 ? 1 : 4) + "");

                if (entry.contains("_TYPE_")) {
                    entry = entry.replace("_TYPE_", eventType + "");
                }
                if (entry.contains("__TYPE__")) {
                    entry = entry.replace("__TYPE__", "" + eventType);
                }
                if (entry.contains("_BEHAVIOR_")) {
                    entry = entry.replace("_BEHAVIOR_", (PLAY_MODE == 0 ? 1 : 2) + "");
                }
                if (entry.contains("__BEHAVIOR__")) {
                    entry = entry.replace("__BEHAVIOR__", (PLAY_MODE == 0 ? 1 : 2) + "");
                }
                if (entry.contains("_STATUS_")) {
                    entry = entry.replace("_STATUS_", "0");
                }
                if (entry.contains("__STATUS__")) {
                    entry = entry.replace("__STATUS__", "0");
                }

                // The percent-encoded double-percent markers are filled only for URLs that contain
                // this log path.
                if (entry.contains("als.baidu.com/clog/glog")) {
                    if (entry.contains("%25%25area%25%25")) {
                        // 广告区域
                        entry = entry.replace("%25%25area%25%25", "hot");
                    }
                    // The current time is capped at the duration, so a playedSeconds of 16 on a 15
                    // s video is sent as 15.
                    if (entry.contains("%25%25cur_time%25%25")) {
                        // 播放到当前的秒数(单位:s)
                        entry = entry.replace("%25%25cur_time%25%25", "" + (playedSeconds >= videoDurationSeconds ? videoDurationSeconds : playedSeconds));
                    }
                    if (entry.contains("%25%25origin_time%25%25")) {
                        long curTimeMillis = System.currentTimeMillis();
                        // origin_time is the current time in milliseconds since the epoch, taken
                        // each time a URL is built.
                        entry = entry.replace("%25%25origin_time%25%25", curTimeMillis + "");
                    }
                    if (entry.contains("%25%25play_mode%25%25")) {
                        entry = entry.replace("%25%25play_mode%25%25", PLAY_MODE + "");
                    }
                    if (entry.contains("%25%25start_time%25%25")) {
                        entry = entry.replace("%25%25start_time%25%25", 0 + "");
                    }
                }
                outputArray.put(entry);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return outputArray;
    }

    /**
     * Looks up tracking URLs for one event in the ad's click-URL list and stops silently when the
     * ad or that list is missing or empty. Only the first entry whose tracking_event matches is
     * used. Type 6 ads also get an extra event-report URL for start, close and skip. The URLs then
     * go through replaceMacros, decoding and host replacement, and each one is sent as an
     * asynchronous GET.
     */
    public void doVideoMonitor(int adURLType, int adDataSource) {
        if (this.ad == null) {
            return;
        }

        JSONArray tracking = this.ad.getClickUrls();

        if ((tracking == null) || (tracking.length() == 0)) {
            return;
        }
        Logger.log("doVideoMonitor:  --------------------------" + adURLType);
        JSONArray filteredUrls = null;
        try {
            // 查找对应事件的监控URL
            for (int idx = 0; idx < tracking.length(); idx++) {
                // getJSONObject throws for a non-object entry, which ends the whole call inside
                // the catch with nothing sent.
                JSONObject entry = tracking.getJSONObject(idx);
                boolean matched = false;

                // Each internal code corresponds to exactly one tracking_event value; any other
                // code leaves matched false on every entry.
                switch (adURLType) {
                    case VIDEO_MONITOR_CLOSE_VIDEO:
                        matched = (entry.optInt("tracking_event") == 10);
                        break;
                    case VIDEO_MONITOR_CLOSE:
                        matched = (entry.optInt("tracking_event") == 102001);
                        break;
                    case VIDEO_MONITOR_CLICK:
                        matched = (entry.optInt("tracking_event") == 102002);
                        break;
                    case VIDEO_MONITOR_SKIP:
                        matched = (entry.optInt("tracking_event") == 102003);
                        break;
                    case VIDEO_MONITOR_LOAD_SUCCESS:
                        matched = (entry.optInt("tracking_event") == 101101);
                        break;
                    case VIDEO_MONITOR_STARTLIVE:
                        matched = (entry.optInt("tracking_event") == 101000);
                        break;
                    case VIDEO_MONITOR_NORMAL_END:
                        matched = (entry.optInt("tracking_event") == 101002);
                        break;
                    case VIDEO_MONITOR_SHOW:
                        matched = (entry.optInt("tracking_event") == 1);
                        break;
                    case VIDEO_MONITOR_PLAY_HALF:
                        matched = (entry.optInt("tracking_event") == 101004);
                        break;
                    case VIDEO_MONITOR_FULL_SCREEN:
                        matched = (entry.optInt("tracking_event") == 101001);
                        break;
                    case VIDEO_MONITOR_START_CARD_CLICK:
                        matched = (entry.optInt("tracking_event") == 101003);
                        break;
                    case VIDEO_MONITOR_VOICE_ON2:
                        matched = (entry.optInt("tracking_event") == 101006);
                        break;
                    case VIDEO_MONITOR_VOICE_OFF2:
                        matched = (entry.optInt("tracking_event") == 101005);
                        break;
                    case VIDEO_MONITOR_AD_REPLAY:
                        matched = (entry.optInt("tracking_event") == 101007);
                        break;
                    case VIDEO_MONITOR_AD_PAUSE:
                        matched = (entry.optInt("tracking_event") == 101008);
                        break;
                    case VIDEO_MONITOR_AD_EXIT_FULLSCREEN:
                        matched = (entry.optInt("tracking_event") == 101009);
                        break;
                    case VIDEO_MONITOR_AD_UPSCROLL:
                        matched = (entry.optInt("tracking_event") == 101010);
                        break;
                    case VIDEO_MONITOR_AD_DOWNSCROLL:
                        matched = (entry.optInt("tracking_event") == 101011);
                        break;
                    case VIDEO_MONITOR_AD_RESUME:
                        matched = (entry.optInt("tracking_event") == 101013);
                        break;
                    case VIDEO_MONITOR_VOLUE_ON:
                        matched = (entry.optInt("tracking_event") == 888);
                        break;
                    case VIDEO_MONITOR_VOLUE_OFF:
                        matched = (entry.optInt("tracking_event") == 999);
                        break;
                    case VIDEO_MONITOR_PLAY_ERROR:
                        matched = (entry.optInt("tracking_event") == 11);
                        break;
                    case VIDEO_MONITOR_REWARD_SUCCESS:
                        matched = (entry.optInt("tracking_event") == 8);
                        break;
                }
                // The first matching entry wins, and later entries with the same event are
                // ignored.
                if (matched) {
                    filteredUrls = entry.optJSONArray("tracking_url");
                    break;
                }
            }
            // With no match the list starts empty, so only the type 6 event report can still be
            // sent.
            if (filteredUrls == null) {
                filteredUrls = new JSONArray();
            }

            if (((adURLType == VIDEO_MONITOR_STARTLIVE) || (adURLType == VIDEO_MONITOR_CLOSE) || (adURLType == VIDEO_MONITOR_SKIP)) && (this.ad.getType() == 6)) {

                int width = DeviceInfo2.getDisplayMetrics3(this).widthPixels;

                int height = DeviceInfo2.getDisplayMetrics3(this).heightPixels;

                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

                // A first element of 1 marks the identifier as the kind that is passed through
                // formatImei before being added to the query.
                Pair deviceId = DeviceInfo2.getDeviceIdWithType(this);
                String extraId = (String) deviceId.second;
                if ((Integer) deviceId.first == 1) {
                    extraId = ImeiUtil.formatImei(extraId);
                }

                // 开始播放为4,跳过为5,关闭为6
                int reportEventType = 6;
                // Start maps to event_type 4 and skip to 5; close keeps the default of 6.
                if (adURLType == VIDEO_MONITOR_STARTLIVE) {
                    reportEventType = 4;
                } else if (adURLType == VIDEO_MONITOR_SKIP) {
                    reportEventType = 5;
                }
                // For close and skip the played time is the duration minus the remaining
                // countdown, so 15 - 9 gives 6; start reports omit that parameter.
                filteredUrls.put(com.oblevel.browser.ServerConfig.url("snssdk") + "/api/ad/union/event_report/?event_type=" + reportEventType + "&app_version=" + info.versionName + "&os_version=" + DeviceInfo2.getVersionJson(Build.VERSION.RELEASE) + "&mac=" + DeviceInfo2.getMacAddress2(this) + "&width=" +
                        width + "&height=" + height + "&imei=" + (extraId == null ? "" : extraId) + "&openudid=" + AdUtil.getOpenUdid(this) + "&nt=" + DeviceInfo2.getNetworkState(this) + "&display_density=" + AdUtil.getDensityName(this) + (adURLType == VIDEO_MONITOR_STARTLIVE ? "" : "&video_play_time=" + (videoDurationSeconds - remainingSeconds)));


            }

            // The adDataSource argument fills the type placeholder; every caller in this class
            // passes 1.
            filteredUrls = replaceMacros(filteredUrls, adDataSource);

            for (int idx = 0; idx < filteredUrls.length(); idx++) {
                String track = filteredUrls.optString(idx);

                // Each URL is decoded if encoded, its host placeholders are replaced, and it is
                // then sent asynchronously, so reporting never blocks the UI thread.
                AdUtil.httpGetAsync(this, AdUtil.replaceHostMacros(this, AdUtil.decodeUrlIfEncoded(track)), true);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Returns the last recorded touch-down and touch-up coordinates as JSON with string values, or
     * an empty string if building it fails.
     */
    public String getAbsoluteCoord() {
        JSONObject coordsJson = new JSONObject();
        String absCoordStr = "";
        try {
            coordsJson.put("down_x", String.valueOf(this.downX));
            coordsJson.put("down_y", String.valueOf(this.downY));
            coordsJson.put("up_x", String.valueOf(this.upX));
            coordsJson.put("up_y", String.valueOf(this.upY));
            absCoordStr = coordsJson.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return absCoordStr;
    }

    /**
     * Scales the coordinates to a range of 0 to 1000 over the target view's size, so downX 540 on
     * a 1080 px wide view becomes 500. A zero width or height gives an infinite factor, and Java
     * casts the resulting infinity to Integer.MAX_VALUE.
     */
    public String getRelativeCoord(View target) {
        JSONObject coordsJson = new JSONObject();
        String relCoordStr = "";
        try {
            double widthDiv = 1000.0D / target.getWidth();
            double heightDiv = 1000.0D / target.getHeight();

            coordsJson.put("down_x", String.valueOf((int) (this.downX * widthDiv)));
            coordsJson.put("down_y", String.valueOf((int) (this.downY * heightDiv)));
            coordsJson.put("up_x", String.valueOf((int) (this.upX * widthDiv)));
            coordsJson.put("up_y", String.valueOf((int) (this.upY * heightDiv)));

            relCoordStr = coordsJson.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return relCoordStr;
    }

    /**
     * Called from onPause. It sets paused before any check so that onAdResumeByUser knows a resume
     * is due, pauses the video and both timers while playing, and saves the position for a later
     * reload. It also closes any confirmation popup and shows the cover.
     */
    public void onAdPauseByUser() {
        this.paused = true;
        if (this.videoView == null) {
            return;
        }

        // 暂停video
        if (this.videoView.isPlaying()) {
            // The timers are paused only together with a playing video, so timers that were
            // already paused by the dialog keep their earlier pause timestamps.
            this.videoView.pause();

            if (this.countdownTask != null) {
                this.countdownTask.pause();
            }
            if (this.percentTask != null) {
                this.percentTask.pause();
            }
        }
        // 暂存播放位置
        this.ad.getCoreAd().savedPosition = this.videoView.getCurrentPosition();
        // The popup is dismissed and the window undimmed; on return, the video stays paused only
        // if the dialog had paused it, since onAdResumeByUser restarts playback.
        if ((this.dialogWindow != null) && (this.dialogWindow.isShowing())) {
            this.dialogWindow.dismiss();
            this.dialogWindow = null;
            AdUtil.undimWindow(this);
        }
        this.backgroundImage.setVisibility(View.VISIBLE);

    }

    public void onAdResumeByUser() {
        // The "keyguard" service name gives the KeyguardManager; while the lock screen still
        // restricts input, nothing resumes and paused stays true for the next onResume.
        boolean locked = ((KeyguardManager) getApplicationContext().getSystemService("keyguard")).inKeyguardRestrictedInputMode();

        if ((this.paused) && (!locked)) {
            this.paused = false;
            // After exit there is nothing to play, so only the cover image is shown again.
            if ((this.videoView == null) || (this.exited)) {
                if (this.exited) {
                    this.backgroundImage.setVisibility(View.VISIBLE);
                }
                return;
            }
            // A position of 0 means the player has no progress, so the file is loaded again and
            // seeked to the saved position, and onSeekComplete2 then restarts the timers.
            if (this.videoView.getCurrentPosition() == 0) {
                File file = null;
                if (this.ad.getAdId() != null) {
                    file = new File(this.ad.getAdId());
                }
                if ((file != null) && (file.exists())) {
                    this.videoView.setVideoPath(this.ad.getAdId());

                    this.videoView.requestFocus();
                    this.videoView.seekTo(this.ad.getCoreAd().savedPosition);
                } else {
                    RewardVideoManager.getInstance().notifyAdFailed("video is not onReady");
                    finish();
                }
            } else {
                // In the normal case the video is restarted directly, each paused timer is resumed
                // and a resume report is sent.
                this.videoView.start();
                if (this.countdownTask.paused) {
                    this.countdownTask.resume();
                }
                if (this.percentTask.paused) {
                    this.percentTask.resume();
                }
                // 恢复播放
                doVideoMonitor(VIDEO_MONITOR_AD_RESUME, 1);
            }
        }
    }

    /**
     * Reports close and cleans up before releasing the manager, then restores the music volume
     * that was saved at creation or when the sound was first muted.
     */
    @Override
    public void onDestroy() {
        try {
            onDestroyAd();
            // The manager is released only after onDestroyAd, which still needs the manager
            // instance to send the dismiss notification.
            RewardVideoManager.release();
            try {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // A negative saved value is replaced by a third of the maximum, so a maximum of 15
                // restores level 5.
                if (this.savedVolume < 0) {
                    this.savedVolume = (max / 3);
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Cancels every pending handler task first, so no timer or end-card task runs against views
     * that are being removed. It then reports close, tells the manager the ad was dismissed, stops
     * playback, clears the layout and deletes the local video file, so the same ad cannot be
     * played again from it.
     */
    public void onDestroyAd() {
        this.handler.removeCallbacksAndMessages(null);
        doVideoMonitor(VIDEO_MONITOR_CLOSE, 1);
        RewardVideoManager.getInstance().notifyAdDismiss();
        if (this.videoView != null) {
            if (this.videoView.isPlaying()) {
                this.videoView.pause();
            }
            this.videoView.stopPlayback();
        }
        if (this.rootLayout != null) {
            this.rootLayout.removeAllViews();
        }
        if ((this.ad != null) && (AdUtil.isNotBlank(this.ad.getAdId()))) {

            File f = new File(this.ad.getAdId());
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Key code 4 is the back key; it is consumed until exited is set by completion or by closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == 4) && (!this.exited)) {
            Logger.log("RewardVideo palying!!");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The exception guard ensures super.onPause() is always reached, as Android requires.
     */
    @Override
    public void onPause() {
        try {
            onAdPauseByUser();
        } catch (Exception e) {
            Logger.logException(e);
        }

        super.onPause();
    }

    /**
     * Only calls the parent; no playback state is restored here.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The exception guard ensures super.onResume() is always reached, as onPause does.
     */
    @Override
    public void onResume() {
        try {
            onAdResumeByUser();
        } catch (Exception e) {
            Logger.logException(e);
        }

        super.onResume();
    }

    /**
     * Only calls the parent; the playback position is kept on the core ad object instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 1 is the portrait orientation constant, so the screen is locked to portrait and isLandscape
     * stays false.
     */
    public void setRequestedOrientation() {

        setRequestedOrientation(1);
        this.isLandscape = false;
    }

    /**
     * Slides the view up into place from 90 dp below over 700 ms; fillAfter keeps it at its final
     * position when the animation ends.
     */
    public void startAnimation(View view, float density) {
        view.clearAnimation();
        Animation anim = new TranslateAnimation(0.0F, 0.0F, (int) (90 * density), 0.0F);
        anim.setDuration(700L);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /**
     * The reverse of startAnimation: it moves the view 90 dp down over 700 ms and keeps it there.
     */
    public void startAnimation2(View view, float density) {
        view.clearAnimation();
        Animation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, (int) (90 * density));
        anim.setDuration(700L);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /**
     * Callback for the close-confirmation dialog: onExit leaves without the reward.
     */
    public interface ExitDialogListener {

        void onExit();

        // 继续播放
        void onContinue();
    }

    /**
     * Runs once per percent of the video, from 0 to 100, firing the show URLs whose checkpoint
     * matches the current percent and sending the halfway report at 50.
     */
    public class PercentMonitorTask
            implements Runnable {
        public boolean paused = false;

        /**
         * Waits only for what remained of the interval when paused. With a 150 ms interval, a tick
         * at 1000 and a pause at 1100, it waits 50 ms and moves percentTickAt to now minus 100, so
         * a second pause measures from the same start.
         */
        public void resume() {

            this.paused = false;
            long adjustedInterval = RewardVideoActivity.this.percentIntervalMillis - (RewardVideoActivity.this.percentPausedAt - RewardVideoActivity.this.percentTickAt);

            long delay = adjustedInterval <= 0L ? 0L : adjustedInterval;
            RewardVideoActivity.this.percentTickAt = System.currentTimeMillis() - (RewardVideoActivity.this.percentIntervalMillis - delay);
            RewardVideoActivity.this.handler.postDelayed(this, delay);
        }

        @Override
        public void run() {
            // A snapshot of the percent for this run; the field is advanced only after the
            // checkpoints and the halfway check.
            int i = percentProgress;

            try {
                JSONArray remainingShowUrls = ad.getShowUrls();
                JSONArray newShowUrls = new JSONArray();
                for (int j = 0; (remainingShowUrls != null) && (j < remainingShowUrls.length()); j++) {
                    JSONObject entry = remainingShowUrls.getJSONObject(j);

                    // A checkpoint matches when checkpoint * 100, rounded to a whole percent, equals
                    // the progress. For example, 0.25 matches progress 25. Matched entries are
                    // dropped from the ad's list, so each fires at most once even if the task is
                    // restarted.
                    double progress = AdUtil.roundTwoDecimals(entry.optDouble("checkpoint"));
                    // 到达当前百分比
                    if (Math.round(progress * 100) == i) {
                        // A matched entry with no urls array is still dropped without sending
                        // anything.
                        JSONArray urls = entry.optJSONArray("urls");
                        Logger.log("doVideoPercentMonitor:  --------------------------" + i);

                        for (int k = 0; (urls != null) && (k < urls.length()); k++) {
                            AdUtil.httpGetAsync(RewardVideoActivity.this, AdUtil.decodeUrlIfEncoded(urls.optString(k)), true);
                        }
                    } else {
                        newShowUrls.put(entry);
                    }
                }
                // The ad keeps only unmatched entries.
                ad.setShowUrls(newShowUrls);
            } catch (Exception e) {
                Logger.logException(e);
            }
            // 播放总时长一半
            if (percentProgress == 50) {
                // 播放过半
                doVideoMonitor(VIDEO_MONITOR_PLAY_HALF, 1);
            }

            // A run at 50 advances the counter to 51, so the halfway report is sent once per pass.
            i++;
            percentProgress = i;
            // Clears any duplicate post, for example one queued by resume while a run was already
            // pending, so only one chain continues.
            handler.removeCallbacks(this);
            // After the run for 100 nothing more is scheduled, so the task runs 101 times in
            // total.
            if (i <= 100) {
                handler.postDelayed(this, percentIntervalMillis);
                percentTickAt = System.currentTimeMillis();
            }

        }

        /**
         * Stores the pause time that resume needs and removes the pending run.
         */
        public void pause() {
            this.paused = true;

            RewardVideoActivity.this.percentPausedAt = System.currentTimeMillis();

            RewardVideoActivity.this.handler.removeCallbacks(this);
        }
    }

    /**
     * Counts down one second per run and updates the badge, stopping when it reaches 0.
     */
    public class CountdownTask
            implements Runnable {
        public boolean paused = false;

        @Override
        public void run() {

            // With a 15 s video, the first run sets remaining to 14 and played to 15 - 14 + 1 = 2.
            RewardVideoActivity.this.remainingSeconds -= 1;

            // 已播秒数
            RewardVideoActivity.this.playedSeconds = (RewardVideoActivity.this.videoDurationSeconds - RewardVideoActivity.this.remainingSeconds + 1);
            RewardVideoActivity.this.countdownView.setText(RewardVideoActivity.this.remainingSeconds + "秒");

            int remainingCount = RewardVideoActivity.this.remainingSeconds;
            RewardVideoActivity.this.handler.removeCallbacks(this);
            // At 0 nothing is scheduled, so pause and resume calls from other paths must check
            // remainingSeconds.
            if (remainingCount > 0) {
                RewardVideoActivity.this.handler.postDelayed(this, 1000L);
                RewardVideoActivity.this.countdownTickAt = System.currentTimeMillis();
            }
        }

        /**
         * Stores the pause time for resume and removes the pending tick.
         */
        public void pause() {
            this.paused = true;

            RewardVideoActivity.this.countdownPausedAt = System.currentTimeMillis();

            RewardVideoActivity.this.handler.removeCallbacks(this);
        }

        /**
         * Waits out the rest of the interrupted second: a tick at 2000 and a pause at 2300 give a
         * 700 ms wait, with countdownTickAt moved back 300 ms from now.
         */
        public void resume() {
            this.paused = false;
            long adjustedInterval = 1000L - (countdownPausedAt - countdownTickAt);
            adjustedInterval = (adjustedInterval <= 0L) ? 0 : adjustedInterval;
            countdownTickAt = System.currentTimeMillis() - (1000L - adjustedInterval);
            handler.postDelayed(this, adjustedInterval);
        }
    }
}
