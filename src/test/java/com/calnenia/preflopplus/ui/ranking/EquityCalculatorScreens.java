package com.calnenia.preflopplus.ui.ranking;

import static com.calnenia.preflopplus.ui.bankroll.LiveScreens.clickCard;

import android.app.Activity;
import android.widget.TextView;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.bankroll.LiveScreens;

import org.robolectric.android.controller.ActivityController;

/**
 * Taps of the equity calculator for the tests: opening it from the menu, the card keyboard and Calculate.
 */
public final class EquityCalculatorScreens {

    private static final String RANKS = "23456789TJQKA";
    private static final int[] RANK_KEYS = {
            R.id.equity_calculator_card_digit_selector_digit_2, R.id.equity_calculator_card_digit_selector_digit_3,
            R.id.equity_calculator_card_digit_selector_digit_4, R.id.equity_calculator_card_digit_selector_digit_5,
            R.id.equity_calculator_card_digit_selector_digit_6, R.id.equity_calculator_card_digit_selector_digit_7,
            R.id.equity_calculator_card_digit_selector_digit_8, R.id.equity_calculator_card_digit_selector_digit_9,
            R.id.equity_calculator_card_digit_selector_digit_10, R.id.equity_calculator_card_digit_selector_digit_J,
            R.id.equity_calculator_card_digit_selector_digit_Q, R.id.equity_calculator_card_digit_selector_digit_K,
            R.id.equity_calculator_card_digit_selector_digit_A};
    private static final String SUITS = "shcd";
    private static final int[] SUIT_KEYS = {
            R.id.equity_calculator_card_digit_selector_suit_spade_container, R.id.equity_calculator_card_digit_selector_suit_heart_container,
            R.id.equity_calculator_card_digit_selector_suit_club_container, R.id.equity_calculator_card_digit_selector_suit_diamond_container};

    private EquityCalculatorScreens() {
    }

    /** From the start of the app: the Poker Maths card, then the equity calculator card. */
    public static ActivityController<EquityCalculatorActivity> open() {
        Activity menu = AppStarter.start();
        clickCard(menu, menu.getString(R.string.menu_poker_maths));
        Activity maths = AppStarter.next(menu);
        clickCard(maths, maths.getString(R.string.equity_calculator_title));
        return LiveScreens.next(maths);
    }

    /** Types cards such as "As", "Td" on the keyboard: the selected slot first, the screen moves on by itself. */
    public static void type(Activity calculator, String... cards) {
        for (String card : cards) {
            calculator.findViewById(RANK_KEYS[RANKS.indexOf(card.charAt(0))]).performClick();
            calculator.findViewById(SUIT_KEYS[SUITS.indexOf(card.charAt(1))]).performClick();
        }
    }

    /** Taps Calculate (half a second after the last paywalled tap, as a person does) and waits until it is back. */
    public static void calculate(Activity calculator) {
        pause();
        TextView button = calculator.findViewById(R.id.hand_ev_ranking_action_button);
        button.performClick();
        String go = calculator.getString(R.string.equity_calculator_button_go);
        AppStarter.idleUntil(() -> go.contentEquals(button.getText()), "the calculation did not finish");
    }

    /** Waits longer than the paywall's double-tap guard (500 ms). */
    public static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static double percent(Activity activity, int id) {
        String text = ((TextView) activity.findViewById(id)).getText().toString();
        return Double.parseDouble(text.substring(0, text.length() - 1));
    }
}
