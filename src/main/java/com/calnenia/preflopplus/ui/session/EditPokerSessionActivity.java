/*
 * Lets the user edit a stored poker session, loaded by id, in the shared session form and writes
 * the changes back through the session service. performFirstInit loads the session into the
 * pokerSession field. After super.onCreate, onCreate copies the session's values into the form
 * widgets. saveOrCreate receives the edited values and calls one of two service update overloads,
 * depending on whether the session is finished. getPokerSessionType exposes the loaded session's
 * type to the parent class.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.ui.views.PreflopEnumArrayAdapter;
import com.calnenia.preflopplus.util.PreflopConverter;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Edits the session whose id is passed in under BUNDLE_KEY_SESSION_ID. Buy-ins are edited on their
 * own cards, so the buy-in field is only filled (for validation) and hidden.
 */
public class EditPokerSessionActivity extends AbstractManagePokerSessionActivity {

    /**
     * The extra holds a long session id. When it is absent, it reads as -1 and init fails.
     */
    public static final String BUNDLE_KEY_SESSION_ID = "EditPokerSessionActivity.BUNDLE_KEY_SESSION_ID";

    /**
     * Set only by performFirstInit. It stays null when the id is missing or the service returns
     * null for it. Every later method except getPokerSessionType reads it without a null check.
     */
    private PokerSession pokerSession;

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // -1L is the default for an absent extra, so -1 stands for "no id". A stored id of -1
            // would be treated the same way.
            final long sessionId = extras.getLong(BUNDLE_KEY_SESSION_ID, -1L);
            if (sessionId != -1) {
                // A null result leaves the field null, and the check below then fails init.
                pokerSession = getPokerSessionService().get(sessionId);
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

        ((EditText) findViewById(R.id.new_session_location)).setText(pokerSession.getLocation());
        ((TextInputEditText) findViewById(R.id.new_session_buy_in)).setText(String.valueOf(PreflopConverter.convertCentsToDollars(pokerSession.getFirstBullet().getBuyInInCents())));
        // saveOrCreate never passes buyIn to the service, so the value placed in this hidden field
        // is never saved.
        findViewById(R.id.new_session_buy_in_container).setVisibility(View.GONE);

        ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.new_session_date_time_spinner)).setDateTime(new DateTime(pokerSession.getStartTime()));
        // Only a finished session has an end time to edit.
        if (pokerSession.isFinished()) {
            ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.finish_session_date_time_spinner)).setDateTime(new DateTime(pokerSession.getEndTime()));
            // A session that is still running does not get this picker made visible here, and
            // saveOrCreate ignores its finishDate.
            findViewById(R.id.finish_session_date_time_spinner_container).setVisibility(View.VISIBLE);
        }

        ((AppCompatSpinner) findViewById(R.id.session_game_type_spinner)).setSelection(Arrays.asList(GameType.values()).indexOf(pokerSession.getGameType()));
        ((AppCompatSpinner) findViewById(R.id.session_tablesize_type_spinner)).setSelection(Arrays.asList(TablesizeType.values()).indexOf(pokerSession.getTablesizeType()));

        // Only CASH reads the blinds. Every other type is treated as a tournament and reads
        // getTournamentFields for the speed and the tags.
        if (PokerSessionType.CASH == pokerSession.getPokerSessionType()) {
            ((TextInputEditText) findViewById(R.id.new_session_cash_small_blind)).setText(String.valueOf(PreflopConverter.convertCentsToDollars(pokerSession.getCashFields().getSmallBlindInCents())));
            ((TextInputEditText) findViewById(R.id.new_session_cash_big_blind)).setText(String.valueOf(PreflopConverter.convertCentsToDollars(pokerSession.getCashFields().getBigBlindInCents())));
        } else {
            ((AppCompatSpinner) findViewById(R.id.session_speed_type_spinner)).setSelection(
                    PreflopEnumArrayAdapter.getIndexOfWithDefaultEmpty(TournamentSpeed.values(), pokerSession.getTournamentFields().getSpeed()));
            toggleOnTournamentTags(pokerSession.getTournamentFields().getTags());
        }
    }

    /**
     * buyIn is not used here. finishDate reaches the service only when the session already has an
     * end time.
     */
    @Override
    protected void saveOrCreate(final String location, final BigDecimal buyIn, final Date startDate, final Date finishDate,
                                final GameType gameType, final TablesizeType tablesizeType, final BigDecimal smallBlind,
                                final BigDecimal bigBlind, final TournamentSpeed speedType, final List<TournamentTag> selectedTags) {
        // The overload is chosen from the stored state, not from the form. So a running session
        // cannot be given an end time from this screen. For example, an unfinished session saved
        // here keeps no end time even if a finish date is passed in.
        if (pokerSession.isFinished()) {
            getPokerSessionService().update(pokerSession.getId(), location, gameType, tablesizeType, smallBlind, bigBlind, speedType, selectedTags, startDate, finishDate);
        } else {
            getPokerSessionService().update(pokerSession.getId(), location, gameType, tablesizeType, smallBlind, bigBlind, speedType, selectedTags, startDate);
        }
    }

    @Override
    protected PokerSessionType getPokerSessionType() {
        // Guarded because the field is null when init fails, so this returns null instead of
        // throwing.
        return pokerSession == null ? null : pokerSession.getPokerSessionType();
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.edit_session_title;
    }
}
