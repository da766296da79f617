/*
 * Shows the results of a finished combinatorics training session: the current overall ELO, the
 * session's ELO change with a win or lose icon, attempt, correct and wrong counts with
 * percentages, and a row of tick or cross boxes for the most recent results. The session list
 * arrives as an intent extra, which performFirstInit tallies into a TrainingHistorySummary.
 * onResume then reads that summary, the list itself and the tracking registry's ELO to fill the
 * views. The continue button just finishes the activity.
 */
package com.calnenia.preflopplus.ui.trainme.combinatorics;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.CombinatoricsTrackingRegistry;
import com.calnenia.preflopplus.training.combinatorics.CombinatoricsTrainerHistory;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.util.ArrayList;
import java.util.List;

public class FinishedCombinatoricsTrainingActivity extends AbstractPreFlopActivity {


    /**
     * Intent extra key under which the caller puts an ArrayList of CombinatoricsTrainerHistory for
     * the session just played.
     */
    public static String BUNDLE_KEY_SESSION_HISTORY = "FinishedCombinatoricsTrainingActivity.BUNDLE_KEY_SESSION_HISTORY";

    /**
     * Caps the history row, so older results beyond this many are left out of the row but still
     * count toward the ELO change.
     */
    public static final int MAX_CHECKBOXES_TO_SHOW = 12;

    private List<CombinatoricsTrainerHistory> sessionHistory;
    /**
     * Starts at zero pass and zero fail so the counts have a value when no history extra was
     * supplied.
     */
    private TrainingHistorySummary trainingHistorySummary = new TrainingHistorySummary(0, 0);

    /**
     * Source of the overall ELO shown on the rating card; it is created in onCreate.
     */
    private CombinatoricsTrackingRegistry trackingRegistry;


