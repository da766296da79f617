/*
 * Shows a promotion screen for a new tournament. onCreate wires the views and the close button,
 * then a background thread fetches the tournament details from PokerDbNewTournamentService and
 * starts three image tasks. The location-image task ends by calling enableEverything, which hides
 * the progress bar, reveals the content, enables the install button and fills the text and stat
 * circles from the shared tournamentInfo field. The two avatar tasks only set their own images.
 * Both task types try a local repository first and fall back to fetchBitmapFromNetwork, and
 * tournamentInfo is assigned before any task is started.
 */
package com.calnenia.preflopplus.ui.pokerdb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnenia.preflopplus.BootstrapActivity;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.pokerdb.PlayerImageRepository;
import com.calnenia.preflopplus.pokerdb.PokerDbNewTournamentInfo;
import com.calnenia.preflopplus.pokerdb.PokerDbNewTournamentService;
import com.calnenia.preflopplus.pokerdb.TournamentImageRepository;
import com.calnenia.preflopplus.ui.renderer.BitmapUtil;
import com.calnenia.preflopplus.ui.util.CrossPromotionService;
import com.calnenia.preflopplus.ui.util.layouts.CircleBackgroundView;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NewPokerDbTournamentActivity extends Activity {

    /**
     * Delay in milliseconds added per stat circle, multiplied by its order index, so the four
     * street circles start 100, 200, 300 and 400 ms after the current time.
     */
    private static final int INCREMENTS_TO_RENDER_CIRCLES = 100;
    /**
     * Turns a fraction in 0..1 into a sweep angle; for example 0.25 gives 90 degrees.
     */
    private static final int DEGREES_IN_A_CIRCLE = 360;

    private PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
    private AppCompatButton goPlayStore;

    private PokerDbNewTournamentService tournamentService;
    /**
     * Written by the loader thread and read later by enableEverything; it stays null until fetch
     * returns.
     */
    private PokerDbNewTournamentInfo tournamentInfo;
    private ProgressBar pokerdb_new_tournament_loading;
    private View pokerdb_new_tournament_location_image_container;
    private View pokerdb_new_tournament_location_all_content;
    private CrossPromotionService crossPromotionService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pokerdb_new_tournament_available);

        analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
        tournamentService = new PokerDbNewTournamentService(this);
        crossPromotionService = new CrossPromotionService(this);

        goPlayStore = (AppCompatButton) findViewById(R.id.pokerdb_new_touranment_install_button);
        pokerdb_new_tournament_loading = (ProgressBar) findViewById(R.id.pokerdb_new_tournament_loading);
        pokerdb_new_tournament_location_image_container = findViewById(R.id.pokerdb_new_tournament_location_image_container);
        pokerdb_new_tournament_location_all_content = findViewById(R.id.pokerdb_new_tournament_location_all_content);

        analyticsReporter.reportCrossPromoNotificationPokerDbScreenShown();

        initializeCloseButton();
        // Runs after the close button is wired, so the user can leave while the data is still
        // loading.
        loadTournamentData();
    }

    private void loadTournamentData() {
        // Runs off the main thread because fetch may block, and it starts the three image tasks
        // only after tournamentInfo is set.
        Thread tournamentLoader = new Thread() {
            @Override
            public void run() {
                tournamentInfo = tournamentService.fetch();
                initializeTournamentLocationImage(tournamentInfo.getImageUrl());
                initializePlayerAvatarImage(tournamentInfo.getTrainingPlayerAvatarUrl());
                initializePlayerStatsImage(tournamentInfo.getProStatsPlayerAvatarUrl());
            }
        };

        tournamentLoader.start();
    }

    private void initializeCloseButton() {
        final View close_button = findViewById(R.id.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyticsReporter.reportCrossPromoNotificationPokerDbCancelled();
                // Goes back to BootstrapActivity explicitly and finishes this screen, so it does
                // not remain in the back stack.
                startActivity(new Intent(NewPokerDbTournamentActivity.this, BootstrapActivity.class));
                finish();
            }
        });
    }

    /**
     * Called from DownloadLocationImageTask.onPostExecute once the location image attempt ends,
     * whether or not an image was found, so the screen is revealed after that one download even if
     * the avatars are still loading.
     */
    public void enableEverything() {
        initializeInstallButton();
        pokerdb_new_tournament_loading.setVisibility(View.GONE);
        pokerdb_new_tournament_location_image_container.setVisibility(View.VISIBLE);
        pokerdb_new_tournament_location_all_content.setVisibility(View.VISIBLE);

        // Runs after the views are visible and reads tournamentInfo, which the loader thread set
        // before starting the task that calls this.
        initializeTournamentInfo();
    }

    private void initializeTournamentInfo() {
        TextView player_hands_count = (TextView) findViewById(R.id.player_hands_count);
        player_hands_count.setText("Play " + tournamentInfo.getTrainingPlayerHands() + " hands as...");

        TextView player_name = (TextView) findViewById(R.id.player_name);
        player_name.setText(tournamentInfo.getTrainingPlayerName());

        TextView featured_hand_tournament_name = (TextView) findViewById(R.id.featured_hand_tournament_name);
        featured_hand_tournament_name.setText(tournamentInfo.getName());

        TextView pokerdb_new_tournament_available_tournament_name = (TextView) findViewById(R.id.pokerdb_new_tournament_available_tournament_name);
        pokerdb_new_tournament_available_tournament_name.setText(tournamentInfo.getName());

        TextView pokerdb_new_tournament_available_location = (TextView) findViewById(R.id.pokerdb_new_tournament_available_location);
        pokerdb_new_tournament_available_location.setText(tournamentInfo.getLocationName());

        TextView player_stats_name = (TextView) findViewById(R.id.player_stats_name);
        player_stats_name.setText(tournamentInfo.getProStatsName());

        // The VPIP circle is inflated without a parent and then swapped into its container;
        // removeAllViews keeps repeated calls from stacking copies.
        View inflate = getLayoutInflater().inflate(R.layout.player_summary_vpip, null);
        CircleBackgroundView circle = (CircleBackgroundView) inflate.findViewById(R.id.player_summary_progress_circle_vpip);

        // Converts the fraction to degrees, truncated: a VPIP of 0.23 gives 82 degrees (82.8 cut
        // down) and the label 23%.
        int anglesToSweep = (int) (DEGREES_IN_A_CIRCLE * tournamentInfo.getProStatsVpip());
        // Starts now with no offset, ahead of the four street circles, which add 100 ms steps.
        circle.start(System.currentTimeMillis(), anglesToSweep);
        TextView player_summary_circle_value = (TextView) inflate.findViewById(R.id.player_summary_circle_value);

        player_summary_circle_value.setText(" " + (int) (tournamentInfo.getProStatsVpip() * 100) + "%");
        ViewGroup playerSummaryVpipContainer = (ViewGroup) findViewById(R.id.player_summary_vpip_container);
        playerSummaryVpipContainer.removeAllViews();
        playerSummaryVpipContainer.addView(inflate);

        // Order indexes 1 to 4 stagger the start times, so the circles animate one after another.
        addPercentageLineFor(R.id.player_summary_preflop_raise_percent_indicator, 1, "RAISE", tournamentInfo.getProStatsRaise(), Color.parseColor("#FDE94E"));
        addPercentageLineFor(R.id.player_summary_preflop_3_bet_percent_indicator, 2, "3-BET", tournamentInfo.getProStatsThreeBet(), Color.parseColor("#ED4947"));
        addPercentageLineFor(R.id.player_summary_preflop_call_percent_indicator, 3, "CALL", tournamentInfo.getProStatsCall(), Color.parseColor("#64DD17"));
        addPercentageLineFor(R.id.player_summary_preflop_open_shove_percent_indicator, 4, "OPEN SHOVE", tournamentInfo.getProStatsOpenShove(), Color.parseColor("#00A2B9"));
    }

    /**
     * Each line inflates its own street-stats layout, labels it, shows the percent truncated to a
     * whole number and animates a circle in the given colour. Percent is a fraction, so 0.155
     * shows 15% and sweeps 55 degrees.
     */
    private void addPercentageLineFor(int viewGroupId, int orderIndex, String label, float percent, int sweepColor) {
        View inflate = getLayoutInflater().inflate(R.layout.player_summary_street_stats, null);
        TextView labelView = (TextView) inflate.findViewById(R.id.labelView);
        labelView.setText(label);

        TextView player_summary_circle_value = (TextView) inflate.findViewById(R.id.player_summary_circle_value);
        player_summary_circle_value.setText(" " + (int) (100 * percent) + "%");

        CircleBackgroundView circle = (CircleBackgroundView) inflate.findViewById(R.id.player_summary_progress_circle_vpip);
        circle.setSweepColor(sweepColor);
        // The outline width comes from a dimension resource, in pixels.
        circle.setTargetOutlineWidth(getResources().getDimensionPixelSize(R.dimen.player_summary_street_circle_outline_width));

        int anglesToSweep = (int) (DEGREES_IN_A_CIRCLE * percent);
        // The start time is pushed forward by orderIndex times 100 ms; for example, index 3 starts
        // 300 ms from now.
        circle.start(System.currentTimeMillis() + orderIndex * INCREMENTS_TO_RENDER_CIRCLES, anglesToSweep);

        // Replacing the container's children means a second call for the same id still leaves a
        // single line.
        ViewGroup viewGroup = (ViewGroup) findViewById(viewGroupId);
        viewGroup.removeAllViews();
        viewGroup.addView(inflate);
    }

    /**
     * This is the task whose completion reveals the whole screen.
     */
    private void initializeTournamentLocationImage(String imageUrl) {
        ImageView bmImage = (ImageView) findViewById(R.id.pokerdb_new_tournament_location_image);
        new DownloadLocationImageTask(bmImage).execute(imageUrl);
    }

    private void initializePlayerAvatarImage(String playerAvatarUrl) {
        ImageView bmImage = (ImageView) findViewById(R.id.player_summary_avatar);
        new DownloadAvatarImageTask(bmImage).execute(playerAvatarUrl);
    }

    /**
     * Uses the same avatar task as the player image, here for the pro-stats avatar.
     */
    private void initializePlayerStatsImage(String playerAvatarUrl) {
        ImageView bmImage = (ImageView) findViewById(R.id.player_stats_avatar);
        new DownloadAvatarImageTask(bmImage).execute(playerAvatarUrl);
    }

    private void initializeInstallButton() {
        goPlayStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyticsReporter.reportCrossPromoNotificationPokerDbInstall();
                crossPromotionService.openPokerDb();
            }
        });
        // Enabling happens only here, which runs from enableEverything after loading ends.
        goPlayStore.setEnabled(true);
    }

    /**
     * This returns null on any failure, including a bad URL, a timeout or data that cannot be
     * decoded. Each timeout is 3 s, so an unreachable host costs up to about 6 s per image. The
     * stream is closed before returning.
     */
    private Bitmap fetchBitmapFromNetwork(String imageUrl) {
        InputStream in = null;
        try {
            URL url = new URL(imageUrl);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            in = conn.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            PreFlopPlusLogger.e("Error getting tournament image", e);
            return null;
        } finally {
            // The null check covers failures that happen before the stream is opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Loads the tournament location image from the local repository, then from the network, then
     * falls back to the repository's not-found image. Its onPostExecute reveals the screen.
     */
    private class DownloadLocationImageTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * A new repository is created for each task instance.
         */
        private final TournamentImageRepository tournamentImageRepository = new TournamentImageRepository(NewPokerDbTournamentActivity.this);

        ImageView bmImage;

        public DownloadLocationImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String imageUrl = urls[0];

            Bitmap logoBitmap = tournamentImageRepository.getImageBitmap(imageUrl);

            if (logoBitmap == null) {
                // Only if we don't have it locally, fetch it from the network
                logoBitmap = fetchBitmapFromNetwork(imageUrl);
            }
            // Falls back to a placeholder so the location slot is not left empty when both sources
            // fail.
            if (logoBitmap == null) {
                logoBitmap = tournamentImageRepository.getLocationNotFoundBitmap();
            }

            return logoBitmap;
        }

        protected void onPostExecute(Bitmap logoBitmap) {
            // Guards against the placeholder lookup also yielding null; the screen is revealed
            // either way.
            if (logoBitmap != null) {
                bmImage.setImageBitmap(logoBitmap);
            }

            enableEverything();
        }
    }

    /**
     * Loads a player avatar from the local repository via getImageBitmapCircle, or else from the
     * network, and crops the result to a circle on the UI thread. Unlike the location task, it has
     * no placeholder and does not call enableEverything.
     */
    private class DownloadAvatarImageTask extends AsyncTask<String, Void, Bitmap> {

        private final PlayerImageRepository playerImageRepository = new PlayerImageRepository(NewPokerDbTournamentActivity.this);

        ImageView bmImage;

        public DownloadAvatarImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String imageUrl = urls[0];

            Bitmap logoBitmap = playerImageRepository.getImageBitmapCircle(imageUrl);

            if (logoBitmap == null) {
                // Only if we don't have it locally, fetch it from the network
                logoBitmap = fetchBitmapFromNetwork(imageUrl);
            }

            return logoBitmap;
        }

        protected void onPostExecute(Bitmap logoBitmap) {
            // On failure the ImageView keeps whatever the layout gave it.
            if (logoBitmap == null) {
                return;
            }

            BitmapUtil bitmapUtil = new BitmapUtil(NewPokerDbTournamentActivity.this);
            // Cropped even when the bitmap came from getImageBitmapCircle, so repository and
            // network images end up the same shape.
            Bitmap bitmap = bitmapUtil.cropToCircle(logoBitmap);
            bmImage.setImageBitmap(bitmap);
        }
    }
}
