/*
 * A hand, a range or random input for evaluation, given by its string form and its concrete cards.
 */
package com.calnenia.preflopplus.ranking;

import com.calnenia.preflopplus.card.PreflopCard;

import java.util.List;

public interface NativePokerEval {
    String getStringRepresentation();

    List<PreflopCard> getCards();
}
