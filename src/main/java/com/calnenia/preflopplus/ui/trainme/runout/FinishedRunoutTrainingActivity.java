/*
 * Shows the results screen for a finished runout training session. performFirstInit reads the
 * session's per-attempt histories from the launching intent and counts correct and wrong results
 * into a summary. Each onResume fills the rating, attempt, pass and fail fields, redraws a row of
 * result checkboxes for the most recent attempts, and shows the summed rating change with a win or
 * lose icon. onResume expects sessionHistory to have been set by performFirstInit. The continue
 * button just finishes the activity.
 */
package com.calnenia.preflopplus.ui.trainme.runout;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.RunoutTrackingRegistry;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.training.runout.RunoutTrainerHistory;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.util.ArrayList;
import java.util.List;

public class FinishedRunoutTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Intent extra key under which the caller passes the session history, read back as an
     * ArrayList of RunoutTrainerHistory.
     */
    public static String BUNDLE_KEY_SESSION_HISTORY = "FinishedRunoutTrainingActivity.BUNDLE_KEY_SESSION_HISTORY";
    /**
     * Upper bound on drawn result checkboxes; older results beyond this count are not drawn.
     */
    public static final int MAX_CHECKBOXES_TO_SHOW = 12;

    private RunoutTrackingRegistry trackingRegistry;
    private List<RunoutTrainerHistory> sessionHistory;

    /**
     * Zero counts until performFirstInit replaces it with the session's real pass and fail totals.
     */
    private TrainingHistorySummary trainingHistorySummary = new TrainingHistorySummary(0,0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onResume reads the current rating from this registry each time the screen is shown.
        trackingRegistry = new RunoutTrackingRegistry(this);

        findViewById(R.id.finished_train_me_button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((TextView) findViewById(R.id.finished_trainMe_elo_primary)).setText(String.valueOf(trackingRegistry.getElo()));
        ((TextView) findViewById(R.id.finished_train_me_attempts)).setText(String.valueOf(trainingHistorySummary.getTotal()));
        ((TextView) findViewById(R.id.finished_train_me_pass)).setText(String.valueOf(trainingHistorySummary.getPass()));
        ((TextView) findViewById(R.id.finished_train_me_pass_percent)).setText("(" + String.valueOf(trainingHistorySummary.getPassPercent() + "%)"));
        ((TextView) findViewById(R.id.finished_train_me_fail)).setText(String.valueOf(trainingHistorySummary.getFail()));
        ((TextView) findViewById(R.id.finished_train_me_fail_percent)).setText("(" + String.valueOf(trainingHistorySummary.getFailPercent() + "%)"));

        ViewGroup checkboxGroup = findViewById(R.id.finished_trainMe_past_results_checkboxes);
        // onResume runs again whenever the screen returns, so old checkboxes are cleared first to
        // avoid duplicates.
        checkboxGroup.removeAllViews();

        // Copied so that narrowing it with subList leaves sessionHistory whole for the rating sum
        // below.
        List<RunoutTrainerHistory> checkboxHistories = new ArrayList<>(sessionHistory);
        int sessionHistorySize = checkboxHistories.size();
        if(sessionHistorySize > MAX_CHECKBOXES_TO_SHOW) {
            // Keeps only the newest results at the end of the list: with 15 results this is
            // subList(3, 15), the last 12.
            checkboxHistories = checkboxHistories.subList(sessionHistorySize - MAX_CHECKBOXES_TO_SHOW, sessionHistorySize);
        }

        // Sums the rating change over the whole session, like the attempt and pass counts, also
        // with more than MAX_CHECKBOXES_TO_SHOW results.
        long eloChange = 0;
        for (RunoutTrainerHistory sessionResult : sessionHistory) {
            eloChange += sessionResult.getEloChange();
        }
        for (RunoutTrainerHistory history : checkboxHistories) {
            View checkboxView = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
            View container = checkboxView.findViewById(R.id.checkbox_container);
            ImageView checkbox = (ImageView) checkboxView.findViewById(R.id.checkbox);

            // A result that is neither CORRECT nor WRONG still adds a checkbox, with the layout's
            // default image and background.
            switch(history.getResult()) {
                case CORRECT:
                    checkbox.setImageResource(R.drawable.ic_result_tick);
                    container.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                    break;
                case WRONG:
                    checkbox.setImageResource(R.drawable.ic_result_wrong);
                    container.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                    break;
            }

            checkboxGroup.addView(checkboxView);
        }

        ((TextView) findViewById(R.id.finished_trainMe_elo_change)).setText(String.valueOf(eloChange));

        ImageView eloChangeIcon = findViewById(R.id.elo_change_icon);
        // The icon follows the sign of the session sum: changes of +8 and -3 give 5 and the win
        // icon, 0 hides it.
        if(eloChange > 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_win);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if(eloChange < 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_lose);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            eloChangeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // This results screen has no hamburger menu.
        return false;
    }

    @Override
    protected boolean performFirstInit() {
        // Returns true only when the intent carries a history list; pass and fail counts are
        // computed once here, not on each resume.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            sessionHistory = (ArrayList<RunoutTrainerHistory>)extras.get(BUNDLE_KEY_SESSION_HISTORY);
            if(sessionHistory != null) {
                int pass = 0, fail = 0;
                for (RunoutTrainerHistory runoutTrainerHistory : sessionHistory) {
                    // Results other than CORRECT or WRONG raise neither count, so they also stay
                    // out of the summary's total.
                    switch(runoutTrainerHistory.getResult()) {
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
            } else {
                // No history list under the key, so no summary is built and the zero summary stays
                // in place.
                return false;
            }
        }

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finished_runout_trainer;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.runout_training_title_finished;
    }
}
