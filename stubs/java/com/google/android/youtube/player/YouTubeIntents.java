// Stand-in for the YouTube Android Player API YouTubeIntents (see YouTubePlayer): a plain view
// intent for the channel's web address, which the YouTube app or a browser can open.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeIntents {

    private YouTubeIntents() {
    }

    public static Intent createChannelIntent(Context context, String channelId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/" + channelId));
    }
}
