package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;

import com.calnenia.preflopplus.R;

import java.util.Date;

/**
 * Creates a break on the bullet identified by BUNDLE_KEY_BULLET_ID.
 */
public class NewPokerSession_Break_Activity extends AbstractPokerSession_Break_Activity {

    public static final String BUNDLE_KEY_BULLET_ID = "NewPokerSession_Break_Activity.BUNDLE_KEY_BULLET_ID";

    private Long bulletId = null;

    @Override
    protected void saveOrUpdate(final Date startDate, final Date finishDate) {
        // A null finish date starts a break that is still in progress.
        getBulletService().createBreak(this.bulletId, startDate, finishDate);
    }

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // -1 marks a missing extra; bulletId then stays null and the screen closes.
            final long currentBulletId = extras.getLong(BUNDLE_KEY_BULLET_ID, -1L);
            if (currentBulletId != -1) {
                this.bulletId = currentBulletId;
            }
        }
        return this.bulletId != null; // this is an expected parameter
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.new_session_break_title;
    }
}
