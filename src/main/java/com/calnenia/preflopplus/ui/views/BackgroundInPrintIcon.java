/*
 * Shows one tinted icon inside an inflated layout, and XML attributes choose both the tint and the
 * image. Each constructor calls initView first so that imageIcon exists before the attribute code
 * or any configure method uses it. The attribute constructor reads a boolean at index 0 to pick
 * one of two tint colours. It then reads an integer at index 1 that selects one of fifteen
 * drawables. The public configure methods can change the drawable later, and the tint stays as it
 * was.
 */
package com.calnenia.preflopplus.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnenia.preflopplus.R;

public class BackgroundInPrintIcon extends LinearLayout {

    /**
     * Set by initView and used by every configure method through setImageResource. It is null only
     * until initView has run.
     */
    private ImageView imageIcon;

    public BackgroundInPrintIcon(Context context) {
        super(context);
        initView();
    }

    public BackgroundInPrintIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

        // Indexes 0 and 1 below are positions in the BackgroundInPrintIcon styleable array, so
        // they must follow the order of its attributes.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BackgroundInPrintIcon, 0, 0);
        try {
            // Defaults to false when the attribute is missing, so the light tint is applied.
            boolean isDarkModeEnabled = array.getBoolean(0, false);
            if (isDarkModeEnabled) {
                imageIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.session_background_inprint_icon_tint_darkmode)));
            } else {
                imageIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.session_background_inprint_icon_tint)));
            }
            // icon type attribute, one value per supported section
            int type = array.getColor(1, -1);
            // With the default of -1, or any value outside 0 to 14, no branch runs and the image
            // from the inflated layout stays. For example, type 9 selects the profile icon and
            // type 14 the live poker icon.
            if (type == 0) {
                configureCashGame();
            } else if (type == 1) {
                configureTournamentGame();
            } else if (type == 2) {
                configureReport();
            } else if (type == 3) {
                configureBankroll();
            } else if (type == 4) {
                configureTrainme();
            } else if (type == 5) {
                configureRange();
            } else if (type == 6) {
                configureRangeUser();
            } else if (type == 7) {
                configureRangeBuiltIn();
            } else if (type == 8) {
                configureEquityCalculator();
            } else if (type == 9) {
                configureProfile();
            } else if (type == 10) {
                configureTally();
            } else if (type == 11) {
                configurePokerMaths();
            } else if (type == 12) {
                configureCombinatorics();
            } else if (type == 13) {
                configureLineChecker();
            } else if (type == 14) {
                configureLivePoker();
            }
        } finally {
            // Runs in finally so the TypedArray is recycled even if a colour or drawable lookup
            // above throws.
            array.recycle();
        }
    }

    private void configureLivePoker() {
        setImageResource(R.drawable.ic_live_poker);
    }

    private void configurePokerMaths() {
        setImageResource(R.drawable.ic_poker_maths);
    }

    private void configureLineChecker() {
        setImageResource(R.drawable.ic_line_checker);
    }

    private void configureCombinatorics() {
        setImageResource(R.drawable.ic_combinatorics);
    }

    private void configureTally() {
        setImageResource(R.drawable.ic_tally_white);
    }

    public void configureProfile() {
        setImageResource(R.drawable.ic_profile);
    }

    public void configureEquityCalculator() {
        setImageResource(R.drawable.ic_hand_ev_ranking);
    }

    public void configureRangeUser() {
        setImageResource(R.drawable.ic_my_ranges_type_user);
    }

    public void configureRangeBuiltIn() {
        setImageResource(R.drawable.ic_my_ranges_type_builtin);
    }

    public void configureRange() {
        setImageResource(R.drawable.ic_my_ranges);
    }

    public void configureTrainme() {
        setImageResource(R.drawable.ic_train_me);
    }

    public void configureBankroll() {
        setImageResource(R.drawable.ic_bankroll);
    }

    public void configureReport() {
        setImageResource(R.drawable.ic_report);
    }

    public void configureCashGame() {
        setImageResource(R.drawable.ic_poker_session_cash);
    }

    public void configureTournamentGame() {
        setImageResource(R.drawable.ic_poker_session_tournament);
    }

    /**
     * Every configure method goes through here. Only the drawable changes, so the tint list set in
     * the constructor still applies to the new image.
     */
    private void setImageResource(int drawable) {
        imageIcon.setImageResource(drawable);
    }

    private void initView() {
        // Inflates into this view itself, so the returned view is this LinearLayout and
        // findViewById searches the newly added children.
        View view = inflate(getContext(), R.layout.background_inprint_icon, (ViewGroup) this);
        imageIcon = view.findViewById(R.id.background_inprint_icon_icon);
    }
}
