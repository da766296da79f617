/*
 * Shows the results of a finished training session: the current ELO rating, the attempt, pass and
 * fail counts with percentages, a row of tick or cross marks for the latest results, and the
 * session's net ELO change with a win or lose icon. performFirstInit reads the session's result
 * list from the launching intent's extras and tallies passes and fails into a summary. onResume
 * then rebuilds every view from that list and summary, so the screen reflects whatever
 * performFirstInit stored. The continue button closes the screen.
 */
package com.calnenia.preflopplus.ui.trainme.nash;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.training.TrainMeTrackingRegistry;
import com.calnenia.preflopplus.training.history.TrainingHistory;
import com.calnenia.preflopplus.training.history.TrainingHistorySummary;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.util.ArrayList;
import java.util.List;

public class FinishedTrainingActivity extends AbstractPreFlopActivity {

    public static String BUNDLE_KEY_SESSION_HISTORY = "FinishedTrainingActivity.BUNDLE_KEY_SESSION_HISTORY";
    /**
     * Caps only how many result marks are drawn; older results are still counted in the totals and
     * the ELO change.
     */
    public static final int MAX_CHECKBOXES_TO_SHOW = 12;
    private TrainMeTrackingRegistry trainMeTrackingRegistry;
    private TrainingHistorySummary trainingHistorySummary;
    private ArrayList<TrainingHistory> sessionHistory;

    public FinishedTrainingActivity() {
        // Starts from an empty summary so the counts read zero until performFirstInit replaces it
        // with the real tallies.
        trainingHistorySummary = new TrainingHistorySummary(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The registry is built with this activity; onResume reads the current ELO rating from it
        // each time the screen resumes.
        trainMeTrackingRegistry = new TrainMeTrackingRegistry(FinishedTrainingActivity.this);

        findViewById(R.id.finished_train_me_button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity returns the user to whatever screen is below it on the
                // back stack.
                FinishedTrainingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((TextView) findViewById(R.id.finished_trainMe_elo_primary)).setText(String.valueOf(trainMeTrackingRegistry.getElo()));

        ((TextView) findViewById(R.id.finished_train_me_attempts)).setText(String.valueOf(trainingHistorySummary.getTotal()));

        ((TextView) findViewById(R.id.finished_train_me_pass)).setText(String.valueOf(trainingHistorySummary.getPass()));
        ((TextView) findViewById(R.id.finished_train_me_pass_percent)).setText("("+String.valueOf(trainingHistorySummary.getPassPercent()+ "%)"));

        ((TextView) findViewById(R.id.finished_train_me_fail)).setText(String.valueOf(trainingHistorySummary.getFail()));
        ((TextView) findViewById(R.id.finished_train_me_fail_percent)).setText("("+String.valueOf(trainingHistorySummary.getFailPercent()+ "%)"));

        ViewGroup checkboxContainer = (ViewGroup) findViewById(R.id.finished_trainMe_past_results_checkboxes);
        // Clears the marks added by an earlier onResume, otherwise each return to this screen
        // would append a duplicate row.
        checkboxContainer.removeAllViews();
        List<TrainingHistory> historyCopy = new ArrayList<>(sessionHistory);
        int listSize = historyCopy.size();
        // Keeps the newest entries in their original order. With 20 results, startIndex becomes 8
        // and subList(8, 20) shows the last 12. With 5 results, all 5 are shown.
        int startIndex = 0;
        if(listSize > MAX_CHECKBOXES_TO_SHOW){
            startIndex = listSize - MAX_CHECKBOXES_TO_SHOW;
        }
        List<TrainingHistory> latestHistories = historyCopy.subList(startIndex, listSize);
        // The ELO change is summed over every result in the session, like the pass and fail totals.
        long eloTotal = 0;
        for (TrainingHistory sessionResult : historyCopy) {
            eloTotal = eloTotal + sessionResult.getEloChange();
        }
        for (TrainingHistory trainingHistory : latestHistories) {
            View checkBoxView =  getLayoutInflater().inflate(R.layout.start_train_me_checkbox, null);
            View checkBoxContainerView = checkBoxView.findViewById(R.id.checkbox_container);
            ImageView checkBox = (ImageView)checkBoxView.findViewById(R.id.checkbox);
            // A result that is neither CORRECT nor WRONG keeps the layout's default mark, with no
            // image or background set here.
            switch (trainingHistory.getResult()) {
                case CORRECT:
                    checkBox.setImageResource(R.drawable.ic_result_tick);
                    checkBoxContainerView.setBackgroundResource(R.drawable.train_me_checkbox_correct);
                    break;
                case WRONG:
                    checkBox.setImageResource(R.drawable.ic_result_wrong);
                    checkBoxContainerView.setBackgroundResource(R.drawable.train_me_checkbox_wrong);
                    break;
            }
            checkboxContainer.addView(checkBoxView);
        }

        TextView eloChangeText = findViewById(R.id.finished_trainMe_elo_change);
        eloChangeText.setText(String.valueOf(eloTotal));

        ImageView eloChangeIcon = findViewById(R.id.elo_change_icon);
        // A positive total shows the tinted win icon and a negative total shows the lose icon. A
        // total of zero hides the icon with GONE, so it takes no space.
        if(eloTotal > 0){
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_win);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
        } else if(eloTotal < 0){
            eloChangeIcon.setVisibility(View.VISIBLE);
            eloChangeIcon.setImageResource(R.drawable.ic_card_session_ic_lose);
            eloChangeIcon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
        } else {
            eloChangeIcon.setVisibility(View.GONE);
        }

    }

    @Override
    protected boolean performFirstInit() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra is cast to a list of TrainingHistory. The method reports success only when
            // this list is present.
            sessionHistory = (ArrayList<TrainingHistory>) extras.get(BUNDLE_KEY_SESSION_HISTORY);
            if (sessionHistory != null) {
                int passTotal = 0;
                int failTotal = 0;
                for (TrainingHistory trainingHistory : sessionHistory) {
                    // Only CORRECT and WRONG are counted, so any other result adds to neither
                    // total.
                    switch(trainingHistory.getResult()){
                        case CORRECT: passTotal++;
                            break;
                        case WRONG: failTotal++;
                            break;
                    }
                }
                // For example, 7 correct and 3 wrong results give a summary built from 7 passes
                // and 3 fails, which replaces the zeroed one from the constructor.
                trainingHistorySummary = new TrainingHistorySummary(passTotal, failTotal);
                return true;
            }
        }
        // Reached when the intent has no extras or lacks the history entry; the summary then stays
        // at zero.
        return false;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.finished_train_me;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.finished_train_me_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
