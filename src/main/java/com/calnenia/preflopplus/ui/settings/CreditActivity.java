package com.calnenia.preflopplus.ui.settings;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

/**
 * Credits screen opened from AboutActivity: lists the libraries the app is built with.
 */
public class CreditActivity extends AbstractPreFlopActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.credits;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.credits_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
