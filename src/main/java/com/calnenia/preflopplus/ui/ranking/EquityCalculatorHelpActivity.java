/*
 * Gives AbstractPreFlopActivity the help screen's layout and title resources and reports the
 * screen as not hamburger-enabled; it adds no behavior of its own.
 */
package com.calnenia.preflopplus.ui.ranking;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

public class EquityCalculatorHelpActivity extends AbstractPreFlopActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.equity_calculator_help;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.equity_calculator_help_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
