/*
 * Records a session's result: the winnings, the end time and, for tournaments, an optional
 * finishing place. performFirstInit loads the session by id. onCreate shows the place field only
 * for tournaments, fills in any stored result, and wires the floating button to doFinish. doFinish
 * checks every field and marks the errors on their containers. It then checks the end time against
 * the start time. Only when every check passes does it call markCompleted and close the screen. A
 * session that was already finished can be opened again to overwrite its result.
 */
package com.calnenia.preflopplus.ui.session;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.PokerSessionType;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.util.PreflopConverter;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Finishes the session whose id is passed in under BUNDLE_KEY_SESSION_ID with its winnings, the
 * finishing position (tournaments) and the end time. A finished session opens with its stored
 * values filled in.
 */
public class FinishPokerSessionActivity extends AbstractPreFlopActivity {

    /**
     * The extra holds a long session id. When it is absent, it reads as -1 and init fails.
     */
    public static final String BUNDLE_KEY_SESSION_ID = "NewPokerSessionActivity.BUNDLE_KEY_SESSION_ID";

    private final PokerSessionService pokerSessionService = new PokerSessionService(this);

    private PokerSession pokerSession;

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final long sessionId = extras.getLong(BUNDLE_KEY_SESSION_ID, -1L);
            if (sessionId != -1) {
                // A null result leaves the field null, and the check below then fails init.
                pokerSession = pokerSessionService.get(sessionId);
            }
        }
        return pokerSession != null; // this is an expected parameter
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pokerSession == null) {
            return; // performFirstInit failed and the screen is closing
        }

        // The finishing position only applies to tournaments.
        final View positionContainer = findViewById(R.id.finish_session_position_container);
        // Any type other than TOURNAMENT hides the field, and doFinish then never reads it.
        if (PokerSessionType.TOURNAMENT == pokerSession.getPokerSessionType()) {
            positionContainer.setVisibility(View.VISIBLE);
        } else {
            positionContainer.setVisibility(View.GONE);
        }

        // Pre-fill with the stored result when the session was finished before.
        if (pokerSession.isFinished()) {
            ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.finish_session_date_time_spinner)).setDateTime(new DateTime(pokerSession.getEndTime()));
            // A finished session may have no result record. In that case only the end time is
            // filled in.
            if (pokerSession.getSessionFinished() != null) {
                ((TextInputEditText) findViewById(R.id.finish_session_winnings)).setText(String.valueOf(PreflopConverter.convertCentsToDollars(pokerSession.getSessionFinished().getWinningInCents())));
                // When no place was stored, the position field stays empty, which doFinish accepts
                // as "no place".
                if (pokerSession.getSessionFinished().hasPosition()) {
                    ((TextInputEditText) findViewById(R.id.finish_session_position)).setText(String.valueOf(pokerSession.getSessionFinished().getPosition()));
                }
            }
        }

        findViewById(R.id.extended_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                doFinish();
            }
        });
    }

    private void doFinish() {
        // validData collects the results across all fields, so every field error is shown at once
        // instead of stopping at the first one.
        boolean validData = true;

        final TextInputLayout winningsContainerView = findViewById(R.id.finish_session_winnings_container);
        final String winningsStr = ((TextInputEditText) findViewById(R.id.finish_session_winnings)).getEditableText().toString();
        BigDecimal winnings = null;
        // isBlank is also true for text made only of whitespace, so "   " counts as missing.
        if (StringUtils.isBlank(winningsStr)) {
            winningsContainerView.setError(getString(R.string.finish_session_error_winnings));
            validData = false;
        } else {
            try {
                // BigDecimal accepts forms such as "-12.50" or "1E3", so negative amounts pass.
                // The text is not trimmed here, so surrounding spaces cause NumberFormatException.
                winnings = new BigDecimal(winningsStr);
                // Clears an error left over from an earlier attempt.
                winningsContainerView.setError(null);
            } catch (final NumberFormatException e) {
                winningsContainerView.setError(getString(R.string.finish_session_error_winnings));
                validData = false;
            }
        }

        Integer position = null;
        if (PokerSessionType.TOURNAMENT == pokerSession.getPokerSessionType()) {
            final TextInputLayout positionContainerView = findViewById(R.id.finish_session_position_container);
            final String positionStr = ((TextInputEditText) findViewById(R.id.finish_session_position)).getEditableText().toString();
            // Cleared up front because an empty field is valid and would otherwise keep an old
            // error.
            positionContainerView.setError(null);
            // The position is optional; when given it must be a place of 1 or more.
            if (StringUtils.isNotBlank(positionStr)) {
                try {
                    // For example, " 3 " trims to 3 and passes. "0" and "-2" parse but fail the
                    // check below. "2.5" and values beyond the int range throw and leave position
                    // null.
                    position = Integer.valueOf(positionStr.trim());
                } catch (final NumberFormatException e) {
                    position = null;
                }
                if (position == null || position < 1) {
                    positionContainerView.setError(getString(R.string.finish_session_error_position));
                    validData = false;
                }
            }
        }

        final Date endDate = ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.finish_session_date_time_spinner)).getDate().toDate();
        // Checked only after the fields are valid, so this dialog never appears on top of field
        // errors. before is strict, so an end time equal to the start time passes.
        if (validData && endDate.before(pokerSession.getStartTime())) {
            validData = false;
            new AlertDialog.Builder(this)
                    .setMessage(R.string.finish_session_error_end_date_before_start_date)
                    .setPositiveButton(android.R.string.yes, null).show();
        }

        if (validData) {
            // position is null for cash games and for tournaments whose place field was left
            // blank.
            pokerSessionService.markCompleted(pokerSession.getId(), winnings, position, endDate);

            Toast.makeText(this, R.string.finish_session_completed, Toast.LENGTH_SHORT).show();

            // The screen closes only on success. Any failure keeps it open with its errors shown.
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finish_session;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.finish_session_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
