/*
 * Dialog that asks for a bet amount. On save it parses the text field and shows an inline error
 * for a null parse result or an amount the validator rejects. A valid amount is passed to the
 * listener, and then the dialog dismisses itself.
 */
package com.calnenia.preflopplus.ui.lines;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.Window;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.lines.LineActionBetAmountValidator;
import com.calnenia.preflopplus.util.PreflopFormatter;

import java.math.BigDecimal;

public class LineActionEventBettingAmountDialog extends Dialog {

    private final LineActionEventBettingAmountDialogAmountEnteredListener listener;

    public LineActionEventBettingAmountDialog(Context context, final LineActionBetAmountValidator validator, LineActionEventBettingAmountDialogAmountEnteredListener listener) {
        super(context);
        this.listener = listener;

        // No title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Contents.
        final LineActionEventBettingAmountDialog self = this;
        // setContentView comes after requestWindowFeature because Android requires window features
        // to be requested before content is set.
        setContentView(R.layout.line_action_event_betting_amount_dialog);
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextInputLayout textInputLayout = (TextInputLayout)self.findViewById(R.id.bet_amount_container);
                TextInputEditText editText = (TextInputEditText) self.findViewById(R.id.bet_amount);
                BigDecimal amount = PreflopFormatter.parseNumberDecimalInput(editText.getEditableText().toString());
                // Clears the previous error first, so a message from an earlier attempt does not
                // linger once the input is valid.
                textInputLayout.setError(null);
                // A null from the parser is treated as "no amount entered", whatever the text was.
                if (amount == null) {
                    textInputLayout.setError("Please enter an amount");
                    return;
                } else if (validator.isValid(amount)) {
                    // Valid
                    listener.onAmountEntered(amount);
                    // Dismisses only after the listener has received the amount; the invalid
                    // branches leave the dialog open.
                    self.dismiss();
                    return;
                } else {
                    // The error text comes from the validator, so each validator supplies its own
                    // message.
                    textInputLayout.setError(validator.getErrorMessage());
                    return;
                }
            }
        });
    }
}
