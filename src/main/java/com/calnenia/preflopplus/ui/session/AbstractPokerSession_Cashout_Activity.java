/*
 * Base screen for recording a cashout. A tap on the extended floating action button reads the
 * picked date-time and the typed amount, then parses the amount as a BigDecimal. It passes both to
 * the subclass's saveOrUpdate and closes the screen. A blank or unparsable amount instead puts an
 * error on the amount layout and leaves the screen open. Subclasses choose whether saving creates
 * or updates, using the BulletService returned by getBulletService.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

abstract class AbstractPokerSession_Cashout_Activity extends AbstractPreFlopActivity {

    /**
     * One BulletService per activity instance, built with this activity and shared with subclasses
     * through getBulletService.
     */
    private final BulletService bulletService = new BulletService(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeActionButtons();
    }

    private void initializeActionButtons() {
        this.findViewById(R.id.extended_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                final DateTime cashoutTime = ((PreFlopPlusFormViewDateTimeButton) AbstractPokerSession_Cashout_Activity.this.findViewById(R.id.new_session_cashout_starts_at)).getDate();
                final TextInputLayout amountLayout = (TextInputLayout) AbstractPokerSession_Cashout_Activity.this.findViewById(R.id.new_session_cashout_amount_layout);
                final TextInputEditText amountEditText = (TextInputEditText) AbstractPokerSession_Cashout_Activity.this.findViewById(R.id.new_session_cashout_amount);
                final String amountAsString = amountEditText.getText().toString();
                // isBlank rejects null, empty and whitespace-only text such as "   ". Non-blank
                // text can still fail in the BigDecimal constructor, which does not trim: " 5" or
                // "12,50" throw NumberFormatException, while "12.50" parses.
                if (!StringUtils.isBlank(amountAsString)) {
                    try {
                        final BigDecimal amount = new BigDecimal(amountAsString);
                        saveOrUpdate(amount, cashoutTime.toDate());
                        // Reached only after parsing succeeded and saveOrUpdate returned, so an
                        // error leaves the typed values on screen for correction.
                        AbstractPokerSession_Cashout_Activity.this.finish();
                    } catch (final NumberFormatException e) {
                        // TODO crittercism and then move on
                        amountLayout.setError(AbstractPokerSession_Cashout_Activity.this.getString(R.string.new_session_cashout_amount_error));
                    }
                } else {
                    amountLayout.setError(AbstractPokerSession_Cashout_Activity.this.getString(R.string.new_session_cashout_amount_error));
                }

            }
        });
    }

    /**
     * Receives the amount exactly as parsed from the field and the picker's value converted to a
     * java.util.Date; implementations decide whether to create or update.
     */
    protected abstract void saveOrUpdate(BigDecimal cashoutAmount, Date cashoutCreatedOn);

    protected BulletService getBulletService() {
        return this.bulletService;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_poker_session_cashout;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
