/*
 * Plays a native ad's video in a frame stacking a texture, a cover image, play and mute buttons
 * and an end card, and reports playback events to the ad response. setVideoSource takes the
 * response, resets the player and posts playerSetupTask, which retries every 200 ms until the
 * surface exists and then prepares a MediaPlayer over the local file. playVideo starts a prepared
 * player or sets pendingPlay so preparedListener starts it. Completion, errors, lost focus and
 * surface teardown all call releasePlayer, which restores the idle UI from playState; each started
 * player is registered with MediaPlayerRegistry alongside a VideoPauseCallback.
 */
package com.fenvezo.union;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.fenvezo.union.util.DeviceInfo2;
import com.fenvezo.union.util.Logger;
import com.fenvezo.union.util.MediaPlayerRegistry;
import com.fenvezo.union.util.Utility;

import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class NativeVideoView extends FrameLayout {

    /**
     * Shared by textureView and coverView, so updateLayout gives the video and its cover the same
     * size and gravity.
     */
    public FrameLayout.LayoutParams textureLayoutParams;
    public TextureView textureView;
    public ImageView coverView;
    public ImageView playButton;
    public ImageView voiceButton;
    public Bitmap voiceOnBitmap;
    public Bitmap voiceOffBitmap;
    public RelativeLayout endCardLayout;
    public TextView actionText;

    public NativeVideoResponse videoResponse;

    public Bitmap coverBitmap;
    public String localVideoPath;
    public String videoUrl;
    public String imageUrl;

    /**
     * Copied from the response in setVideoSource and passed along in every end-of-play report.
     */
    public boolean autoPlay=false;
    // 1: not started, 2: paused, 3: playback finished
    public int playState=1;

    /**
     * Whole seconds, not milliseconds: where the next end-of-play report starts; reset to 0 on
     * prepare and release, moved forward on pause.
     */
    public int playPosition = 0;

    /**
     * Last measured size; onLayout compares against it so updateLayout runs only when the size
     * changes.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * Set true in init when the surface listener is attached and cleared once the surface becomes
     * available, so playerSetupTask creates a player only after that callback has run.
     */
    public AtomicBoolean surfaceListenerBound = new AtomicBoolean(false);
    public Surface surface;
    public MediaPlayer mediaPlayer;

    /**
     * A play request made before preparation finished; preparedListener consumes it, while
     * pauseVideo and releasePlayer drop it.
     */
    public boolean pendingPlay = false;

    public Handler handler = new Handler(Looper.getMainLooper());
	
	 public boolean voiceOn = false;
    /**
     * Applied to both channels when sound is on; muted means 0 on both.
     */
    public float volume = 1.0f;

    /**
     * Starts true until the view is attached; RefreshTask reposts setup only while this is false.
     */
    public boolean detached = true;
    public boolean prepared = false;

    /**
     * Reports the play from playPosition to the full duration, marks the response's playType as 3
     * so the following releasePlayer shows the end card instead of the play button, then releases
     * and reposts setup so a replay finds a prepared player.
     */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if(videoResponse != null){
                Logger.info("Mediaplayer----------------onCompletion");
                videoResponse.sendVideoPlayEndMonitors(playState,autoPlay,playPosition,videoResponse.getVideoDuration());
                videoResponse.sendPlayCompleteMonitors();
                videoResponse.getActionListener().onVideoPlayComplete();
                videoResponse.playType = 3;
            }
            releasePlayer();

            if(handler != null) {
                handler.removeCallbacks(playerSetupTask);
                handler.post(playerSetupTask);
            }
        }
    };

    /**
     * Fills in the response's duration in seconds from the player when it had none, e.g. 15400 ms
     * gives 15, then starts playback only if playVideo asked for it before preparation ended.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            Logger.debug("MediaPlayer.OnPreparedListener onPreparedListener---onPrepared");
            prepared = true;
            if(null != videoResponse && videoResponse.getVideoDuration() <= 0 && null != NativeVideoView.this.mediaPlayer) {
                videoResponse.videoDuration = NativeVideoView.this.mediaPlayer.getDuration() / 1000;
            }

            if(videoResponse != null){
                videoResponse.getActionListener().onVideoReadyPlay();
            }
            playPosition = 0;
            if (null != NativeVideoView.this.mediaPlayer && pendingPlay) {
                pendingPlay = false;
                NativeVideoView.this.mediaPlayer.start();
                // Registration lets MediaPlayerRegistry reach this player together with a
                // VideoPauseCallback for this view.
                MediaPlayerRegistry.getInstance().register(NativeVideoView.this.mediaPlayer, new VideoPauseCallback(NativeVideoView.this));
            }
        }
    };

    public MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        // Only the first rendered frame is handled: the cover and end card hide, the mute button
        // shows and start is reported; returning false leaves every info event otherwise
        // unhandled.
        public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
            Logger.info("MediaPlayer.OnInfoListener----onInfo: i: " + i);

            switch(i){
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (coverView != null) {
                        coverView.setVisibility(INVISIBLE);
                    }
                    if(voiceButton != null){
                        voiceButton.setVisibility(VISIBLE);
                    }
                    if(endCardLayout != null){
                        endCardLayout.setVisibility(INVISIBLE);
                    }
                    if(videoResponse != null){
                        videoResponse.getActionListener().onVideoStartPlay();
                        videoResponse.sendStartPlayMonitors();
                    }

                    break;
            }
            return false;
        }
    };

    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            if(videoResponse != null){
                // The two error codes are joined by a dash, e.g. 1 and -1004 give
                // "MediaPlayer--onError: 1--1004".
                videoResponse.getActionListener().onVideoError("MediaPlayer--onError: " + i + "-" + i1);
            }
            // Returning true keeps MediaPlayer from calling the completion listener, so an error is
            // not reported as a finished play. The player is released and a new setup scheduled.
            releasePlayer();
            if(handler != null) {
                handler.removeCallbacks(playerSetupTask);
                handler.post(playerSetupTask);
            }
            return true;
        }
    };

    /**
     * Tears down the player, resets per-playback state and restores the idle UI from playType:
     * with a local file, 3 hides the play button and shows the end card, any other value shows the
     * play button; with no local file the play button stays hidden. Exceptions are logged, not
     * thrown, since player callbacks and the surface listener call it.
     */
    public final void releasePlayer() {
        try {
            // Unregistered before release so the registry no longer pairs this player with the
            // view's pause callback.
            MediaPlayerRegistry.getInstance().unregister(mediaPlayer);
            if(mediaPlayer != null) {
                try {
                    // stop throws IllegalStateException in some player states, for instance before
                    // preparation; catching it here still lets release run.
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    Logger.logException(e);
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }

            playPosition = 0;
            pendingPlay = false;
            prepared = false;
            // With no response the state falls back to 1, not started.
            playState = videoResponse != null ? videoResponse.playType : 1;

            if(coverView != null){
                coverView.setVisibility(VISIBLE);
            }
            if(playButton != null){
                if(Utility.isNotBlank(localVideoPath)){
                    if(playState == 3) {
                        playButton.setVisibility(INVISIBLE);
                        showEndCard();
                    }else {
                        playButton.setVisibility(VISIBLE);
                    }
                }else{
                    playButton.setVisibility(INVISIBLE);
                }
            }
            if(voiceButton != null){
                voiceButton.setVisibility(INVISIBLE);
            }
        }catch(Exception e){
            Logger.logException(e);
        }
    }

    /**
     * Hides the play button and end card and takes sound from userInput; every caller here passes
     * the current voiceOn, so the mute state carries over. Before preparation the start is
     * deferred through pendingPlay; once prepared, an idle player starts at once and is
     * registered.
     */
    public void playVideo(boolean userInput) {

        if(this.playButton != null){
            this.playButton.setVisibility(INVISIBLE);
        }

        if(this.endCardLayout != null){
            this.endCardLayout.setVisibility(INVISIBLE);
        }

        this.voiceOn = userInput;
        if(voiceButton != null){
            voiceButton.setImageBitmap(userInput ? voiceOnBitmap : voiceOffBitmap);
        }

        if (!this.prepared) {
            this.pendingPlay = true;
            Logger.debug("playVideo------is not Prepared");
        }else if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.start();
            MediaPlayerRegistry.getInstance().register(this.mediaPlayer, new VideoPauseCallback(this));
        }
    }

    /**
     * A null response or one without a cover bitmap is ignored and the current source stays.
     * Otherwise the response is linked back to this view, its paths and flags copied, any earlier
     * player reset, the layout refitted to the new cover and setup posted; autoplay starts unless
     * the response already finished (playType 3).
     */
    public void setVideoSource(NativeVideoResponse videoRes) {
        if (videoRes == null) {
            return;
        }
        Bitmap bitmap = videoRes.bitmap;
        if (bitmap == null) {
            return;
        }
        coverBitmap = bitmap;

        videoResponse = videoRes;
        this.videoResponse.videoView = this;

        localVideoPath = videoResponse.localVideoPath;
        videoUrl = videoResponse.getVideoUrl();
        imageUrl = videoResponse.getImg_url();

        if (coverView != null) {
            coverView.setImageBitmap(coverBitmap);
        }

        this.voiceOn = videoResponse.isVideoVoiceOn();

        this.autoPlay = videoResponse.isAutoPlay();

        // Releasing first also resets prepared, so the setup task posted below builds a player for
        // the new file.
        releasePlayer();

        updateLayout();

        if(handler != null) {
            handler.removeCallbacks(playerSetupTask);
            handler.post(playerSetupTask);
        }

        //是否需要自动播放
        if(autoPlay && videoResponse.playType != 3){
            playVideo(voiceOn);
        }
    }

    public NativeVideoView(Context context) {
        super(context);
        init(context);
    }

    public NativeVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NativeVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Adds children in drawing order: texture, cover above it, play button, mute button, then the
     * end card, which showEndCard adds and init hides at once. Sizes are dp scaled by density,
     * e.g. 35 dp at density 3 gives 105 px.
     */
    public final void init(Context context){
        DisplayMetrics dm = DeviceInfo2.getDisplayMetrics3(context);
        float density = dm.density;

        this.textureView = new TextureView(context);
        this.coverView = new ImageView(context);
        this.playButton = new ImageView(context);

        Bitmap playIcon = Utility.loadResourceBitmap("play_video" + ".png");
        this.playButton.setImageBitmap(playIcon);
        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams((int)(35 * density),(int)(35 * density));
        buttonLayoutParams.gravity = Gravity.CENTER;
        this.playButton.setLayoutParams(buttonLayoutParams);

        this.playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(voiceOn);
            }
        });

        this.addView(this.textureView);
        this.addView(this.coverView);
        this.addView(this.playButton);

        //是否显示静音按钮
        final FrameLayout.LayoutParams voiceParams = new FrameLayout.LayoutParams((int)(41.0f * density),(int)(28.5 * density));
        voiceButton = new ImageView(context);
        voiceOnBitmap = Utility.loadResourceBitmap("list_voice_on" + ".png");
        voiceOffBitmap = Utility.loadResourceBitmap("list_voice_off" + ".png");

        voiceButton.setImageBitmap(voiceOn ? voiceOnBitmap : voiceOffBitmap);
        int voicePadding = (int) (8 * density);
        // Right padding is doubled, e.g. 8 dp at density 2 gives 16 px on three sides and 32 px on
        // the right.
        voiceButton.setPadding(voicePadding,voicePadding,voicePadding * 2,voicePadding);
        voiceParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        voiceButton.setLayoutParams(voiceParams);

        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon flips before setVoiceOn so it shows the state being switched to.
                voiceButton.setImageBitmap(voiceOn ? voiceOffBitmap : voiceOnBitmap);
                setVoiceOn(!voiceOn);
            }
        });

        this.addView(voiceButton);

        voiceButton.setVisibility(INVISIBLE);

        //是否展示插卡按钮
        showEndCard();
        endCardLayout.setVisibility(INVISIBLE);


        // WRAP_CONTENT only until updateLayout sets an exact size fitted to the cover.
        textureLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textureLayoutParams.gravity = Gravity.CENTER;
        this.textureView.setLayoutParams(textureLayoutParams);
        this.coverView.setLayoutParams(textureLayoutParams);
        this.coverView.setAdjustViewBounds(true);

        setClickable(true);

        // getAndSet binds the listener once and marks the surface as not yet available for
        // playerSetupTask.
        if (!surfaceListenerBound.getAndSet(true)) {
            textureView.setSurfaceTextureListener(surfaceListener);
        }
    }

    /**
     * Builds the end card on first use, re-adds it when it has no parent, refreshes the action
     * label (one text for app ads, another otherwise) and shows it. Replay goes through playVideo;
     * the action button forwards the click to the response.
     */
    public final void showEndCard(){
        if(endCardLayout == null){

            DisplayMetrics dm = DeviceInfo2.getDisplayMetrics3(getContext());
            float density = dm.density;

            endCardLayout = new RelativeLayout(getContext());
            FrameLayout.LayoutParams cardLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            endCardLayout.setLayoutParams(cardLayoutParams);
            // Black at alpha 0x70, roughly 44% opaque, dimming the frame behind the card.
            endCardLayout.setBackgroundColor(Color.parseColor("#70000000"));

            RelativeLayout actionLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams actionLayoutParams = new RelativeLayout.LayoutParams((int)(81.5 * density),(int)(27 * density));
            actionLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            actionLayout.setLayoutParams(actionLayoutParams);

            Bitmap btnBackBitmap = Utility.loadResourceBitmap("list_video_btnback" + ".png");
            actionLayout.setBackground(new BitmapDrawable(this.getContext().getResources(),btnBackBitmap));

            actionText = new TextView(getContext());
            actionText.setSingleLine();
            actionText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

            String text = "查看详情";
            if(videoResponse!=null){
                text = videoResponse.isAppAd() ? "立即下载" : "查看详情";
            }
            actionText.setText(text);
            // Size is given in pixels computed from dp, so 15 dp at density 2 gives 30 px.
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(15 * density));
            actionText.setTextColor(Color.parseColor("#F4F5F5"));

            RelativeLayout.LayoutParams actionTextLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            actionLayout.addView(actionText, actionTextLayoutParams);

            endCardLayout.addView(actionLayout);

            LinearLayout replayLinearLayout = new LinearLayout(getContext());
            replayLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams replayLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            replayLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            replayLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            replayLinearLayout.setLayoutParams(replayLayoutParams);

            int replayPadding = (int) (8 * density);

            replayLinearLayout.setPadding(replayPadding,replayPadding,replayPadding,replayPadding);
            replayLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

            ImageView replayIcon = new ImageView(getContext());
            Bitmap replayBitmap = Utility.loadResourceBitmap("list_replay" + ".png");
            replayIcon.setImageBitmap(replayBitmap);
            LinearLayout.LayoutParams replayIconLayoutParams = new LinearLayout.LayoutParams((int)(12 * density),(int)(12.5 * density));
            replayIcon.setLayoutParams(replayIconLayoutParams);
            replayIconLayoutParams.setMargins(0,0,replayPadding,0);

            replayLinearLayout.addView(replayIcon);

            TextView replayText = new TextView(getContext());
            replayText.setSingleLine();
            replayText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            replayText.setText("重播");
            replayText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(14 * density));
            replayText.setTextColor(Color.parseColor("#CACACA"));

            replayLinearLayout.addView(replayText);

            endCardLayout.addView(replayLinearLayout);

            replayLinearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    playVideo(voiceOn);
                }
            });

            actionLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(videoResponse != null){
                        videoResponse.setAdClick(getContext(),view);
                    }
                }
            });
        }

        // Adding only when parentless keeps repeated calls from inserting the card twice.
        if(endCardLayout.getParent() == null) {
            this.addView(endCardLayout);
        }

        // The label is refreshed on every call because the card may have been built before any
        // response was set.
        if(actionText!=null){
            String text = "查看详情";
            if(videoResponse!=null){
                text = videoResponse.isAppAd() ? "立即下载" : "查看详情";
            }
            actionText.setText(text);
        }

        endCardLayout.setVisibility(VISIBLE);

    }

    public TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        // Wraps the new texture in a Surface and clears surfaceListenerBound so playerSetupTask
        // may now build a player.
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            surface = new Surface(surfaceTexture);
            surfaceListenerBound.set(false);
        }

        // Reports any play past playPosition, releases the player and then the Surface, and
        // returns true so the SurfaceTexture is released as well; no new setup is posted here.
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

            // Held locally so the Surface is released even if the teardown above throws.
            Surface destroyedSurface = surface;
            try{
                surface = null;
                if (null != mediaPlayer) {
                    // Converted to seconds to match playPosition before comparing.
                    int currentPosition = mediaPlayer.getCurrentPosition()/1000;
                    if(currentPosition > playPosition){
                        videoResponse.sendVideoPlayEndMonitors(playState,autoPlay,playPosition,currentPosition);
                    }
                }

                releasePlayer();
            }catch(Exception e){
                Logger.logException(e);
            }
            if (destroyedSurface != null) {
                destroyedSurface.release();
            }
            return true;
        }

        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        }

        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    /**
     * Acts only while unprepared and with a local file path. Without a surface it reschedules
     * itself every 200 ms, e.g. a surface arriving 500 ms after the first run is found on the
     * third retry at 600 ms. An existing player is left alone, so repeated posts never create a
     * second one.
     */
    public Runnable playerSetupTask = new Runnable() {
        @Override
        public void run() {
            if (!prepared && Utility.isNotBlank(localVideoPath)) {
                // wait for the surface before creating the player
                if (surface == null && handler != null) {
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 200);
                } else if (surface != null && !surfaceListenerBound.get() && mediaPlayer == null) {
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(Utility.isNotBlank(localVideoPath) ? localVideoPath : videoUrl);
                        mediaPlayer.setSurface(surface);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setOnCompletionListener(completionListener);
                        mediaPlayer.setOnPreparedListener(preparedListener);
                        mediaPlayer.setOnInfoListener(infoListener);
                        mediaPlayer.setOnErrorListener(errorListener);
                        mediaPlayer.setScreenOnWhilePlaying(true);
                        mediaPlayer.prepareAsync();

                            // Volume follows voiceOn at creation; 0 on both channels mutes.
                            mediaPlayer.setVolume(voiceOn ? volume : 0, voiceOn ? volume : 0);
                    } catch (Exception e) {
                        // The failed player is dropped so that a later run can set up a new one.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        if(videoResponse != null){
                            videoResponse.getActionListener().onVideoError("Mediaplayer初始化错误");
                        }
                        Logger.logException(e);
                    }
                }
            }
        }
    };

    /**
     * Starts at INVISIBLE so the first VISIBLE report counts as a change and posts setup.
     */
    public int windowVisibility = INVISIBLE;

    /**
     * Fits the cover's aspect ratio inside the view: a 1600x900 cover (1.78) in a 1080x720 view
     * (1.5) is width-bound, giving 1080x607 centered vertically; a relatively wider view is
     * height-bound instead. Skipped until a cover and both sizes are known; the update is posted
     * so it is not applied inside the layout pass that called it.
     */
    public final void updateLayout() {
        try {
            if (coverBitmap != null && viewWidth > 0 && viewHeight > 0) {
                int w,h;
                float aspectRatio = (float) coverBitmap.getWidth() / coverBitmap.getHeight();
                if ((float)viewWidth / viewHeight >= aspectRatio) {
                    h = viewHeight;
                    w = (int) (viewHeight * aspectRatio);
                    textureLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                } else {
                    w = viewWidth;
                    textureLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    h = (int) (viewWidth / aspectRatio);
                }
                textureLayoutParams.width = w;
                textureLayoutParams.height = h;
                Logger.debug("requestUpdate---------updateViewLayout---------w: " + w + "-----h: " + h);
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateViewLayout(textureView,textureLayoutParams);
                        updateViewLayout(coverView,textureLayoutParams);
                    }
                });
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Milliseconds, unlike playPosition, or -1 with no player.
     */
    public int getCurrentPosition(){
        return this.mediaPlayer == null ? -1 : this.mediaPlayer.getCurrentPosition();
    }

    /**
     * Prefers the response's duration, which preparedListener stores in seconds, and falls back to
     * the player's own duration in milliseconds; -1 when neither is positive.
     */
    public int getVideoDuration(){

        int videoDuration = videoResponse!=null ? videoResponse.getVideoDuration() : -1;
        if(videoDuration <= 0 || videoResponse == null){
            videoDuration = this.mediaPlayer==null ? -1 : this.mediaPlayer.getDuration();
            if(videoDuration <= 0){
                return -1;
            }
        }

        return videoDuration;
    }

    public boolean isPlaying(){
        return this.mediaPlayer == null ? false : this.mediaPlayer.isPlaying();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.detached = false;
        if(handler != null) {
            handler.removeCallbacks(playerSetupTask);
            handler.post(playerSetupTask);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detached = true;
        if(handler != null) {
            handler.removeCallbacks(playerSetupTask);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (viewWidth != w || viewHeight != h) {
            viewWidth = w;
            viewHeight = h;
            updateLayout();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(!hasFocus){
            if(this.mediaPlayer!=null){
                pauseVideo();
                releasePlayer();
                if(handler != null) {
                    handler.removeCallbacks(playerSetupTask);
                    handler.post(playerSetupTask);
                }
            }
        }else if(hasFocus){
            if(this.mediaPlayer!=null && !this.mediaPlayer.isPlaying()){
                if (this.coverView != null) {
                    this.coverView.setVisibility(VISIBLE);
                }
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        if (windowVisibility != visibility && visibility == VISIBLE) {
            handler.removeCallbacks(playerSetupTask);
            handler.post(playerSetupTask);
        }
        windowVisibility = visibility;
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Only clears pendingPlay unless the player is playing. Otherwise it reports the stretch from
     * playPosition to now, moves playPosition to the pause point in seconds so the next report
     * starts there, marks state 2 and unregisters the player.
     */
    public void pauseVideo(){
        Logger.info("NativeVideoView----------------pauseVideo");

        pendingPlay = false;
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            if (this.playButton != null) {
                this.playButton.setVisibility(VISIBLE);
            }

            if(this.videoResponse!=null){
                this.videoResponse.sendVideoPlayEndMonitors(this.playState,this.autoPlay,this.playPosition,mediaPlayer.getCurrentPosition()/1000);
                videoResponse.getActionListener().onVideoPlayPause();
            }
            this.playPosition = this.mediaPlayer.getCurrentPosition()/1000;
            this.playState = 2;

            MediaPlayerRegistry.getInstance().unregister(this.mediaPlayer);
        }
    }

    /**
     * Takes effect at once on an existing player; otherwise playerSetupTask applies voiceOn when
     * it creates one.
     */
    public void setVoiceOn(boolean voiceOn) {
        this.voiceOn = voiceOn;
        if (this.mediaPlayer != null) {
            float v = voiceOn ? volume : 0;
            this.mediaPlayer.setVolume(v,v);
        }
    }

}
