/*
 * Refreshes a NativeVideoView after its response's local file path may have changed: copies the
 * path over, shows the play button unless a play is pending, and reposts player setup only while
 * the view is attached.
 */
package com.fenvezo.union;

import android.view.View;

public class RefreshTask implements Runnable {

    public final NativeVideoView videoView;

    public RefreshTask(NativeVideoView view) {
        this.videoView = view;
    }

    @Override
    public void run() {
        if (videoView.videoResponse != null) {
            videoView.localVideoPath = videoView.videoResponse.localVideoPath;
        }
        if (videoView.playButton != null && !videoView.pendingPlay) {
            videoView.playButton.setVisibility(View.VISIBLE);
        }
        if (!videoView.detached && videoView.handler != null) {
            videoView.handler.removeCallbacks(videoView.playerSetupTask);
            videoView.handler.post(videoView.playerSetupTask);
        }
    }
}
