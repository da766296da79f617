/*
 * Creates a new cash game or tournament session in a bankroll. performFirstInit refuses when the
 * license registry reports that sessions are locked. Otherwise it reads the bankroll id and the
 * session type from the intent extras, and both are required. The type picks the screen title and
 * is given to the parent class through getPokerSessionType. saveOrCreate sends the form values to
 * the cash or tournament create call.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSessionType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Creates a new cash game or tournament in the bankroll passed in under BUNDLE_KEY_BANKROLL_ID; the
 * session type comes in under BUNDLE_KEY_TYPE.
 */
public class NewPokerSessionActivity extends AbstractManagePokerSessionActivity {

    /**
     * The extra holds a long bankroll id. When it is absent, it reads as -1 and init fails.
     */
    public static final String BUNDLE_KEY_BANKROLL_ID = "NewPokerSessionActivity.BUNDLE_KEY_BANKROLL_ID";
    /**
     * The value is read with Bundle.get and cast, so the sender must put a PokerSessionType under
     * this key.
     */
    public static final String BUNDLE_KEY_TYPE = "NewPokerSessionActivity.BUNDLE_KEY_TYPE";

    /**
     * A boxed Long, so that null can mean "no bankroll id given".
     */
    private Long bankrollId = null;

    private PokerSessionType pokerSessionType;

    @Override
    protected boolean performFirstInit() {
        // The session trial limit: past it, no new session may be created, however this screen was
        // reached.
        if (!getLicenseRegistry().isPokerSessionUnlocked()) {
            PreFlopPlusLogger.w("Poker session limit reached ... not allowed to create a new session");
            return false;
        }
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final long currentBankrollId = extras.getLong(BUNDLE_KEY_BANKROLL_ID, -1L);
            if (currentBankrollId != -1) {
                this.bankrollId = currentBankrollId;
            }
            // An absent extra gives null here, and init then fails.
            this.pokerSessionType = (PokerSessionType) extras.get(BUNDLE_KEY_TYPE);
        }
        return this.bankrollId != null && this.pokerSessionType != null; // these are expected parameters
    }

    @Override
    protected void saveOrCreate(final String location, final BigDecimal buyIn, final Date startDate, final Date finishDate,
                                final GameType gameType, final TablesizeType tablesizeType, final BigDecimal smallBlind,
                                final BigDecimal bigBlind, final TournamentSpeed speedType, final List<TournamentTag> selectedTags) {
        // A new session is always in progress, so the finish date is not used here.
        if (PokerSessionType.CASH == pokerSessionType) {
            // A cash game takes the blinds. The tournament speed and tags are not passed.
            getPokerSessionService().createCashGame(bankrollId, startDate, location, buyIn, gameType, tablesizeType, smallBlind, bigBlind);
        } else {
            // Any type other than CASH is created as a tournament, with speed and tags and without
            // the blinds.
            getPokerSessionService().createTournamentGame(bankrollId, startDate, location, buyIn, gameType, tablesizeType, speedType, selectedTags);
        }
    }

    @Override
    protected PokerSessionType getPokerSessionType() {
        return pokerSessionType;
    }

    @Override
    protected int getScreenTitleResource() {
        // Anything other than CASH, including a null type, gets the tournament title.
        if (PokerSessionType.CASH == pokerSessionType) {
            return R.string.new_session_title_cash;
        }
        return R.string.new_session_title_tournament;
    }
}
