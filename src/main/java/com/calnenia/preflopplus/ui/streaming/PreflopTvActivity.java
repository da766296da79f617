/*
 * Plays the currently scheduled live stream on YouTube or Twitch. onCreate reads the schedule and,
 * if it is valid, swaps the matching platform layout into a shared container. YouTube is set up
 * through a player fragment whose asynchronous init stores the player and starts the video. Twitch
 * loads the channel's web player into a WebView. Both paths fill the same title and description
 * views and wire a button that opens the channel. The refresh menu item reruns the schedule
 * refresh in the background and then restarts content through the stored YouTube player.
 */
package com.calnenia.preflopplus.ui.streaming;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.streaming.PreflopTvLiveRefresher;
import com.calnenia.preflopplus.streaming.PreflopTvLiveSchedule;
import com.calnenia.preflopplus.streaming.PreflopTvLiveScheduleService;
import com.calnenia.preflopplus.streaming.StreamingPlatformType;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class PreflopTvActivity extends AbstractPreFlopActivity  {

    private final PreflopTvLiveScheduleService preflopTvLiveScheduleService = new PreflopTvLiveScheduleService(this);
    private final PreflopTvLiveRefresher preflopTvLiveRefresher = new PreflopTvLiveRefresher(this);
    /**
     * Runs refresh work in the background and hands the result back to a foreground command.
     */
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);

    private PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
    /**
     * Set only when the YouTube player initializes successfully, and null otherwise; startContent
     * checks for that null.
     */
    private YouTubePlayer player;
    /**
     * Holds exactly one platform view at a time; each configure method clears it before adding its
     * own layout.
     */
    private ViewGroup preflop_tv_platform_container;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preflop_tv_menu, menu);
        // Inflates the refresh action before the base class adds its own menu items.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_menu_refresh:{
                // Handles the refresh item here and passes every other item to the base class.
                refreshTvStream();
                return true;
            }
            default:{
                return super.onOptionsItemSelected(item);
            }
        }
    }

    private void refreshTvStream() {
        preflopAsyncExecutor.execute(new BackgroundCommand<Void>() {
            @Override
            public Void execute() {
                // The refresher runs off the UI thread, and its Void result only signals that the
                // foreground step may run.
                preflopTvLiveRefresher.refresh();
                return null;
            }
        }, new ForegroundCommand<Void>() {
            @Override
            public void execute(Void param) {
                // The schedule is read again only after the background refresh has finished.
                PreflopTvLiveSchedule liveSchedule = preflopTvLiveScheduleService.getLiveSchedule();
                // The YouTube player already set up takes a YouTube schedule; otherwise the
                // platform is configured again from the new schedule.
                if (liveSchedule != null && liveSchedule.getStreamingPlatformType() == StreamingPlatformType.YOUTUBE
                        && getSupportFragmentManager().findFragmentById(R.id.youtube_fragment) != null) {
                    startContent(player, liveSchedule);
                } else {
                    configureAll(liveSchedule);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preflop_tv_platform_container = (ViewGroup) findViewById(R.id.preflop_tv_platform_container);
        analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);

        PreflopTvLiveSchedule liveSchedule = preflopTvLiveScheduleService.getLiveSchedule();
        configureAll(liveSchedule);
    }

    private void configureAll(PreflopTvLiveSchedule liveSchedule) {
        // A null or invalid schedule configures nothing and leaves the container as the layout
        // defines it.
        if(liveSchedule != null && liveSchedule.isValid()){
            PreFlopPlusLogger.i("A stream was found! Playing now on platform [" + liveSchedule.getStreamingPlatformType() + "]");
            // These are two independent checks, so a platform type other than YouTube or Twitch
            // configures nothing.
            if(liveSchedule.getStreamingPlatformType() == StreamingPlatformType.YOUTUBE){
                configureYoutube(liveSchedule);
            }
            if(liveSchedule.getStreamingPlatformType() == StreamingPlatformType.TWITCH){
                configureTwitch(liveSchedule);
            }
        } else {
            PreFlopPlusLogger.w("There are no live streams. Not playing anything.");
        }
    }

    private void configureYoutube(final PreflopTvLiveSchedule liveSchedule) {
        View youtubeView = getLayoutInflater().inflate(R.layout.postflop_tv_youtube, null);
        preflop_tv_platform_container.removeAllViews();
        preflop_tv_platform_container.addView(youtubeView);

        // The fragment is looked up only after the YouTube layout is added, so it must be declared
        // in that layout with this id.
        YouTubePlayerSupportFragment youtubeFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
        youtubeFragment.initialize(getString(R.string.youtube_api_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                    // Stored so a later refresh can load a new video into the same player.
                    PreflopTvActivity.this.player = player;
                    // When wasRestored is true the player resumes its previous state, so the video
                    // is not loaded again.
                    if (!wasRestored) {
                        startContent(player, liveSchedule);
                    }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                PreFlopPlusLogger.w("YouTube player initialization failed: [" + errorReason + "]");
            }
        });
    }

    private void configureTwitch(final PreflopTvLiveSchedule liveSchedule) {
        View twitchView = getLayoutInflater().inflate(R.layout.postflop_tv_twitch, null);
        preflop_tv_platform_container.removeAllViews();
        preflop_tv_platform_container.addView(twitchView);

        // A YouTube player set up before is let go, so that a later YouTube schedule sets up its own.
        YouTubePlayerSupportFragment youtubeFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
        if (youtubeFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(youtubeFragment).commitNow();
            player = null;
        }

        WebView myWebView = (WebView) findViewById(R.id.twitch_webview);
        String url = "https://player.twitch.tv/?channel=" + liveSchedule.getTwitchChannel();
        // The embedded player page needs JavaScript. A plain WebViewClient keeps page navigation
        // inside the WebView instead of handing it off to a browser.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebViewClient(new WebViewClient());

        myWebView.loadUrl(url);

        // Twitch fills the metadata here directly, while YouTube does it in startContent once a
        // video loads.
        configureGeneralMetadata(liveSchedule);

        View gotoChannelButton = findViewById(R.id.goto_channel_button);
        View.OnClickListener onChannelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsReporter.reportStreamingTvOpenTwitchButtonClicked();
                try {
                    String twitchUrl = "twitch://stream/" + liveSchedule.getTwitchChannel();
                    Intent gotoTwitch = new Intent(Intent.ACTION_VIEW);
                    gotoTwitch.setData(Uri.parse(twitchUrl));
                    startActivity(gotoTwitch);
                } catch (ActivityNotFoundException exception){
                    // Twitch app not installed, fall back to the browser
                    Intent gotoTwitch = new Intent(Intent.ACTION_VIEW);
                    String browserTwitchUrl = "https://twitch.tv/" + liveSchedule.getTwitchChannel();
                    gotoTwitch.setData(Uri.parse(browserTwitchUrl));
                    startActivity(gotoTwitch);
                }
            }
        };
        gotoChannelButton.setOnClickListener(onChannelClick);
        // The same handler is shared, so tapping the embedded player also opens the channel.
        myWebView.setOnClickListener(onChannelClick);
    }

    private void startContent(YouTubePlayer mPlayer, final PreflopTvLiveSchedule liveSchedule) {
        // The video id is read null-safely before the checks below, which report which piece is
        // missing.
        String youtubeVideoId = liveSchedule == null ? null : liveSchedule.getVideoId();
        // The checks run in order: no player, then no schedule, then no video id. Only when all
        // three are present does anything play.
        if(mPlayer == null){
            PreFlopPlusLogger.w("Could not find player... not starting content");
        } else if(liveSchedule == null){
            PreFlopPlusLogger.w("There are no live streams. Not playing anything.");
        } else if(youtubeVideoId == null){
            PreFlopPlusLogger.w("No video ID found for youtube url: [" + liveSchedule.getYoutubeUrl() + "]");
        } else {
            // After loading the video, the metadata and channel button are updated to match the
            // same schedule.
            mPlayer.loadVideo(youtubeVideoId);

            configureGeneralMetadata(liveSchedule);

            View gotoChannelButton = findViewById(R.id.goto_channel_button);
            // The listener is replaced on every call, so after a refresh the button opens the
            // newest schedule's channel.
            gotoChannelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analyticsReporter.reportStreamingTvOpenYoutubeButtonClicked();
                    // Builds an intent for the schedule's YouTube channel with the YouTube helper,
                    // not a hand-built URL.
                    Intent intent = YouTubeIntents.createChannelIntent(
                            PreflopTvActivity.this,
                            liveSchedule.getYoutubeChannelId());
                    startActivity(intent);
                }
            });
        }
    }

    private void configureGeneralMetadata(PreflopTvLiveSchedule liveSchedule) {
        TextView postflopTvTitle = (TextView) findViewById(R.id.postflop_tv_title);
        postflopTvTitle.setText(liveSchedule.getTitle());

        TextView postflop_tv_long_html_description = (TextView) findViewById(R.id.postflop_tv_long_html_description);
        // The description is stored as HTML. LinkMovementMethod makes its links tappable inside
        // the TextView.
        postflop_tv_long_html_description.setText(Html.fromHtml(liveSchedule.getLongHtmlDescription()));
        postflop_tv_long_html_description.setMovementMethod(LinkMovementMethod.getInstance());

        // The text block is made visible only after the title and description have been filled.
        findViewById(R.id.postflop_tv_text_containers).setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.preflop_tv;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.preflop_tv_title;
    }

    /**
     * Like the social screen, this screen keeps the hamburger.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
