/*
 * Pauses a NativeVideoView's player when onPlayerStopped receives that player. NativeVideoView
 * registers a new instance each time it starts playback. The callback acts only if the given
 * player is still the view's current one and is playing, then mirrors pauseVideo: play button
 * shown, pause reported from playPosition to now, playPosition moved to the pause point in seconds
 * and playState set to 2. Unlike pauseVideo, it does not unregister the player.
 */
package com.fenvezo.union;

import android.media.MediaPlayer;
import android.view.View;

import com.fenvezo.union.util.Logger;
import com.fenvezo.union.util.MediaPlayerRegistry;

public class VideoPauseCallback implements MediaPlayerRegistry.StopCallback {

    public final NativeVideoView videoView;

    public VideoPauseCallback(NativeVideoView view) {
        this.videoView = view;
    }

    @Override
    public void onPlayerStopped(MediaPlayer player) {
        MediaPlayer current = videoView.mediaPlayer;
        // only pause if the request targets this view's running player
        if (player == current && current != null && current.isPlaying()) {
            videoView.mediaPlayer.pause();
            if (videoView.playButton != null) {
                videoView.playButton.setVisibility(View.VISIBLE);
            }
            if (videoView.videoResponse != null) {
                Logger.info("Mediaplayer----------------NativeVideoManager--onPause");
                videoView.videoResponse.sendVideoPlayEndMonitors(videoView.playState, videoView.autoPlay,
                        videoView.playPosition, videoView.mediaPlayer.getCurrentPosition() / 1000);
                videoView.videoResponse.getActionListener().onVideoPlayPause();
            }
            videoView.playPosition = videoView.mediaPlayer.getCurrentPosition() / 1000;
            videoView.playState = 2;
        }
    }
}
