/*
 * Shows the results of a finished range training session. performFirstInit reads the session's
 * RangesTrainingHistory list from the launching intent and tallies correct and wrong answers into
 * a summary. onCreate builds the ELO registry and wires the continue button to close the screen.
 * On every resume the screen redraws the current ELO, the totals and percentages, one box per
 * recent result, and the session's summed ELO change with an up, down or hidden icon.
 */
package com.calnenia.preflopplus.ui.trainme.ranges;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistory;
import com.calnenia.preflopplus.training.ranges.RangesTrainingTrackingRegistry;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.util.ArrayList;
import java.util.List;

public class FinishedRangesTrainingActivity extends AbstractPreFlopActivity {

    public static String BUNDLE_KEY_SESSION_HISTORY = "FinishedRangesTrainingActivity.BUNDLE_KEY_SESSION_HISTORY";

    public static final int MAX_CHECKBOXES_TO_SHOW = 12;

    private RangesTrainingTrackingRegistry rangesTrainingTrackingRegistry;
    private TrainingHistorySummary trainingHistorySummary = new TrainingHistorySummary(0, 0);
    private ArrayList<RangesTrainingHistory> sessionHistory;

    @Override
    protected int getScreenTitleResource() {
        return R.string.ranges_training_finished_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finished_ranges_training;
    }

    /**
     * Returns true only when the intent carries the history list; with no extras or no list it
     * returns false, and the summary stays at zero correct and zero wrong.
     */
    @Override
    protected boolean performFirstInit() {

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sessionHistory = (ArrayList) extras.get(BUNDLE_KEY_SESSION_HISTORY);

            if (sessionHistory != null) {
                int correct = 0;
                int wrong = 0;
                // Results other than CORRECT and WRONG add to neither count passed to the summary.
                for (RangesTrainingHistory trainingHistory : sessionHistory) {
                    switch (trainingHistory.getResult()) {
                        case CORRECT:
                            correct++;
                            break;
                        case WRONG:
                            wrong++;
                            break;
                        default:
                            break;
                    }
                }
                this.trainingHistorySummary = new TrainingHistorySummary(correct, wrong);

                return true;
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rangesTrainingTrackingRegistry = new RangesTrainingTrackingRegistry(this);

        View nextButton = findViewById(R.id.finished_train_me_button_continue);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only this screen; the user returns to the activity beneath it in
                // the back stack.
                FinishedRangesTrainingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Everything below is rebuilt on each resume, so the ELO shown reflects the registry's
        // value at that moment.
        super.onResume();

        TextView eloScoreView = findViewById(R.id.finished_trainMe_elo_primary);
        eloScoreView.setText(String.valueOf(rangesTrainingTrackingRegistry.getElo()));

        TextView totalAttemptsScoreView = findViewById(R.id.finished_train_me_attempts);
        totalAttemptsScoreView.setText(String.valueOf(trainingHistorySummary.getTotal()));

        TextView passScoreView = findViewById(R.id.finished_train_me_pass);
        passScoreView.setText(String.valueOf(trainingHistorySummary.getPass()));

        TextView passPercentView = findViewById(R.id.finished_train_me_pass_percent);
        // Produces text such as (75%), wrapping whatever getPassPercent returns.
        passPercentView.setText("(" + String.valueOf(trainingHistorySummary.getPassPercent() + "%)"));

        TextView failScoreView = findViewById(R.id.finished_train_me_fail);
        failScoreView.setText(String.valueOf(trainingHistorySummary.getFail()));

        TextView failPercentView = findViewById(R.id.finished_train_me_fail_percent);
        failPercentView.setText("(" + String.valueOf(trainingHistorySummary.getFailPercent() + "%)"));

        ViewGroup lastXResults = findViewById(R.id.finished_trainMe_past_results_checkboxes);
        // Clearing first keeps boxes from piling up when the screen resumes more than once.
        lastXResults.removeAllViews();

        long totalEloChange = 0;
        // A copy is used, so the subList views below are backed by this list rather than by the
        // one taken from the intent.
        List<RangesTrainingHistory> historyList = new ArrayList<>(sessionHistory);
        int totalResults = historyList.size();
        List<RangesTrainingHistory> recentHistory;
        // Only the last 12 results get boxes: with 20 results, recentHistory covers indices 8 to
        // 19; with 5 results it is the whole list.
        if (totalResults > 12) {
            recentHistory = historyList.subList((totalResults - 12), totalResults);
        } else {
            recentHistory = historyList;
        }
        // The ELO change adds up over every result in the session, so for sessions longer than 12
        // the earlier results that are not shown are added here first.
        for (RangesTrainingHistory earlierResult : historyList.subList(0, totalResults - recentHistory.size())) {
            // With 20 results this adds indices 0 to 7; with 12 or fewer the range is empty and
            // nothing is added.
            totalEloChange += earlierResult.getEloChange();
        }
        for (RangesTrainingHistory previousResult : recentHistory) {
            // Inflating with a null root drops the layout parameters declared on the box layout's
            // root, so the container's defaults apply when the box is added.
            View v = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
            View checkboxContainer = v.findViewById(com.calnenia.preflopplus.R.id.checkbox_container);
            ImageView checkboxImage = v.findViewById(R.id.checkbox);
            // Any other result keeps the box's inflated default look, but its ELO change is still
            // added below.
            switch (previousResult.getResult()) {
                case CORRECT:
                    checkboxImage.setImageResource(R.drawable.ic_result_tick);
                    checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                    break;
                case WRONG:
                    checkboxImage.setImageResource(R.drawable.ic_result_wrong);
                    checkboxContainer.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                    break;
                default:
                    // Nothing to do....
                    break;
            }
            lastXResults.addView(v);

            // Also calculate the ELO change while we are at it.
            totalEloChange += previousResult.getEloChange();
        }

        TextView eloChangeView = findViewById(R.id.finished_trainMe_elo_change);
        eloChangeView.setText(String.valueOf(totalEloChange));

        ImageView eloChangeIcon = findViewById(R.id.elo_change_icon);
        // Positive totals show the win icon and tint and negative totals show the lose icon and
        // tint. A zero total hides the icon while the text still reads 0.
        if (totalEloChange > 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_win);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (totalEloChange < 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_lose);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            eloChangeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
