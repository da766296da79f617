/*
 * Lets the user pick the bankroll's currency from a spinner listing every Currency value. The
 * bankroll comes from BankrollService in performFirstInit, and onCreate relies on it being set by
 * the time super.onCreate returns. Each real selection is written through the service and mirrored
 * onto the in-memory Bankroll.
 */
package com.calnenia.preflopplus.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.Bankroll;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.Currency;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.views.EmojiArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsCurrencyActivity extends AbstractPreFlopActivity {

    private final BankrollService bankrollService = new BankrollService(this);

    /**
     * Loaded in performFirstInit; onCreate dereferences it, so it must not be null there.
     */
    private Bankroll bankroll;

    private AppCompatSpinner currencySpinner;

    @Override
    protected boolean performFirstInit() {
        this.bankroll = bankrollService.fetch();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currencySpinner = (AppCompatSpinner) findViewById(R.id.settings_currency_spinner);
        final Currency[] values = Currency.values();
        // The list keeps the same order as values, so the index of a currency in it is also its
        // spinner position.
        List<Currency> asList = new ArrayList<Currency>(Arrays.asList(values));

        currencySpinner.setAdapter(new EmojiArrayAdapter<Currency>(this, values));

        int indexOf = asList.indexOf(bankroll.getCurrency());
        // Preselects the stored currency before the listener is attached.
        currencySpinner.setSelection(indexOf);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // skips the initial selection callback fired when the spinner is set up
            private boolean selectedOnce = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback comes from setup and is skipped. After that, picking position
                // 2 writes values[2].
                if (selectedOnce) {
                    Currency newVal = values[position];
                    // The service is updated first and the local copy second, so both hold the
                    // same currency for later selections.
                    bankrollService.updateCurrency(bankroll.getId(), newVal);
                    bankroll.setCurrency(newVal);
                }
                selectedOnce = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // empty
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_currency;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.settings_currency;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
