// Stand-in for the YouTube Android Player API YouTubePlayer (YouTubeAndroidPlayerApi.jar), which
// Maven Central does not serve. The stand-in player plays nothing; it shows the video id it was
// given (see YouTubePlayerSupportFragment).
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void loadVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
