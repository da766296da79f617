/*
 * Rebuy screen for an existing session, built on the shared buy-in form. performFirstInit reads
 * the session id from the extras under BUNDLE_KEY_SESSION_ID, with -1 standing for absent. Saving
 * creates a new buy-in for that session with the entered amount, through a BulletService held by
 * this class.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.BulletService;

import java.math.BigDecimal;

public class RebuyPokerSessionActivity extends AbstractPokerSessionCard_BuyIn_Activity {

    public static final String BUNDLE_KEY_SESSION_ID = "RebuyPokerSessionActivity.BUNDLE_KEY_SESSION_ID";

    private final BulletService bulletService = new BulletService(this);

    /**
     * A boxed Long, left null when no usable id arrives in the extras.
     */
    private Long sessionId;

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields -1, so an id passed as -1 is treated as absent.
            final long currentSessionId = extras.getLong(BUNDLE_KEY_SESSION_ID , -1L);
            if (currentSessionId != -1) {
                this.sessionId = currentSessionId;
            }
        }
        return this.sessionId != null; // this is an expected parameter
    }

    @Override
    protected void saveOrUpdate(final BigDecimal cardAmount) {
        // Always creates a new buy-in for the session rather than updating an existing one.
        this.bulletService.createBuyIn(this.sessionId, cardAmount);
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.rebuy_session_title;
    }

}
