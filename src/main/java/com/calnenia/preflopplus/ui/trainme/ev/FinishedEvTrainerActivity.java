/*
 * Shows the results screen after an EV trainer session. The answer list comes from the launching
 * intent, and performFirstInit tallies it into correct and wrong counts. On each resume the screen
 * shows the registry's current Elo, the attempt and pass/fail figures, tiles for up to the newest
 * twelve answers, and the Elo change summed over all answers with a matching win or lose icon. The
 * registry is built in onCreate and the history must be non-null by the time onResume runs.
 */
package com.calnenia.preflopplus.ui.trainme.ev;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.EvTrainerTrackingRegistry;
import com.calnenia.preflopplus.training.ev.EvTrainerHistory;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.util.ArrayList;
import java.util.List;

public class FinishedEvTrainerActivity extends AbstractPreFlopActivity {

    /**
     * Source of the current rating; it is built in onCreate and read in every onResume.
     */
    private EvTrainerTrackingRegistry trackingRegistry;

    /**
     * Intent extra key for the session's answer list.
     */
    public static String BUNDLE_KEY_SESSION_HISTORY = "FinishedEvTrainerActivity.BUNDLE_KEY_SESSION_HISTORY";
    private ArrayList<EvTrainerHistory> sessionHistory;

    /**
     * Zero counts until performFirstInit replaces them with the tally of the session.
     */
    private TrainingHistorySummary trainingHistorySummary = new TrainingHistorySummary(0, 0);

    /**
     * Upper bound on the result tiles drawn; older answers beyond it are not shown.
     */
    public static final int MAX_CHECKBOXES_TO_SHOW = 12;

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields null, which leads to the false return; any value present must
            // be an ArrayList for the cast.
            sessionHistory = (ArrayList<EvTrainerHistory>) extras.get(BUNDLE_KEY_SESSION_HISTORY);
            if (sessionHistory != null) {
                int correct = 0;
                int wrong = 0;
                for (EvTrainerHistory history : sessionHistory) {
                    // Results other than CORRECT and WRONG go to neither counter.
                    switch (history.getResult()) {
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
                // Returns true only when the extras and the history are both present.
                trainingHistorySummary = new TrainingHistorySummary(correct, wrong);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before onResume reads the Elo from it.
        trackingRegistry = new EvTrainerTrackingRegistry(this);

        // Continue just finishes this screen.
        findViewById(R.id.finished_train_me_button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.finished_ev_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.ev_training_board_box_title_finished;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Everything below is refilled on each resume, so the rating reflects the registry at that
        // moment.
        final TextView currentEloView = findViewById(R.id.finished_trainMe_elo_primary);
        currentEloView.setText(String.valueOf(trackingRegistry.getElo()));

        ((TextView) findViewById(R.id.finished_train_me_attempts)).setText(String.valueOf(trainingHistorySummary.getTotal()));
        ((TextView) findViewById(R.id.finished_train_me_pass)).setText(String.valueOf(trainingHistorySummary.getPass()));
        ((TextView) findViewById(R.id.finished_train_me_pass_percent)).setText("(" + String.valueOf(trainingHistorySummary.getPassPercent() + "%)"));
        ((TextView) findViewById(R.id.finished_train_me_fail)).setText(String.valueOf(trainingHistorySummary.getFail()));
        ((TextView) findViewById(R.id.finished_train_me_fail_percent)).setText("(" + String.valueOf(trainingHistorySummary.getFailPercent() + "%)"));


        ViewGroup checkboxContainer = findViewById(R.id.finished_trainMe_past_results_checkboxes);

        // Clearing first keeps the tile row from growing by another set of tiles on every resume.
        checkboxContainer.removeAllViews();


        // Copy used only for picking tiles, so trimming it does not affect the Elo sum over
        // sessionHistory.
        List<EvTrainerHistory> eloModifyingTrainingHistories =
                new ArrayList<>(sessionHistory);

        int size = eloModifyingTrainingHistories.size();
        // With 15 answers, subList(3, 15) keeps the last 12, which are the newest because they sit
        // at the end; 12 or fewer are shown in full.
        if (size > MAX_CHECKBOXES_TO_SHOW) {
            eloModifyingTrainingHistories = eloModifyingTrainingHistories.subList(size - MAX_CHECKBOXES_TO_SHOW, size);
        }

        // Every answer of the session is summed, including those not shown as checkboxes.
        long eloChange = 0;
        for (EvTrainerHistory sessionResult : sessionHistory) {
            eloChange += sessionResult.getEloChange();
        }

        for (EvTrainerHistory trainMeAnswerHistory : eloModifyingTrainingHistories) {
            // Each tile is inflated without a parent and added to the container after styling.
            final View checkboxView = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
            final View checkBoxContainer = checkboxView.findViewById(R.id.checkbox_container);
            final ImageView checkbox = checkboxView.findViewById(R.id.checkbox);

            // With no default branch, any other result keeps the tile layout's own look.
            switch (trainMeAnswerHistory.getResult()) {
                case CORRECT:
                    checkbox.setImageResource(R.drawable.ic_result_tick);
                    checkBoxContainer.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                    break;
                case WRONG:
                    checkbox.setImageResource(R.drawable.ic_result_wrong);
                    checkBoxContainer.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                    break;
            }

            checkboxContainer.addView(checkboxView);
        }

        ((TextView) findViewById(R.id.finished_trainMe_elo_change)).setText(String.valueOf(eloChange));
        // A positive total such as +10 − 4 = 6 shows the win icon and tint, a negative total the
        // lose icon, and zero hides the icon as GONE so it leaves no gap.
        final ImageView eloChangeIcon = findViewById(R.id.elo_change_icon);
        if (eloChange > 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_win);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if (eloChange < 0) {
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_lose);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            eloChangeIcon.setVisibility(View.GONE);
        }
    }
}
