// Stand-in for the YouTube Android Player API YouTubePlayerSupportFragment (see YouTubePlayer). It
// initializes at once and its player shows "YouTube video: <id>" in the fragment's view instead of
// playing the video.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private String videoId;
    private TextView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new TextView(inflater.getContext());
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setTextColor(Color.WHITE);
        videoView.setGravity(Gravity.CENTER);
        videoView.setMinHeight((int) (200 * inflater.getContext().getResources().getDisplayMetrics().density));
        showVideoId();
        return videoView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoView = null;
    }

    /**
     * The developer key is never checked and wasRestored is always false, unlike the library,
     * which first connects to the YouTube service and can report a failure.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideo(String videoId) {
                YouTubePlayerSupportFragment.this.videoId = videoId;
                showVideoId();
            }
        }, false);
    }

    private void showVideoId() {
        if (videoView != null) {
            videoView.setText(videoId == null ? "YouTube video: none" : "YouTube video: " + videoId);
        }
    }
}
