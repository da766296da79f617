/*
 * Provides a screen for entering a single add-on amount, with saving left to subclasses through
 * saveOrUpdate and a BulletService exposed to them. The confirm button calls doFinish, which
 * rejects a blank field and parses the text as a BigDecimal. Only when both steps pass does it
 * save, show a completion toast and close the screen.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

abstract class AbstractPokerSession_AddOn_Activity extends AbstractPreFlopActivity {

    /**
     * Created along with the activity object and offered to subclasses through getBulletService;
     * this class itself does not call it.
     */
    private final BulletService bulletService = new BulletService(this);

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.edit_poker_session_add_on_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_poker_session_add_on;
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
     * For blank or unparsable input the error stays on the field and the screen stays open; a
     * parse failure returns before saveOrUpdate, so subclasses only receive parsed amounts, such
     * as 10.5 from "10.5".
     */
    private void doFinish() {
        final TextInputLayout addOnContainerView = findViewById(R.id.edit_poker_session_add_on_container);
        String addOnStr = null;
        final TextInputEditText addOnView = findViewById(R.id.edit_poker_session_add_on_value);

        addOnStr = addOnView.getEditableText().toString();

        boolean validData = true;
        //1. Add on is required
        if (StringUtils.isBlank(addOnStr)) {
            addOnContainerView.setError(getString(R.string.new_session_error_add_on));
            validData = false;
        } else {
            addOnContainerView.setError(null);
        }

        if (validData) {

            // Save the add on.
            BigDecimal addOnBigDecimal;
            try {
                addOnBigDecimal = new BigDecimal(addOnStr);
            } catch (NumberFormatException e) {
                addOnContainerView.setError(getString(R.string.new_session_error_add_on));
                return;
            }
            saveOrUpdate(addOnBigDecimal);

            Toast.makeText(this, R.string.new_session_add_on_completed,
                    Toast.LENGTH_SHORT).show();

            finish();
        }
    }

    protected abstract void saveOrUpdate(BigDecimal value);

    public BulletService getBulletService() {
        return bulletService;
    }
}
