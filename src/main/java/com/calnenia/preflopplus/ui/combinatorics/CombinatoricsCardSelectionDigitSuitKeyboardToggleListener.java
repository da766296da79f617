/*
 * Decides which digit and suit keys can be pressed for the card being edited. It first collects
 * every complete card across all containers. For a half-entered card, it then greys out each key
 * that would recreate one of those cards. A complete or fully empty selected card leaves every key
 * pressable. All keys are re-enabled before the excluded ones are disabled, so each call fully
 * replaces the keyboard state left by the previous one.
 */
package com.calnenia.preflopplus.ui.combinatorics;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.ui.ranking.CombinatoricsCardToggleContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Enables or disables digit and suit buttons depending on the cards already in use
class CombinatoricsCardSelectionDigitSuitKeyboardToggleListener {

    private final Map<PreflopSuit, View> suitButtons;
    private final Map<PreflopDigit, View> digitButtons;
    private final Context context;

    private final List<CombinatoricsCardToggleContainer> cardToggleContainers;


    public CombinatoricsCardSelectionDigitSuitKeyboardToggleListener(Map<PreflopSuit, View> suitButtons,
                                                               Map<PreflopDigit, View> digitButtons,
                                                               Context context,
                                                               List<CombinatoricsCardToggleContainer> cardToggleContainers) {
        this.suitButtons = suitButtons;
        this.digitButtons = digitButtons;
        this.context = context;
        this.cardToggleContainers = cardToggleContainers;
    }


    void toggleDigitSuitSelectionForSelectedCard(PreflopCard selectedCard) {
        List<PreflopCard> unselectableCards = new ArrayList<>();
        for (CombinatoricsCardToggleContainer stc : cardToggleContainers) {
            PreflopCard cardFromCardToggle = stc.getCard();
            if (cardFromCardToggle.isComplete()) {
                unselectableCards.add(cardFromCardToggle);
            }
        }
        // A complete selected card is overwritten by the next key press, because the key handlers
        // clear its other half. For that reason no key is blocked here.
        if (selectedCard.isComplete()) {
            // all selectable
            for (View view : suitButtons.values()) {
                enableViewForPressing(view);
            }
            for (View view : digitButtons.values()) {
                enableViewForPressing(view);
            }
        } else {
            List<View> inactiveViews = new ArrayList<>();
            PreflopSuit suit = selectedCard.getSuit();
            // Example: if the selected card has suit S and another container holds a complete card
            // with digit D and suit S, the D key is added to the excluded keys.
            if (suit != null) {
                for (PreflopCard preflopCard : unselectableCards) {
                    if (preflopCard.getSuit().equals(suit)) {
                        PreflopDigit digit = preflopCard.getDigit();
                        inactiveViews.add(digitButtons.get(digit));
                    }
                }
            }
            // Likewise, a chosen digit blocks the suits of complete cards with that digit. A card
            // with both halves set never reaches this branch, so at most one of these two checks
            // finds a value.
            PreflopDigit digit = selectedCard.getDigit();
            if (digit != null) {
                for (PreflopCard preflopCard : unselectableCards) {
                    if (preflopCard.getDigit().equals(digit)) {
                        PreflopSuit pSuit = preflopCard.getSuit();
                        inactiveViews.add(suitButtons.get(pSuit));
                    }
                }
            }
            // Everything is enabled first so keys excluded by an earlier call become usable again.
            // The disable loop then overrides just the excluded subset.
            for (View view : suitButtons.values()) {
                enableViewForPressing(view);
            }
            for (View view : digitButtons.values()) {
                enableViewForPressing(view);
            }
            for (View view : inactiveViews) {
                disableViewForPressing(view);
            }
        }
    }

    /**
     * Restores the theme's standard selectable-item touch-feedback background, which is resolved
     * from the context's theme on every call.
     */
    private void enableViewForPressing(View view) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);
        view.setClickable(true);
    }

    /**
     * A flat colour background marks the key as excluded, and clickability is switched off.
     */
    private void disableViewForPressing(View view) {
        view.setBackgroundResource(R.color.equity_calculator_card_digit_suit_selection_box_excluded);
        view.setClickable(false);
    }
}
