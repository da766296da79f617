/*
 * Walks the bankroll screen through a full edit cycle, checking the total after each step. A
 * deposit of 250.50 and a removal of 40 give $210.50; editing the deposit to 60 gives $20.00;
 * deleting the removal leaves $60.00. Each form is closed with LiveScreens.back so the bankroll
 * screen is paused and resumed as on a real return, and the currency picked last is read back from
 * the service.
 */
package com.calnenia.preflopplus.ui.bankroll;

import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.back;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.clickFabRow;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.confirm;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.next;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.text;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.Currency;
import com.calnenia.preflopplus.ui.settings.SettingsCurrencyActivity;
import com.shinobicontrols.charts.ShinobiChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Menu, Live Poker, Bankroll; add and remove money, edit and delete an adjustment, pick the currency.
 */
@RunWith(RobolectricTestRunner.class)
public class BankrollJobTest {

    @Test
    public void addRemoveEditAndDeleteMoneyThenPickTheCurrency() {
        ActivityController<BankrollActivity> bankrollScreen = LiveScreens.openLivePokerCard(R.string.menu_bankroll);
        BankrollActivity bankroll = bankrollScreen.get();
        showsTotal(bankroll, "$0.00");

        clickFabRow(bankroll, bankroll.getString(R.string.bankroll_fab_add));
        ActivityController<NewBankrollAdjustmentActivity> add = next(bankroll);
        // Saving with no amount shows the amount error and keeps the form open.
        add.get().findViewById(R.id.extended_fab).performClick();
        assertEquals(bankroll.getString(R.string.bankroll_form_amount_error),
                ((TextInputLayout) add.get().findViewById(R.id.bankroll_adjustment_text_field_amount_layout)).getError());
        assertFalse(add.get().isFinishing());
        type(add.get(), R.id.bankroll_adjustment_text_field_amount, "250.50");
        type(add.get(), R.id.bankroll_adjustment_text_field_note, "Deposit");
        add.get().findViewById(R.id.extended_fab).performClick();
        back(add, bankrollScreen);
        showsTotal(bankroll, "$250.50");

        clickFabRow(bankroll, bankroll.getString(R.string.bankroll_fab_remove));
        ActivityController<NewBankrollAdjustmentActivity> remove = next(bankroll);
        type(remove.get(), R.id.bankroll_adjustment_text_field_amount, "40");
        // The remove form is given a positive 40, and the total still drops, so the row that
        // opened the form sets the sign.
        remove.get().findViewById(R.id.extended_fab).performClick();
        back(remove, bankrollScreen);
        showsTotal(bankroll, "$210.50");
        ViewGroup cards = bankroll.findViewById(R.id.bankroll_events_container);
        // Cards are listed newest first: child 0 is the removal and child 1 the deposit.
        assertEquals("-$40.00", text(cards.getChildAt(0), R.id.bankroll_card_adjustment_value));
        assertEquals("Deposit", text(cards.getChildAt(1), R.id.bankroll_card_adjustment_note));
        assertEquals(View.VISIBLE, bankroll.findViewById(R.id.bankroll_chart_container).getVisibility());
        // With two adjustments, the chart is shown with two series.
        assertEquals(2, ((ShinobiChart) bankroll.findViewById(R.id.bankroll_chart)).getSeries().size());

        cards.getChildAt(1).findViewById(R.id.bankroll_card_adjustment_edit).performClick();
        ActivityController<UpdateBankrollAdjustmentActivity> edit = next(bankroll);
        // The edit form opens with the deposit's amount already filled in.
        assertEquals("250.50", text(edit.get(), R.id.bankroll_adjustment_text_field_amount));
        type(edit.get(), R.id.bankroll_adjustment_text_field_amount, "60");
        edit.get().findViewById(R.id.extended_fab).performClick();
        back(edit, bankrollScreen);
        // 60 - 40 = 20.
        showsTotal(bankroll, "$20.00");

        cards.getChildAt(0).findViewById(R.id.bankroll_card_adjustment_delete).performClick();
        confirm();
        // Deleting the -40 removal leaves only the edited deposit, $60.00, which is now the first
        // card.
        showsTotal(bankroll, "$60.00");
        assertEquals("$60.00", text(cards.getChildAt(0), R.id.bankroll_card_adjustment_value));

        shadowOf(bankroll).clickMenuItem(R.id.action_currency);
        ActivityController<SettingsCurrencyActivity> currency = next(bankroll);
        Spinner spinner = currency.get().findViewById(R.id.settings_currency_spinner);
        assertEquals(Currency.USD, spinner.getSelectedItem());
        // Selecting by AUD's ordinal assumes the spinner lists currencies in enum order.
        spinner.setSelection(Currency.AUD.ordinal());
        // As in LiveScreens.confirm, this idles on a condition that is already true so the
        // selection's handler runs before the check.
        AppStarter.idleUntil(() -> true, "");
        assertEquals(Currency.AUD, new BankrollService(bankroll).fetch().getCurrency());
    }

    private static void showsTotal(Activity bankroll, String total) {
        // Waits until the hero text equals the expected total, then requires the total card to be
        // on screen.
        AppStarter.idleUntil(() -> total.equals(text(bankroll, R.id.bankroll_your_bankroll_hero)),
                "the bankroll total becomes " + total);
        assertTrue(bankroll.findViewById(R.id.bankroll_card_total).isShown());
    }
}
