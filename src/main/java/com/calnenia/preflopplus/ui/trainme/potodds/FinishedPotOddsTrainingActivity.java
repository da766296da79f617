/*
 * Results screen shown after a pot-odds training session. performFirstInit reads the session's
 * result list from the launching intent's extras and counts correct and wrong answers into a
 * TrainingHistorySummary, returning false when no list is present. Each onResume fills the layout:
 * the current Elo from PotOddsTrackingRegistry, attempts, pass and fail counts with percentages, a
 * row of tick or cross boxes for the most recent results, and the summed Elo change with a win or
 * lose icon. The continue button only closes the screen.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.PotOddsTrackingRegistry;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.training.potodds.PotOddsTrainingHistory;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.util.ArrayList;
import java.util.List;

public class FinishedPotOddsTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Only the last 12 results of a session get a box; older ones still count toward the totals
     * and the Elo change.
     */
    public static final int MAX_CHECKBOXES_TO_SHOW = 12;
    public static String BUNDLE_KEY_SESSION_HISTORY = "FinishedPotOddsTrainingActivity.BUNDLE_KEY_SESSION_HISTORY";

    private TrainingHistorySummary trainingHistorySummary;
    private PotOddsTrackingRegistry potOddsTrackingRegistry;
    private ArrayList<PotOddsTrainingHistory> sessionHistory;

    public FinishedPotOddsTrainingActivity() {
        // Starts with a zero summary so the counts have a value until performFirstInit replaces
        // it.
        this.trainingHistorySummary = new TrainingHistorySummary(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onResume, which reads the Elo from it.
        this.potOddsTrackingRegistry = new PotOddsTrackingRegistry(this);

        View tryAgainButton = findViewById(R.id.finished_train_me_button_continue);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes this activity; nothing is passed back to the caller.
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView finished_trainMe_elo_primary = (TextView) findViewById(R.id.finished_trainMe_elo_primary);
        finished_trainMe_elo_primary.setText(String.valueOf(potOddsTrackingRegistry.getElo()));

        TextView finished_train_me_attempts = (TextView) findViewById(R.id.finished_train_me_attempts);
        finished_train_me_attempts.setText(String.valueOf(trainingHistorySummary.getTotal()));

        TextView finished_train_me_pass_tv = (TextView) findViewById(R.id.finished_train_me_pass);
        finished_train_me_pass_tv.setText(String.valueOf(trainingHistorySummary.getPass()));

        TextView finished_train_me_pass_percent = (TextView) findViewById(R.id.finished_train_me_pass_percent);
        // The percent value is joined to "%)" inside valueOf, so a percent of 50 shows as (50%).
        finished_train_me_pass_percent.setText("(" + String.valueOf(trainingHistorySummary.getPassPercent() + "%)"));

        TextView finished_train_me_fail_tv = (TextView) findViewById(R.id.finished_train_me_fail);
        finished_train_me_fail_tv.setText(String.valueOf(trainingHistorySummary.getFail()));

        TextView finished_train_me_fail_percent = (TextView) findViewById(R.id.finished_train_me_fail_percent);
        finished_train_me_fail_percent.setText("(" + String.valueOf(trainingHistorySummary.getFailPercent() + "%)"));

        ViewGroup finished_trainMe_past_results_checkboxes = (ViewGroup) findViewById(R.id.finished_trainMe_past_results_checkboxes);
        // onResume runs each time the screen returns to the foreground, so old boxes are removed
        // first or they would be added again.
        finished_trainMe_past_results_checkboxes.removeAllViews();

        ArrayList<PotOddsTrainingHistory> toRender;
        List<PotOddsTrainingHistory> potOddsTrainingHistories = new ArrayList<>(sessionHistory);
        int size = potOddsTrainingHistories.size();
        // Example: 20 results gives subList(8, 20), the last 12 in session order; with 12 or
        // fewer, all are shown.
        if (size > MAX_CHECKBOXES_TO_SHOW) {
            //Just get the last X number of results to show
            toRender = new ArrayList<>(potOddsTrainingHistories.subList(size - MAX_CHECKBOXES_TO_SHOW, size));
        } else {
            toRender = new ArrayList<>(potOddsTrainingHistories);
        }

        // Summed over every result in the session, including those not shown as checkboxes.
        long totalEloChange = 0;
        for (PotOddsTrainingHistory sessionResult : potOddsTrainingHistories) {
            totalEloChange += sessionResult.getEloChange();
        }
        for (PotOddsTrainingHistory potOddsTrainingHistory : toRender) {
            View checkbox = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
            View checkbox_container = checkbox.findViewById(R.id.checkbox_container);
            ImageView checkboxImage = (ImageView) checkbox.findViewById(R.id.checkbox);

            // A result that is neither CORRECT nor WRONG keeps the inflated layout's default image
            // and background.
            switch (potOddsTrainingHistory.getResult()) {
                case CORRECT:
                    checkboxImage.setImageResource(R.drawable.ic_result_tick);
                    checkbox_container.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                    break;
                case WRONG:
                    checkboxImage.setImageResource(R.drawable.ic_result_wrong);
                    checkbox_container.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                    break;
            }

            finished_trainMe_past_results_checkboxes.addView(checkbox);
        }

        TextView finished_trainMe_elo_change = (TextView) findViewById(R.id.finished_trainMe_elo_change);
        finished_trainMe_elo_change.setText(String.valueOf(totalEloChange));

        ImageView elo_change_icon = (ImageView) findViewById(R.id.elo_change_icon);
        // Positive change shows the win icon, negative shows the lose icon, and zero hides the
        // icon instead of showing a neutral one.
        if (totalEloChange > 0) {
            elo_change_icon.setVisibility(View.VISIBLE);
            elo_change_icon.setImageResource(R.drawable.ic_card_session_ic_win);
            elo_change_icon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (totalEloChange < 0) {
            elo_change_icon.setVisibility(View.VISIBLE);
            elo_change_icon.setImageResource(R.drawable.ic_card_session_ic_lose);
            elo_change_icon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            elo_change_icon.setVisibility(View.GONE);
        }


    }

    @Override
    protected boolean performFirstInit() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        int pass = 0;
        int fail = 0;

        if (extras != null) {
            // The extra under this key is cast unchecked to an ArrayList of
            // PotOddsTrainingHistory.
            sessionHistory = (ArrayList<PotOddsTrainingHistory>) extras.get(BUNDLE_KEY_SESSION_HISTORY);
            if (sessionHistory != null) {
                for (PotOddsTrainingHistory potOddsTrainingHistory : sessionHistory) {
                    // Results other than CORRECT and WRONG are counted in neither tally, so pass
                    // plus fail can be less than the list size.
                    switch (potOddsTrainingHistory.getResult()) {
                        case CORRECT:
                            pass++;
                            break;
                        case WRONG:
                            fail++;
                            break;
                    }
                }
                trainingHistorySummary = new TrainingHistorySummary(pass, fail);
                return true;
            }
        }
        // Reached when the extras or the history list are missing; the summary then stays at zero.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finished_pot_odds_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.finished_pot_odds_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
