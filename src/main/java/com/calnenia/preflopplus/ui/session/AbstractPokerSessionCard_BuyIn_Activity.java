/*
 * Provides a screen that reads one buy-in amount and hands it to the subclass's saveOrUpdate.
 * Tapping the confirm button runs doFinish, which checks that the field is not blank and parses it
 * as a BigDecimal. Only when both steps succeed does it save, show a completion toast and close
 * the screen.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

abstract class AbstractPokerSessionCard_BuyIn_Activity extends AbstractPreFlopActivity {

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_poker_session_card_buyin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeOkButton();
    }

    private void initializeOkButton() {
        final View extendedFab = findViewById(R.id.extended_fab);
        extendedFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });
    }

    /**
     * Blank input or unparsable text such as "abc" shows the buy-in error and keeps the screen
     * open; the parse failure returns before saving, so saveOrUpdate only ever receives a parsed
     * number.
     */
    private void doFinish() {
        final TextInputLayout addOnContainerView = findViewById(R.id.new_session_buy_in_container);
        String buyIn = null;
        final TextInputEditText addOnValue = findViewById(R.id.new_session_buy_in);

        buyIn = addOnValue.getEditableText().toString();

        boolean validData = true;
        //1. Buy in is required
        if (StringUtils.isBlank(buyIn)) {
            addOnContainerView.setError(getString(R.string.new_session_error_buy_in));
            validData = false;
        } else {
            addOnContainerView.setError(null);
        }

        if (validData) {

            // Save the buy in.
            BigDecimal buyInBigDecimal;
            try {
                // "25" gives 25, and "2.50" keeps its two decimal places as 2.50.
                buyInBigDecimal = new BigDecimal(buyIn);
            } catch (NumberFormatException e) {
                addOnContainerView.setError(getString(R.string.new_session_error_buy_in));
                return;
            }
            saveOrUpdate(buyInBigDecimal);

            Toast.makeText(this, R.string.edit_poker_session_card_buyin_completed,
                    Toast.LENGTH_SHORT).show();

            finish();
        }
    }

    protected abstract void saveOrUpdate(BigDecimal buyIn);
}
