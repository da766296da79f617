package com.calnenia.preflopplus.ui.bankroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BankrollJobTest {

    @Test
    public void explore() throws Exception {
        Activity menu = AppStarter.start();
        clickCard(menu, menu.getString(R.string.menu_poker_live));
        Activity live = AppStarter.next(menu);
        dump("live", live.findViewById(android.R.id.content));
        clickCard(live, live.getString(R.string.menu_bankroll));
        ActivityController<BankrollActivity> bankrollController = nextController(live);
        BankrollActivity bankroll = bankrollController.get();
        AppStarter.idleUntil(() -> bankroll.findViewById(R.id.bankroll_card_total).getVisibility() == View.VISIBLE, "total card");
        dump("bankroll", bankroll.findViewById(android.R.id.content));

        // add money: empty first
        bankroll.findViewById(R.id.fab).performClick();
        clickFabRow(bankroll, bankroll.getString(R.string.bankroll_fab_add));
        ActivityController<NewBankrollAdjustmentActivity> addC = nextController(bankroll);
        NewBankrollAdjustmentActivity add = addC.get();
        dump("add", add.findViewById(android.R.id.content));
        add.findViewById(R.id.extended_fab).performClick();
        System.out.println("error: " + ((android.support.design.widget.TextInputLayout) add.findViewById(R.id.bankroll_adjustment_text_field_amount_layout)).getError() + " finishing " + add.isFinishing());
        ((TextView) add.findViewById(R.id.bankroll_adjustment_text_field_amount)).setText("250.50");
        ((TextView) add.findViewById(R.id.bankroll_adjustment_text_field_note)).setText("Deposit");
        add.findViewById(R.id.extended_fab).performClick();
        System.out.println("finishing " + add.isFinishing());
        addC.pause().stop().destroy();

        bankrollController.pause().resume();
        bankroll.findViewById(R.id.fab).performClick();
        clickFabRow(bankroll, bankroll.getString(R.string.bankroll_fab_remove));
        ActivityController<NewBankrollAdjustmentActivity> remC = nextController(bankroll);
        NewBankrollAdjustmentActivity rem = remC.get();
        dump("remove", rem.findViewById(android.R.id.content));
        ((TextView) rem.findViewById(R.id.bankroll_adjustment_text_field_amount)).setText("abc");
        rem.findViewById(R.id.extended_fab).performClick();
        System.out.println("error: " + ((android.support.design.widget.TextInputLayout) rem.findViewById(R.id.bankroll_adjustment_text_field_amount_layout)).getError() + " finishing " + rem.isFinishing());
        ((TextView) rem.findViewById(R.id.bankroll_adjustment_text_field_amount)).setText("40");
        rem.findViewById(R.id.extended_fab).performClick();
        remC.pause().stop().destroy();
        bankrollController.pause().resume();
        AppStarter.idleUntil(() -> ((ViewGroup) bankroll.findViewById(R.id.bankroll_events_container)).getChildCount() >= 3, "cards");
        dump("bankroll2", bankroll.findViewById(android.R.id.content));

        // edit the newest (the deduction)
        ViewGroup events = bankroll.findViewById(R.id.bankroll_events_container);
        events.getChildAt(0).findViewById(R.id.bankroll_card_adjustment_edit).performClick();
        ActivityController<UpdateBankrollAdjustmentActivity> upC = nextController(bankroll);
        UpdateBankrollAdjustmentActivity up = upC.get();
        dump("update", up.findViewById(android.R.id.content));
        ((TextView) up.findViewById(R.id.bankroll_adjustment_text_field_amount)).setText("60");
        up.findViewById(R.id.extended_fab).performClick();
        upC.pause().stop().destroy();
        bankrollController.pause().resume();
        AppStarter.idleUntil(() -> true, "");
        Thread.yield();
        AppStarter.idleUntil(() -> ((TextView) bankroll.findViewById(R.id.bankroll_your_bankroll_hero)).getText().toString().equals("$190.50"), "total after edit " + ((TextView) bankroll.findViewById(R.id.bankroll_your_bankroll_hero)).getText());
        dump("bankroll3", bankroll.findViewById(android.R.id.content));

        // delete the deposit from the card
        events.getChildAt(1).findViewById(R.id.bankroll_card_adjustment_delete).performClick();
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppStarter.idleUntil(() -> ((TextView) bankroll.findViewById(R.id.bankroll_your_bankroll_hero)).getText().toString().equals("-$60.00"), "total after delete " + ((TextView) bankroll.findViewById(R.id.bankroll_your_bankroll_hero)).getText());
        dump("bankroll4", bankroll.findViewById(android.R.id.content));

        // currency
        shadowOf(bankroll).clickMenuItem(R.id.action_currency);
        ActivityController<com.calnenia.preflopplus.ui.settings.SettingsCurrencyActivity> curC = nextController(bankroll);
        android.widget.Spinner sp = curC.get().findViewById(R.id.settings_currency_spinner);
        System.out.println("currency selected " + sp.getSelectedItem());
        sp.setSelection(0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("currency now " + new com.calnenia.preflopplus.bankroll.BankrollService(bankroll).fetch().getCurrency());
    }

    static void clickFabRow(Activity activity, String label) {
        ViewGroup rows = activity.findViewById(R.id.fab_button_revealed_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(R.id.floating_action_button_revealed_row_text_label);
            if (t.getText().toString().equalsIgnoreCase(label)) {
                rows.getChildAt(i).findViewById(R.id.floating_action_button_revealed_row_button_container).performClick();
                return;
            }
        }
        throw new AssertionError("no fab row " + label);
    }

    static void clickCard(Activity activity, String title) {
        List<View> cards = new ArrayList<>();
        find(activity.findViewById(android.R.id.content), title, cards);
        assertTrue("card " + title, !cards.isEmpty());
        cards.get(0).performClick();
    }

    private static void find(View view, String title, List<View> out) {
        if (view.getId() == R.id.card_view && view instanceof ViewGroup) {
            TextView t = view.findViewById(R.id.titleResourceId);
            if (t != null && title.contentEquals(t.getText())) {
                out.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), title, out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> nextController(Activity from) {
        AppStarter.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, "no activity started");
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void dump(String label, View v) {
        StringBuilder sb = new StringBuilder(label + ":\n");
        dump(v, 0, sb);
        System.out.println(sb);
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(" ")
                    .append(v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "").append(" = ")
                    .append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1, sb);
        }
    }
}
