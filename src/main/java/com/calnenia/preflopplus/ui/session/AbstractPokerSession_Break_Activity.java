/*
 * Provides a screen for recording a break's start time and optional finish time, with saving left
 * to subclasses through saveOrUpdate. The finished flag decides both which radio option starts
 * checked and whether the finish-time picker is shown, and each radio listener updates the flag
 * and then the picker's visibility. The No option, meaning the break is still running, is offered
 * only when the launching intent sets the boolean extra. On confirm, the finish time is read and
 * checked against the start only when the break is finished; otherwise null is passed as the
 * finish date.
 */
package com.calnenia.preflopplus.ui.session;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxGroup;
import com.calnenia.preflopplus.ui.views.PreflopPlusRadioBoxSelectedListener;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.Date;

abstract class AbstractPokerSession_Break_Activity extends AbstractPreFlopActivity {

    /**
     * Intent extra read in onCreate; when it is missing, or the intent has no extras,
     * canMakeInProgress stays false and only the Yes option appears.
     */
    public static final String BUNDLE_KEY_CAN_MAKE_IN_PROGRESS = "AbstractPokerSession_Break_Activity.BUNDLE_KEY_CAN_MAKE_IN_PROGRESS";

    private boolean canMakeInProgress;

    /**
     * Starts true, so a break counts as finished unless the No option is chosen or a subclass
     * calls setFinished.
     */
    private boolean finished = true;

    private final BulletService bulletService = new BulletService(this);

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_poker_session_break;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get intent extras to determine if we should show the IN PROGRESS radio button...
        final Bundle savedBundle = getIntent().getExtras();
        if (savedBundle != null) {
            canMakeInProgress = savedBundle.getBoolean(BUNDLE_KEY_CAN_MAKE_IN_PROGRESS);
        }

        PreFlopPlusLogger.i("Can save this in progres? [" + canMakeInProgress + "]");
        final PreflopPlusRadioBoxGroup stackSizeGroup = findViewById(R.id.edit_break_yes_no_group);

        if (canMakeInProgress) {
            // The radio items take their checked state from finished as it stands at this moment,
            // so setFinished must be called before this point to preselect No.
            stackSizeGroup.addItem("No", !finished, new PreflopPlusRadioBoxSelectedListener() {
                @Override
                public boolean onEvent() {
                    finished = false;
                    refreshFinishedDateVisibility();
                    return true;
                }
            });
        }
        stackSizeGroup.addItem("Yes", finished, new PreflopPlusRadioBoxSelectedListener() {
            @Override
            public boolean onEvent() {
                finished = true;
                refreshFinishedDateVisibility();
                return true;
            }
        });
        final View extendedFab = findViewById(R.id.extended_fab);
        extendedFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Date finishedDate = null;
                final Date startedDate = ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.session_break_start_time)).
                        getDate().toDate();

                boolean validData = true;
                // A break in progress skips the date check and passes a null finish date to
                // saveOrUpdate.
                if (finished) {
                    finishedDate = ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.session_break_finish_time)).
                            getDate().toDate();

                    // Date validation.
                    if (finishedDate.before(startedDate)) {
                        // Only a finish strictly before the start fails: a start of 20:00 with a
                        // finish of 19:30 shows the dialog and saves nothing, while equal times
                        // pass.
                        validData = false;
                        final AlertDialog.Builder builder = new AlertDialog.Builder(AbstractPokerSession_Break_Activity.this);
                        builder.setMessage(R.string.session_break_add_error_end_date_before_start_date).
                                setPositiveButton(android.R.string.yes, null).show();
                    }
                }

                if (validData) {

                    saveOrUpdate(startedDate, finishedDate);

                    finish();
                }
            }
        });
    }

    protected abstract void saveOrUpdate(Date startDate, Date finishDate);

    protected BulletService getBulletService() {
        return bulletService;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFinishedDateVisibility();
    }

    /**
     * Changes only the flag; the picker's visibility follows on the next onResume or radio event.
     */
    protected void setFinished(boolean finished) {
        this.finished = finished;
    }

    private void refreshFinishedDateVisibility() {
        final View finalDateContainer = findViewById(R.id.finish_session_date_time_spinner_container);
        if (finished) {
            finalDateContainer.setVisibility(View.VISIBLE);
        } else {
            finalDateContainer.setVisibility(View.GONE);
        }
    }
}
