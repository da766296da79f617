// Stand-in for the YouTube Android Player API YouTubeInitializationResult (see YouTubePlayer). The
// stand-in player always initializes, so no failure reason is ever reported.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
