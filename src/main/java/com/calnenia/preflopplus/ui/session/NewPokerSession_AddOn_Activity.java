package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;

import java.math.BigDecimal;

/**
 * Creates a new add-on for the bullet whose id is passed in under BUNDLE_KEY_BULLET_ID.
 */
public class NewPokerSession_AddOn_Activity extends AbstractPokerSession_AddOn_Activity {

    public static final String BUNDLE_KEY_BULLET_ID = "NewPokerSession_AddOn_Activity.BUNDLE_KEY_BULLET_ID";

    private Long bulletId = null;

    @Override
    protected void saveOrUpdate(final BigDecimal amount) {
        // TODO at some point this should pass in the type to allow new add on types to get added in, might be helpful for table chips
        getBulletService().createAddOn(this.bulletId, amount, null);
    }

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // -1 marks a missing extra, so a real id of -1 would be treated as absent.
            final long currentBulletId = extras.getLong(BUNDLE_KEY_BULLET_ID, -1L);
            if (currentBulletId != -1) {
                this.bulletId = currentBulletId;
            }
        }
        return this.bulletId != null; // this is an expected parameter
    }
}
