/*
 * Models a mutable 52-card deck: the constructor pairs each of the 13 digits with each of the 4
 * suits in digit-major order, so a fresh deck starts with the deuces and ends with the aces. Cards
 * leave through deal, removeCard or the hole-card matchers and come back through addCard, and all
 * of these change the one internal list, while getCards returns a copy. The matchers let a caller
 * deal a hand that fits a NashHand's two digits and suitedness, instead of a random draw.
 */
package com.calnenia.preflopplus.card;

import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Deck {

    /**
     * The front of the list is the top of the deck, where deal takes cards from.
     */
    private final List<PreflopCard> cards;

    /**
     * Constructor that initializes deck
     */
    public Deck() {
        this.cards = new ArrayList<>();
        for (PreflopDigit preflopDigit : PreflopDigit.values()) {
            for (PreflopSuit preflopSuit : PreflopSuit.values()) {
                PreflopCard card = new PreflopCard(preflopDigit, preflopSuit);
                this.cards.add(card);
            }
        }
    }

    /**
     * Full shallow copy constructor
     *
     * @param otherDeck The deck to clone
     */
    public Deck(Deck otherDeck) {
        this.cards = new ArrayList<>(otherDeck.cards); // shallow copy only
    }

    private Deck(List<PreflopCard> cards) {
        this.cards = cards;
    }


    /**
     * Shuffle this deck. Note that this operation is destructive and will modify the cards
     * of this deck! There is no undo.
     */
    public Deck shuffle() {
        // Returns this so calls can chain, as in new Deck().shuffle().deal().
        Collections.shuffle(cards);
        return this;
    }

    public List<PreflopCard> getCards() {
        return new ArrayList<>(cards);
    }

    public PreflopCard deal() {
        // Takes the top card; on an empty deck this throws IndexOutOfBoundsException.
        return this.cards.remove(0);
    }

    public PreflopHoleCards dealHoleCardsMatchingNashHands(Set<NashHand> wereInSituationWithTheseHands) {
        // The candidate hands are shuffled so that, when several fit, the one dealt is random
        // rather than following set iteration order; null comes back when no candidate can be
        // completed from the remaining cards.
        List<NashHand> shuffledList = new ArrayList<>(wereInSituationWithTheseHands);
        Collections.shuffle(shuffledList);
        for (NashHand nashHand : shuffledList) {
            PreflopHoleCards dealtCards = dealHoleCardsMatchingNashHand(nashHand);
            if (dealtCards != null) {
                return dealtCards;
            }
        }
        return null;
    }

    public PreflopHoleCards dealHoleCardsMatchingNashHand(NashHand wereInSituationWithHand) {
        PreFlopPlusLogger.i("Searching for cards matching hand [" + wereInSituationWithHand + "]");
        PreflopDigit digit1 = wereInSituationWithHand.getDigit1();
        PreflopDigit digit2 = wereInSituationWithHand.getDigit2();
        boolean suited = wereInSituationWithHand.isSuited();
        // Both lists keep deck order, so after a shuffle the chosen cards are random among those
        // that fit.
        List<PreflopCard> card1Cards = new ArrayList<>();
        List<PreflopCard> card2Cards = new ArrayList<>();
        for (PreflopCard preflopCard : cards) {
            if (preflopCard.getDigit() == digit1) {
                card1Cards.add(preflopCard);
            }
            if (preflopCard.getDigit() == digit2) {
                card2Cards.add(preflopCard);
            }
        }
        // The first pair in list order that meets the suit rule wins. For example, on an
        // unshuffled deck with ace-king unsuited, ace of spades with king of spades is skipped as
        // same-suited, then king of clubs differs, so As/Kc is returned and both cards are
        // removed.
        for (PreflopCard card1 : card1Cards) {
            for (PreflopCard card2 : card2Cards) {
                if (suited &&  card1.getSuit() == card2.getSuit()) {
                    // remove(Object) relies on PreflopCard.equals, so it removes the card with
                    // that digit and suit.
                    this.cards.remove(card1);
                    this.cards.remove(card2);
                    return new PreflopHoleCards(card1, card2);
                } else if (!suited &&  card1.getSuit() != card2.getSuit()) {
                    this.cards.remove(card1);
                    this.cards.remove(card2);
                    return new PreflopHoleCards(card1, card2);
                }
            }
        }
        return null;
    }

    public int size() {
        return this.cards.size();
    }

    /**
     * Returns the deck's own instance equal to card, or null if none is present; only the first
     * match is removed.
     */
    public PreflopCard removeCard(PreflopCard card) {
        Iterator<PreflopCard> iterator = cards.iterator();
        while (iterator.hasNext()) {
            PreflopCard next = iterator.next();
            if (next.equals(card)) {
                iterator.remove();
                return next;
            }
        }
        return null;
    }

    /**
     * Appends to the bottom of the deck, and a card already in the deck is added again.
     */
    public void addCard(PreflopCard card) {
        cards.add(card);
    }
}
