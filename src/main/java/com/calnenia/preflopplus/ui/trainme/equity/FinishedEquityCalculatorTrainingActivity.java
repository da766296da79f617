/*
 * Shows the summary screen after an equity drill session. performFirstInit reads the session's
 * answer list from the launching intent and counts correct and wrong answers. onResume then fills
 * the layout with the current Elo from the registry, the attempt and pass/fail figures, and a row
 * of result tiles for at most the newest twelve answers. It also shows the summed Elo change of
 * the whole session with a win or lose icon. onResume needs onCreate to have built the registry
 * and performFirstInit to have set a non-null history.
 */
package com.calnenia.preflopplus.ui.trainme.equity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.EquityDrillsTrackingRegistry;
import com.calnenia.preflopplus.training.equity.EquityTrainingHistory;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.util.ArrayList;
import java.util.List;

public class FinishedEquityCalculatorTrainingActivity extends AbstractPreFlopActivity {

    /**
     * Created in onCreate and read in onResume for the current rating, so onCreate must run before
     * the first resume.
     */
    private EquityDrillsTrackingRegistry equityDrillsTrackingRegistry;


    /**
     * Intent extra key under which the launching screen stores the session's list of answers.
     */
    public static String BUNDLE_KEY_SESSION_HISTORY = "FinishedEquityCalculatorTrainingActivity.BUNDLE_KEY_SESSION_HISTORY";
    private List<EquityTrainingHistory> sessionHistory;

    /**
     * Starts with zero counts so it holds a value even when no history is read; performFirstInit
     * replaces it with the real tally.
     */
    private TrainingHistorySummary trainingHistorySummary = new TrainingHistorySummary(0, 0);

    /**
     * Caps the result tiles so that only this many of the newest answers are drawn.
     */
    public static final int MAX_CHECKBOXES_TO_SHOW = 12;

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra must be an ArrayList or absent; a missing key gives null and the false
            // branch below.
            sessionHistory = (ArrayList<EquityTrainingHistory>) extras.get(BUNDLE_KEY_SESSION_HISTORY);
            if (sessionHistory != null) {
                int correct = 0;
                int wrong = 0;
                for (EquityTrainingHistory trainMeAnswerHistory : sessionHistory) {
                    // Only CORRECT and WRONG are counted; any other result is left out of both
                    // counts.
                    switch (trainMeAnswerHistory.getResult()) {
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
                // Returns true only when both the extras and the history are present, and false
                // when either is missing.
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

        // onResume reads the Elo from this registry, so it has to exist before the first resume.
        equityDrillsTrackingRegistry = new EquityDrillsTrackingRegistry(this);

        // The continue button only closes this screen.
        findViewById(R.id.finished_train_me_button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.finished_equity_drills;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.equity_drills_train_me_board_box_title_finished;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();


        // All fields are rebuilt on every resume, so the rating shown is whatever the registry
        // holds when the screen comes back.
        final TextView currentEloView = findViewById(R.id.finished_trainMe_elo_primary);
        currentEloView.setText(String.valueOf(equityDrillsTrackingRegistry.getElo()));

        ((TextView) findViewById(R.id.finished_train_me_attempts)).setText(String.valueOf(trainingHistorySummary.getTotal()));
        ((TextView) findViewById(R.id.finished_train_me_pass)).setText(String.valueOf(trainingHistorySummary.getPass()));
        ((TextView) findViewById(R.id.finished_train_me_pass_percent)).setText("(" + String.valueOf(trainingHistorySummary.getPassPercent() + "%)"));
        ((TextView) findViewById(R.id.finished_train_me_fail)).setText(String.valueOf(trainingHistorySummary.getFail()));
        ((TextView) findViewById(R.id.finished_train_me_fail_percent)).setText("(" + String.valueOf(trainingHistorySummary.getFailPercent() + "%)"));


        ViewGroup checkboxContainer = findViewById(R.id.finished_trainMe_past_results_checkboxes);

        // onResume can run more than once, and clearing first stops the tiles from being appended
        // again on each resume.
        checkboxContainer.removeAllViews();


        // Working copy from which the shown tiles are taken; trimming it leaves sessionHistory
        // whole for the Elo sum below.
        List<EquityTrainingHistory> eloModifyingEquityTrainingHistories =
                new ArrayList<>(sessionHistory);

        int size = eloModifyingEquityTrainingHistories.size();
        // Keeps the newest entries, which sit at the end: with 20 answers, subList(8, 20) leaves
        // indices 8 to 19, the last 12. With 12 or fewer answers the whole list is shown.
        if (size > MAX_CHECKBOXES_TO_SHOW) {
            eloModifyingEquityTrainingHistories = eloModifyingEquityTrainingHistories.subList(size - MAX_CHECKBOXES_TO_SHOW, size);
        }

        // Sums every answer of the session, including those not shown as checkboxes.
        long eloChange = 0;
        for (EquityTrainingHistory sessionResult : sessionHistory) {
            eloChange += sessionResult.getEloChange();
        }

        for (EquityTrainingHistory trainMeAnswerHistory : eloModifyingEquityTrainingHistories) {
            // Each tile is inflated without a parent and is attached to the container at the end
            // of the loop.
            final View checkboxView = getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
            final View checkBoxContainer = checkboxView.findViewById(R.id.checkbox_container);
            final ImageView checkbox = checkboxView.findViewById(R.id.checkbox);

            // There is no default branch, so a result other than CORRECT or WRONG keeps the tile
            // layout's own image and background.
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
        // The sign of the sum picks the icon. Changes of +8, -5 and +3 sum to 6 and show the win
        // icon and tint, a negative sum shows the lose icon, and zero hides the icon as GONE so it
        // takes no space.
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
