/*
 * Video view for ad playback that, once the media is prepared, resizes itself to a given width
 * while keeping the video's aspect ratio, and reports playback events through a PlayerCallback.
 * The constructor installs a prepared listener that computes radio from the video's size, calls
 * adaptToScreen with the width passed in as position, sets speed 1.0 on API 23 and above, and
 * attaches info, error, seek and buffering listeners. adaptToScreen stores the target size, which
 * onMeasure then uses instead of the parent's spec. The placeholder ImageView is hidden 100 ms
 * after the first frame renders.
 */
package com.fenvezo.union.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.fenvezo.union.util.Logger;

public class AdVideoView extends VideoView {
    public int videoWidth;
    public int videoHeight;
    public float radio;
    public Context context;
    public RewardVideoView presenter;
    public PlayerCallback callback;

    public AdVideoView(Context context, RewardVideoView presenter, final int position, final ImageView imageView, final PlayerCallback callback) {
        super(context);
        this.context = context;
        this.presenter = presenter;
        this.callback = callback;
        this.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.verbose("MediaPlayer.OnPrepared");
                int videoW = mp.getVideoWidth();
                int videoH = mp.getVideoHeight();
                // Float division: a 1920x1080 video gives about 1.778. A height of 0 gives
                // Infinity or NaN, which makes adaptToScreen compute a height of 0.
                radio = (float) videoW / videoH;
                Logger.verbose("video w: " + videoW + "   h: " + videoH);
                // The constructor's position argument is used as the target width in pixels.
                adaptToScreen(position);

                // change video play speed
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PlaybackParams params = mp.getPlaybackParams();
                        mp.setPlaybackParams(params.setSpeed(1.0f));
                    }
                } catch (Exception ex) {
                    Logger.error(ex);
                }

                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            Logger.verbose("MEDIA_INFO_VIDEO_RENDERING_START");
                            // Hiding the placeholder is posted to the main looper with a 100 ms
                            // delay, so the view change and onRenderStart always run on the UI
                            // thread.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setVisibility(INVISIBLE);
                                    AdVideoView.this.callback.onRenderStart();
                                }
                            }, 100);

                            return true;
                        }
                        return false;
                    }
                });
                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        AdVideoView.this.callback.onPlaybackError();
                        // Returning false tells MediaPlayer the error was not handled, so it goes
                        // on to call its completion listener.
                        return false;
                    }
                });
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        // Playback restarts after every completed seek, whether or not the player
                        // was paused before it.
                        AdVideoView.this.start();
                        AdVideoView.this.callback.onSeekComplete2();
                    }
                });

                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                    }
                });

                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        Log.d("videoAdPercent", "percent: " + percent);
                    }
                });
            }
        });
    }

    public void setVideoSize(int vWidth, int vHeight) {
        videoWidth = vWidth;
        videoHeight = vHeight;
    }

    public void adaptToScreen(int screenWidth) {
        Logger.verbose("screen width:  " + screenWidth);
        // Height is the width divided by the aspect ratio, for example 1080 / 1.778 gives 607. The
        // size is applied to the surface, stored for onMeasure and passed to the callback.
        int newHeight = (int) (screenWidth / radio);
        this.getHolder().setFixedSize(screenWidth, newHeight);
        this.setVideoSize(screenWidth, newHeight);
        this.requestLayout();
        callback.onSizeChanged(screenWidth, newHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = width;

        if (videoWidth > 0 && videoHeight > 0) {
            width = videoWidth;
            height = videoHeight;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Callbacks are invoked from MediaPlayer listeners. onRenderStart runs on the main looper
     * after the placeholder is hidden, and onSizeChanged runs every time adaptToScreen is called.
     */
    public interface PlayerCallback {

        void onSeekComplete2();

        void onSizeChanged(int newW, int newH);

        void onRenderStart();

        void onPlaybackError();
    }
}
