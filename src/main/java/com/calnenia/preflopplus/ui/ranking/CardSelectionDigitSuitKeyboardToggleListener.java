/*
 * Keeps the digit and suit keyboard from building a card that another container already holds. For
 * the card being edited, it gathers every complete card across all containers. If the edited card
 * is already complete, every button is enabled. Otherwise the code works from whichever half is
 * set: if a suit is chosen, it disables the digits of complete cards in that suit, and if a digit
 * is chosen, it disables the suits of complete cards with that digit. Every call first enables all
 * buttons again, so exclusions left from an earlier card do not carry over.
 */
package com.calnenia.preflopplus.ui.ranking;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CardSelectionDigitSuitKeyboardToggleListener {

    private final Context context;
    private final Map<PreflopSuit, View> suitButtons;
    private final Map<PreflopDigit, View> digitButtons;
    private final List<EquityCardToggleContainer> cardToggleContainers;

    public CardSelectionDigitSuitKeyboardToggleListener(Map<PreflopSuit, View> suitButtons, Map<PreflopDigit, View> digitButtons, Context context, List<EquityCardToggleContainer> cardToggleContainers) {
        this.suitButtons = suitButtons;
        this.digitButtons = digitButtons;
        this.context = context;
        this.cardToggleContainers = cardToggleContainers;
    }

    /**
     * Example: another container holds a complete ace of spades, and the edited card has only the
     * spade suit set. The ace digit button is disabled, and all other digit and suit buttons are
     * enabled.
     */
    void toggleDigitSuitSelectionForSelectedCard(PreflopCard selectedCard) {
        List<PreflopCard> preflopCardList = new ArrayList<>();
        for (EquityCardToggleContainer container : cardToggleContainers) {

            PreflopCard card = container.getCard();
            // Incomplete cards are skipped, which includes the edited card when it is not
            // complete, so it never excludes its own buttons.
            if (card.isComplete()) {
                preflopCardList.add(card);
            }
        }
        if (selectedCard.isComplete()) {
            // (all digit and suits enabled)
            for (View button : suitButtons.values()) {
                enableViewForPressing(button);
            }
            for (View button : digitButtons.values()) {
                enableViewForPressing(button);
            }
        } else {
            /**
             * Add existing suits and digits to exclude list
             * Enable all buttons
             * Disable excluded buttons
             */

            List<View> excludedButtons = new ArrayList<>();

            // Add existing cards selected by other containers
            PreflopSuit suit = selectedCard.getSuit();
            // If the edited card has neither a suit nor a digit, both blocks are skipped and no
            // button is excluded. A button may be added more than once, which is harmless because
            // disabling is idempotent.
            if (suit != null) {
                for (PreflopCard preflopCard : preflopCardList) {
                    PreflopSuit suitAlreadySelected = preflopCard.getSuit();
                    if (suitAlreadySelected.equals(suit)) {
                        PreflopDigit digitButtonForSuitAlreadySelected = preflopCard.getDigit();
                        excludedButtons.add(digitButtons.get(digitButtonForSuitAlreadySelected));
                    }
                }
            }

            // Add existing cards selected by other containers
            PreflopDigit digit = selectedCard.getDigit();
            if (digit != null) {
                for (PreflopCard preflopCard : preflopCardList) {
                    PreflopDigit digitAlreadySelected = preflopCard.getDigit();
                    if (digitAlreadySelected.equals(digit)) {
                        PreflopSuit suitButtonForDigitAlreadySelected = preflopCard.getSuit();
                        excludedButtons.add(suitButtons.get(suitButtonForDigitAlreadySelected));
                    }
                }
            }

            // Everything is enabled before the exclusions are applied; reversing this order would
            // wipe out the exclusions.
            for (View button : suitButtons.values()) {
                enableViewForPressing(button);
            }
            for (View button : digitButtons.values()) {
                enableViewForPressing(button);
            }
            for (View button : excludedButtons) {
                disableViewForPressing(button);
            }

        }
    }

    /**
     * Restores the theme's selectableItemBackground, which gives the standard pressed feedback,
     * and makes the view clickable again.
     */
    private void enableViewForPressing(View view) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);
        view.setClickable(true);
    }

    /**
     * Paints the excluded colour and stops the view from handling clicks; the view is not disabled
     * through setEnabled.
     */
    private void disableViewForPressing(View view) {
        view.setBackgroundResource(R.color.equity_calculator_card_digit_suit_selection_box_excluded);
        view.setClickable(false);
    }
}