    @Override
    protected int getLayoutId() {
        return R.layout.finished_combinatorics_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.combinatorics_training_board_box_title_finished;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init trackers
        trackingRegistry = new CombinatoricsTrackingRegistry(this);

        // "continue" onclick handler - remove the activity from front of stack
        findViewById(R.id.finished_train_me_button_continue).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected boolean performFirstInit() {
        // Reads the session list from the intent and tallies it. Returns true only when a list was
        // found; with no extras, or no list under the key, it returns false and leaves the zero
        // summary in place.
        Bundle extras = getIntent().getExtras();

        // we optionally are expecting an ArrayList of CombinatoricsTrainerHistory objects
        // if present, then use to compute the pass/fail summary
        if (extras != null) {
            // The extra is cast to ArrayList, so a value of another type stored under this key
            // would throw ClassCastException here.
            sessionHistory = (ArrayList<CombinatoricsTrainerHistory>) extras.get(BUNDLE_KEY_SESSION_HISTORY);

            if (sessionHistory != null) {
                int passCount = 0;
                int failCount = 0;

                // Results other than CORRECT and WRONG fall through the switch and add to neither
                // count. For example CORRECT, WRONG, CORRECT gives pass 2 and fail 1.
                for (CombinatoricsTrainerHistory el : sessionHistory) {
                    // count pass/fail results
                    switch (el.getResult()) {
                        case CORRECT:
                            passCount++;
                            break;
                        case WRONG:
                            failCount++;
                            break;
                    }
                }
                this.trainingHistorySummary = new TrainingHistorySummary(passCount, failCount);

                return true;  // all fine here
            }
        }

        return false;  // will not be able to show anything in this activity
    }

    @Override
    protected void onResume() {
        super.onResume();

        // -- update all the views -- //

        // current overall elo
        final TextView eloTextView = (TextView)findViewById(R.id.finished_trainMe_elo_primary);
        // The ELO is read again from the registry on every resume, not cached.
        eloTextView.setText(String.valueOf(trackingRegistry.getElo()));

        // + / -
        final TextView trainingSessionEloChange = (TextView)findViewById(R.id.finished_trainMe_elo_change);

        // number of attempts
        final TextView attemptsTextView = (TextView)findViewById(R.id.finished_train_me_attempts);
        attemptsTextView.setText(String.valueOf(trainingHistorySummary.getTotal()));

        // number correct
        final TextView attemptsPassTextView = (TextView)findViewById(R.id.finished_train_me_pass);
        attemptsPassTextView.setText(String.valueOf(trainingHistorySummary.getPass()));

        // % correct
        final TextView attemptsPassPercentTextView = (TextView)findViewById(R.id.finished_train_me_pass_percent);
        // The percent comes from the summary and is wrapped in parentheses, so a pass percent of
        // 67 shows as "(67%)".
        attemptsPassPercentTextView.setText("(" + String.valueOf(trainingHistorySummary.getPassPercent() + "%)"));

        // number wrong
        final TextView attemptsFailTextView = (TextView)findViewById(R.id.finished_train_me_fail);
        attemptsFailTextView.setText(String.valueOf(trainingHistorySummary.getFail()));

        // % wrong
        final TextView attemptsFailPercentTextView = (TextView)findViewById(R.id.finished_train_me_fail_percent);
        attemptsFailPercentTextView.setText("(" + String.valueOf(trainingHistorySummary.getFailPercent() + "%)"));


        // handle the correct / incorrect hands shown in the history checkbox area
        ViewGroup historyCheckboxContainer = (ViewGroup)findViewById(R.id.finished_trainMe_past_results_checkboxes);
        // onResume can run many times over the activity's life, so the old boxes are cleared
        // first. Without this, each resume would append another full row.
        historyCheckboxContainer.removeAllViews();

        // Copying into a new ArrayList means the subList view below is backed by the copy, not by
        // sessionHistory.
        List<CombinatoricsTrainerHistory> clonedList = new ArrayList<>(sessionHistory);

        final int listSize = clonedList.size();
        if (listSize > MAX_CHECKBOXES_TO_SHOW) {
            // Keeps the newest entries: with 20 results, subList(8, 20) leaves the last 12 in
            // their original order.
            clonedList = clonedList.subList(listSize - MAX_CHECKBOXES_TO_SHOW, listSize);
        }

        // iterate over history
        // the ELO change covers every result of the session, including those not drawn
        long eloChangeSum = 0;
        for (CombinatoricsTrainerHistory sessionResult : sessionHistory) {
            // Summed into a long, so changes of +12, -20 and +5 give -3.
            eloChangeSum += sessionResult.getEloChange();
        }
        for (CombinatoricsTrainerHistory el : clonedList) {

            // get refs to required views
            View checkBox = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
            View checkBoxContainer = checkBox.findViewById(R.id.checkbox_container);
            ImageView checkBoxTick = (ImageView)checkBox.findViewById(R.id.checkbox);

            // update based on pass/fail
            switch (el.getResult()) {
                case CORRECT:
                    checkBoxTick.setImageResource(R.drawable.ic_result_tick);
                    checkBoxContainer.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                    break;
                case WRONG:
                    checkBoxTick.setImageResource(R.drawable.ic_result_wrong);
                    checkBoxContainer.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                    break;
            }

            historyCheckboxContainer.addView(checkBox);
        }

        trainingSessionEloChange.setText(String.valueOf(eloChangeSum));

        // can now show the "win" or "lose" icon on the ELO rating card
        ImageView iconEloRating = (ImageView)findViewById(R.id.elo_change_icon);
        // The sign of the session sum picks the icon, so a sum of -3 shows the lose icon in the
        // lose tint. A sum of exactly 0 hides the icon with GONE, so it takes no space on the
        // card.
        if (eloChangeSum > 0) {
            iconEloRating.setVisibility(View.VISIBLE);
            iconEloRating.setImageResource(R.drawable.ic_card_session_ic_win);
            iconEloRating.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (eloChangeSum < 0) {
            iconEloRating.setVisibility(View.VISIBLE);
            iconEloRating.setImageResource(R.drawable.ic_card_session_ic_lose);
            iconEloRating.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            iconEloRating.setVisibility((View.GONE));
        }
    }


    @Override
    protected boolean isHamburgerEnabledScreen() {
        // Returning false tells the base activity that this results screen has no hamburger menu.
        return false;
    }
}
