/*
 * Holds one fixed featured-menu entry: the string ids for its title and blurb, a drawable id for
 * its icon, and the Activity subclass it points to. All four are set once in the constructor and
 * are only read afterwards.
 */
package com.calnenia.preflopplus.ui.menu.featured;

import android.app.Activity;

public class FeaturedMenuItem {
    private final int titleResourceId;
    private final int blurbResourceId;
    private final int iconResourceId;
    private final Class<? extends Activity> activityClazz;

    public FeaturedMenuItem(int titleResourceId, int blurbResourceId, int iconResourceId, Class<? extends Activity> activityClazz) {
        this.titleResourceId = titleResourceId;
        this.blurbResourceId = blurbResourceId;
        this.iconResourceId = iconResourceId;
        this.activityClazz = activityClazz;
    }

    public int getTitleResourceId() {
        return titleResourceId;
    }

    public int getBlurbResourceId() {
        return blurbResourceId;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public Class<? extends Activity> getActivityClazz() {
        return activityClazz;
    }
}
