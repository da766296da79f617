/*
 * Drives a cash game and a tournament through the session screens, starting from the bankroll's
 * floating menu. The cash game checks the validation errors, adds a rebuy, an add-on, an expense,
 * a cash-out and a break, and then pauses, continues, finishes, edits, changes a buy-in, deletes
 * the break and deletes the session. Each step checks the running total in the sticky header. The
 * tournament is then finished in a place, with a rejected position first. A second test marks
 * eleven sessions as created and checks that a new session offers the upgrade instead of the form.
 * addTo, showsTotal and cardWith wrap the repeated form-and-wait steps.
 */
package com.calnenia.preflopplus.ui.session;

import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.back;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.clickFabRow;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.confirm;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.next;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.text;
import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.bankroll.LiveScreens;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.ui.billing.UpgradeDialog;
import com.calnenia.preflopplus.ui.bankroll.BankrollActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the bankroll's floating menu, a cash game played through (rebuy, add-on, expense, cash-out,
 * break, pause, finish, edits, deletes) and a tournament finished in a place; the session trial limit.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {

    @Test
    public void cashGameAndTournamentFromStartToFinish() {
        ActivityController<BankrollActivity> bankrollScreen = openBankroll();
        BankrollActivity bankroll = bankrollScreen.get();

        clickFabRow(bankroll, bankroll.getString(R.string.bankroll_fab_new_session_cash));
        ActivityController<NewPokerSessionActivity> newCash = next(bankroll);
        // Saving with no location sets the location error and keeps the form open.
        newCash.get().findViewById(R.id.extended_fab).performClick();
        assertEquals(bankroll.getString(R.string.new_session_error_location),
                ((TextInputLayout) newCash.get().findViewById(R.id.new_session_location_container)).getError());
        assertFalse(newCash.get().isFinishing());
        type(newCash.get(), R.id.new_session_location, "Crown Casino");
        // A lone "." is not an amount, so the buy-in error shows even though the location and
        // blinds are filled.
        type(newCash.get(), R.id.new_session_buy_in, ".");
        type(newCash.get(), R.id.new_session_cash_small_blind, "1");
        type(newCash.get(), R.id.new_session_cash_big_blind, "2");
        newCash.get().findViewById(R.id.extended_fab).performClick();
        assertEquals(bankroll.getString(R.string.new_session_error_buy_in),
                ((TextInputLayout) newCash.get().findViewById(R.id.new_session_buy_in_container)).getError());
        assertFalse(newCash.get().isFinishing());
        type(newCash.get(), R.id.new_session_buy_in, "200");
        newCash.get().findViewById(R.id.extended_fab).performClick();
        back(newCash, bankrollScreen);
        // The new session's 200 buy-in is the only money movement on the bankroll so far, hence
        // -$200.00.
        AppStarter.idleUntil(() -> "-$200.00".equals(text(bankroll, R.id.bankroll_your_bankroll_hero)), "session in bankroll");
        ViewGroup events = bankroll.findViewById(R.id.bankroll_events_container);
        assertEquals("Crown Casino", text(events.getChildAt(0), R.id.bankroll_card_poker_session_location));

        events.getChildAt(0).performClick();
        ActivityController<PokerSessionActivity> sessionScreen = next(bankroll);
        PokerSessionActivity session = sessionScreen.get();
        assertTrue(text(session, R.id.session_sticky_header_timer).matches("\\d\\d:\\d\\d"));
        // Card counts go 4, 5, one more for the expense, 7 and 8 as each entry is added.
        addTo(sessionScreen, R.string.session_fab_add_buy_in, R.id.new_session_buy_in, "100", 4);
        addTo(sessionScreen, R.string.session_fab_add_add_on, R.id.edit_poker_session_add_on_value, "50", 5);
        addTo(sessionScreen, R.string.session_fab_add_misc, R.id.new_session_misc_type, "Tip", -1);
        addTo(sessionScreen, R.string.session_fab_add_cash_out_cashgame, R.id.new_session_cashout_amount, "150", 7);
        addTo(sessionScreen, R.string.session_fab_add_break, 0, null, 8);
        // -200 - 100 - 50 - 10 + 150 = -210; the expense's 10 is typed inside addTo.
        showsTotal(session, "-$210.00");

        session.findViewById(R.id.session_pause_button).performClick();
        // Pausing asks for confirmation, and the continue button only shows once the break has
        // started.
        confirm();
        // Each lookup is checked for null before isShown, because findViewById can return null
        // while the view is not there.
        AppStarter.idleUntil(() -> session.findViewById(R.id.session_continue_button) != null
                && session.findViewById(R.id.session_continue_button).isShown(), "on a break");
        session.findViewById(R.id.session_continue_button).performClick();
        confirm();
        AppStarter.idleUntil(() -> session.findViewById(R.id.session_pause_button) != null
                && session.findViewById(R.id.session_pause_button).isShown(), "back from the break");

        session.findViewById(R.id.session_finished_button).performClick();
        confirm();
        ActivityController<FinishPokerSessionActivity> finish = next(session);
        finish.get().findViewById(R.id.extended_fab).performClick();
        // Finishing needs the winnings, so saving without them leaves an error on that field.
        assertNotNull(((TextInputLayout) finish.get().findViewById(R.id.finish_session_winnings_container)).getError());
        type(finish.get(), R.id.finish_session_winnings, "420");
        finish.get().findViewById(R.id.extended_fab).performClick();
        assertEquals(bankroll.getString(R.string.finish_session_completed), ShadowToast.getTextOfLatestToast());
        back(finish, sessionScreen);
        // The winnings of 420 turn the -210 into 210.
        showsTotal(session, "$210.00");
        assertEquals("$420.00", text(session, R.id.session_card_finished_value));

        shadowOf(session).clickMenuItem(R.id.action_edit);
        ActivityController<EditPokerSessionActivity> edit = next(session);
        // The edit form starts with the session's stored values, so the big blind of 2 comes back
        // as 2.00.
        assertEquals("2.00", text(edit.get(), R.id.new_session_cash_big_blind));
        type(edit.get(), R.id.new_session_location, "Star Casino");
        edit.get().findViewById(R.id.extended_fab).performClick();
        back(edit, sessionScreen);
        AppStarter.idleUntil(() -> session.getSupportActionBar().getTitle().toString().contains("Star Casino"), "edited title");

        ViewGroup cards = session.findViewById(R.id.session_cards_container);
        // The extra buy-in of 100 is the only buy-in card at -$100.00; the opening buy-in shows
        // -$200.00.
        cardWith(cards, "-$100.00").performClick();
        ActivityController<EditPokerSessionCard_BuyIn_Activity> buyIn = next(session);
        type(buyIn.get(), R.id.new_session_buy_in, ".");
        buyIn.get().findViewById(R.id.extended_fab).performClick();
        assertEquals(bankroll.getString(R.string.new_session_error_buy_in),
                ((TextInputLayout) buyIn.get().findViewById(R.id.new_session_buy_in_container)).getError());
        assertFalse(buyIn.get().isFinishing());
        type(buyIn.get(), R.id.new_session_buy_in, "120");
        buyIn.get().findViewById(R.id.extended_fab).performClick();
        back(buyIn, sessionScreen);
        // Raising that buy-in from 100 to 120 takes another 20 off: 210 - 20 = 190.
        showsTotal(session, "$190.00");

        // The second card is the one that opens the break editor.
        cards.getChildAt(1).performClick();
        ActivityController<EditPokerSession_Break_Activity> breakEdit = next(session);
        shadowOf(breakEdit.get()).clickMenuItem(R.id.action_delete);
        confirm();
        back(breakEdit, sessionScreen);
        AppStarter.idleUntil(() -> cards.getChildCount() == 8, "a break card less");

        shadowOf(session).clickMenuItem(R.id.action_delete);
        confirm();
        // Deleting the session finishes its screen, and the bankroll returns to $0.00 since its
        // buy-ins and winnings are gone.
        assertTrue(session.isFinishing());
        back(sessionScreen, bankrollScreen);
        AppStarter.idleUntil(() -> "$0.00".equals(text(bankroll, R.id.bankroll_your_bankroll_hero)), "session deleted");

        clickFabRow(bankroll, bankroll.getString(R.string.bankroll_fab_new_session_tournament));
        ActivityController<NewPokerSessionActivity> newTournament = next(bankroll);
        // The tournament form hides the cash-only fields such as the blinds.
        assertEquals(View.GONE, newTournament.get().findViewById(R.id.new_session_cash_fields_containers).getVisibility());
        type(newTournament.get(), R.id.new_session_location, "Online");
        type(newTournament.get(), R.id.new_session_buy_in, "55");
        newTournament.get().findViewById(R.id.extended_fab).performClick();
        back(newTournament, bankrollScreen);
        AppStarter.idleUntil(() -> "-$55.00".equals(text(bankroll, R.id.bankroll_your_bankroll_hero)), "tournament in bankroll");
        events.getChildAt(0).performClick();
        ActivityController<PokerSessionActivity> tournamentScreen = next(bankroll);
        tournamentScreen.get().findViewById(R.id.session_finished_button).performClick();
        confirm();
        ActivityController<FinishPokerSessionActivity> place = next(tournamentScreen.get());
        type(place.get(), R.id.finish_session_winnings, "300");
        // A finishing place of 0 is rejected; 3 is accepted below.
        type(place.get(), R.id.finish_session_position, "0");
        place.get().findViewById(R.id.extended_fab).performClick();
        assertEquals(bankroll.getString(R.string.finish_session_error_position),
                ((TextInputLayout) place.get().findViewById(R.id.finish_session_position_container)).getError());
        type(place.get(), R.id.finish_session_position, "3");
        place.get().findViewById(R.id.extended_fab).performClick();
        back(place, tournamentScreen);
        // Winnings of 300 less the 55 buy-in give 245.
        showsTotal(tournamentScreen.get(), "$245.00");
        assertTrue(text(tournamentScreen.get(), R.id.session_card_finished_position).contains("3rd"));
    }

    @Test
    public void pastTheTrialLimitANewSessionOffersTheUpgradeInstead() {
        ActivityController<BankrollActivity> bankrollScreen = openBankroll();
        BankrollActivity bankroll = bankrollScreen.get();
        LicenseRegistry licenseRegistry = new LicenseRegistry(bankroll);
        // The loop runs for i = 0 through 10, which records eleven created sessions in the license
        // registry.
        for (int i = 0; i <= 10; i++) {
            licenseRegistry.markPokerSessionCreated();
        }

        clickFabRow(bankroll, bankroll.getString(R.string.bankroll_fab_new_session_cash));

        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // The floating menu shows the upgrade dialog and starts no activity.
        assertNull(shadowOf(bankroll).getNextStartedActivity());
        // Starting the form directly with a bankroll id and the cash type also closes it at once,
        // so the limit holds beyond the menu too.
        assertTrue(AppStarter.open(new android.content.Intent(bankroll, NewPokerSessionActivity.class)
                .putExtra(NewPokerSessionActivity.BUNDLE_KEY_BANKROLL_ID, 1L)
                .putExtra(NewPokerSessionActivity.BUNDLE_KEY_TYPE, com.calnenia.preflopplus.bankroll.session.PokerSessionType.CASH))
                .isFinishing());
    }

    private static ActivityController<BankrollActivity> openBankroll() {
        ActivityController<BankrollActivity> bankroll = LiveScreens.openLivePokerCard(R.string.menu_bankroll);
        // Waits for the total card so the screen has loaded before any floating menu row is
        // tapped.
        AppStarter.idleUntil(() -> bankroll.get().findViewById(R.id.bankroll_card_total).isShown(), "bankroll shown");
        return bankroll;
    }

    /**
     * Taps the floating menu row, fills the one field (an expense also gets its amount), saves, comes back and
     * waits for the session's cards to number {@code cards} (-1: one more).
     */
    private static void addTo(ActivityController<PokerSessionActivity> sessionScreen, int row, int field, String value, int cards) {
        Activity session = sessionScreen.get();
        ViewGroup container = session.findViewById(R.id.session_cards_container);
        // Worked out before anything is added, so -1 means one more than the count before this
        // call.
        int expected = cards < 0 ? container.getChildCount() + 1 : cards;
        clickFabRow(session, session.getString(row));
        ActivityController<Activity> form = next(session);
        if (field != 0) {
            type(form.get(), field, value);
        }
        // An expense needs an amount as well: saving with only the type must leave the form open,
        // and the amount 10 is typed after that.
        if (field == R.id.new_session_misc_type) {
            form.get().findViewById(R.id.extended_fab).performClick();
            assertFalse("the amount is required", form.get().isFinishing());
            type(form.get(), R.id.new_session_misc_amount, "10");
        }
        form.get().findViewById(R.id.extended_fab).performClick();
        // A form that saved must be closing; one that did not would leave the test waiting on the
        // wrong screen.
        assertTrue(form.get().isFinishing());
        back(form, sessionScreen);
        AppStarter.idleUntil(() -> container.getChildCount() == expected, "cards: " + expected);
    }

    private static void showsTotal(Activity session, String total) {
        AppStarter.idleUntil(() -> total.equals(text(session, R.id.session_sticky_header_total)), "session total " + total);
    }

    /**
     * Returns the first card whose buy-in value reads exactly value; cards without that view are
     * skipped, and an AssertionError is thrown when none matches.
     */
    private static View cardWith(ViewGroup cards, String value) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView buyIn = cards.getChildAt(i).findViewById(R.id.session_card_buyin_value);
            if (buyIn != null && value.contentEquals(buyIn.getText())) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("no buy-in card of " + value);
    }
}
