package com.calnenia.preflopplus.ui.trainme;

import android.app.Activity;

/**
 * Immutable description of one card on the training menu: the activity class to start when the
 * card is tapped, plus three Android resource ids for its background color, icon and title.
 * ParentTrainingActivity creates these while building its card list and reads them back when
 * inflating each card. The background field holds a color resource id that still has to be
 * resolved to a color.
 */
class ParentTrainingCard {

    private final Class<? extends Activity> activityClazz;
    private final int cardBackgroundColor;
    private final int iconResourceId;
    private final int titleResourceId;

    public ParentTrainingCard(final Class<? extends Activity> activityClazz, final int cardBackgroundColor, final int iconResourceId, final int titleResourceId) {
        this.activityClazz = activityClazz;
        this.cardBackgroundColor = cardBackgroundColor;
        this.iconResourceId = iconResourceId;
        this.titleResourceId = titleResourceId;
    }

    public Class<? extends Activity> getActivityClazz() {
        return activityClazz;
    }

    public int getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public int getTitleResourceId() {
        return titleResourceId;
    }
}
