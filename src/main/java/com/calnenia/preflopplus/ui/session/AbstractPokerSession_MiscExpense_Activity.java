/*
 * Base screen for recording a miscellaneous expense with an amount, a date-time and a free-text
 * type. onCreate wires the save button, then fetches the known expense types through
 * PreflopAsyncExecutor and offers them as suggestions on the type field. On a tap, the amount and
 * the type are checked independently, the amount is parsed, and the subclass's saveOrUpdate
 * receives amount, date and type before the screen finishes. Any failed check sets an error on the
 * matching layout and skips saving.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.BulletExpensesService;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

abstract class AbstractPokerSession_MiscExpense_Activity extends AbstractPreFlopActivity {

    private final BulletService bulletService = new BulletService(this);
    private final BulletExpensesService bulletExpensesService = new BulletExpensesService(this);
    /**
     * Runs the BackgroundCommand/ForegroundCommand pair used in onCreate to load the expense
     * types.
     */
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeActionButtons();

        // The types are fetched inside the BackgroundCommand, and the views are touched only
        // inside the ForegroundCommand, which receives that list as its argument.
        asyncExecutor.execute(new BackgroundCommand<List<String>>() {
            @Override
            public List<String> execute() {
                return bulletExpensesService.getKnownExpenseTypes();
            }
        }, new ForegroundCommand<List<String>>() {
            @Override
            public void execute(final List<String> knownExpenseTypes) {
                final EditText miscExpenseTypeTextView = (EditText) AbstractPokerSession_MiscExpense_Activity.this.findViewById(R.id.new_session_misc_type);
                // The suggestions are attached only when the layout supplies an
                // AutoCompleteTextView; with a plain EditText the type is still typed freely, just
                // without a dropdown.
                if (miscExpenseTypeTextView instanceof AutoCompleteTextView) {
                    // Each known type becomes one simple_list_item_1 row in the dropdown.
                    final ArrayAdapter<String> adapter = new ArrayAdapter<>(AbstractPokerSession_MiscExpense_Activity.this, android.R.layout.simple_list_item_1, knownExpenseTypes);
                    ((AutoCompleteTextView) miscExpenseTypeTextView).setAdapter(adapter);
                }
            }
        });

    }

    private void initializeActionButtons() {
        this.findViewById(R.id.extended_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Collects both checks instead of returning at the first failure, so a tap with a
                // blank amount and a blank type shows both errors at once. For example, amount "5"
                // with type "" shows only the type error and saves nothing.
                boolean isValidEntry = true;

                // TODO validate amount agaist cash buyin, cash out, table chips, etc to make sure it is valid
                final DateTime miscExpenseTime = ((PreFlopPlusFormViewDateTimeButton) AbstractPokerSession_MiscExpense_Activity.this.findViewById(R.id.new_session_misc_starts_at)).getDate();
                final TextInputLayout amountLayout = (TextInputLayout) AbstractPokerSession_MiscExpense_Activity.this.findViewById(R.id.new_session_misc_amount_layout);
                final TextInputEditText amountEditText = (TextInputEditText) AbstractPokerSession_MiscExpense_Activity.this.findViewById(R.id.new_session_misc_amount);
                final String amountAsString = amountEditText.getText().toString();
                // Only blankness is tested here; whether the text is a number is settled by the
                // parse further down.
                if (StringUtils.isBlank(amountAsString)) {
                    isValidEntry = false;
                    amountLayout.setError(AbstractPokerSession_MiscExpense_Activity.this.getString(R.string.new_session_misc_amount_error));
                }

                // The type error goes on the surrounding TextInputLayout, while the text itself is
                // read from the EditText inside it.
                final TextInputLayout expenseTypeContainerLayout = (TextInputLayout) AbstractPokerSession_MiscExpense_Activity.this.findViewById(R.id.new_session_type_container);

                final EditText expenseTypeTextView = (EditText) AbstractPokerSession_MiscExpense_Activity.this.findViewById(R.id.new_session_misc_type);
                final String expenseType = expenseTypeTextView.getText().toString();

                if (StringUtils.isBlank(expenseType)) {
                    isValidEntry = false;
                    expenseTypeContainerLayout.setError(AbstractPokerSession_MiscExpense_Activity.this.getString(R.string.new_session_misc_type_error));
                }

                // Saving and finishing happen only when both the amount and the type were
                // non-blank.
                if (isValidEntry) {
                    try {
                        // A non-numeric amount falls into the catch below and shows the misc
                        // amount error string, the same one shown above.
                        final BigDecimal amount = new BigDecimal(amountAsString);
                        // finish runs only after saveOrUpdate returns, so a parse failure keeps
                        // the screen and its entries open.
                        saveOrUpdate(amount, miscExpenseTime.toDate(), expenseType);
                        AbstractPokerSession_MiscExpense_Activity.this.finish();
                    } catch (final NumberFormatException e) {
                        // TODO crittercism and then move on
                        amountLayout.setError(AbstractPokerSession_MiscExpense_Activity.this.getString(R.string.new_session_misc_amount_error));
                    }
                }

            }
        });
    }

    /**
     * Receives the parsed amount, the picker's value as a Date, and the type exactly as typed,
     * which may be a type not already in the suggestions.
     */
    protected abstract void saveOrUpdate(BigDecimal amount, Date createdOn, String type);

    protected BulletService getBulletService() {
        return this.bulletService;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_poker_session_misc;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
