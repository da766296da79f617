/*
 * Screen for adding a new cashout to a bullet. performFirstInit reads the bullet id from the
 * extras under BUNDLE_KEY_BULLET_ID. Saving then calls createCashout for that id with the amount
 * and time taken from the shared form.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;

import com.calnenia.preflopplus.R;

import java.math.BigDecimal;
import java.util.Date;

public class NewPokerSession_Cashout_Activity extends AbstractPokerSession_Cashout_Activity {

    public static final String BUNDLE_KEY_BULLET_ID = "NewPokerSession_Cashout_Activity.BUNDLE_KEY_BULLET_ID";

    /**
     * A boxed Long, so null can mean no id was received.
     */
    private Long bulletId = null;

    @Override
    protected void saveOrUpdate(final BigDecimal cashoutAmount, final Date cashoutCreatedOn) {
        getBulletService().createCashout(this.bulletId, cashoutAmount, cashoutCreatedOn);
    }

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // -1 is the default returned when the key is missing, so an id passed as -1 is treated
            // the same as no id.
            final long currentBulletId = extras.getLong(BUNDLE_KEY_BULLET_ID, -1L);
            if (currentBulletId != -1) {
                this.bulletId = currentBulletId;
            }
        }
        return this.bulletId != null; // this is an expected parameter
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.new_session_cashout_title;
    }

}
