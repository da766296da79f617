/*
 * A Set of cards kept in insertion order inside a List, where add rejects duplicates by a linear
 * contains check. A full deck is built once when the class loads. freshDeck and shuffledDeck hand
 * out copies of that deck, so callers can draw from or shuffle their copy without disturbing it.
 * Equality and hash follow the Set contract.
 */
package com.calnenia.preflopplus.ranking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CardSet implements Set<Card> {
	public static CardSet freshDeck() {
		return new CardSet(madeDeck);
	}

	public static CardSet shuffledDeck() {
		CardSet shuffledDeck = new CardSet(madeDeck);
		Collections.shuffle(shuffledDeck.cards);
		return shuffledDeck;
	}

	private static final CardSet madeDeck;

	static {
		// Filled suit by suit with every rank inside each suit, so a fresh deck is ordered by
		// suit, then by rank.
		madeDeck = new CardSet(52);

		for (Card.Suit s : Card.Suit.values()) {
			for (Card.Rank r : Card.Rank.values()) {
				madeDeck.add(new Card(r, s));
			}
		}
	}

	private List<Card> cards;

	public CardSet() {
		cards = new ArrayList<Card>();
	}

	/**
	 * Wraps the given list as it is, without copying, so later changes to that list show up in
	 * this set.
	 */
	public CardSet(List<Card> c) {
		this.cards = c;
	}

	public CardSet(int cap) {
		cards = new ArrayList<Card>(cap);
	}

	public CardSet(CardSet cs) {
		cards = new ArrayList<Card>(cs.cards);
	}

	@Override
	public boolean add(Card c) {
		if (cards.contains(c)) {
			return false;
		}

		return cards.add(c);
	}

	/**
	 * Skips the duplicate check, so the same card can end up in the set twice.
	 */
	public boolean forceAdd(Card c) {
		return cards.add(c);
	}

	@Override
	public boolean addAll(Collection<? extends Card> c) {
		boolean added = false;

		for (Card card : c) {
			// Goes through add, so duplicates are skipped; returns true if any card was new, e.g.
			// adding the same card twice to an empty set stores it once and returns true.
			added |= this.add(card);
		}

		return added;
	}

	@Override
	public void clear() {
		cards.clear();
	}

	@Override
	public boolean contains(Object o) {
		return cards.contains(o);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean containsAll(Collection<?> c) {
		return cards.containsAll(c);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object o) {
		if (o instanceof Set == false) {
			return false;
		}

		final Set s = (Set) o;

		if (s.size() != cards.size()) {
			return false;
		}

		for (Card c : cards) {
			if (!s.contains(c)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int hashCode() {
		int hash = 0;

		// Sum of the card hashes, which ignores order like the hash of other Set implementations.
		for (Card c : cards) {
			hash += c.hashCode();
		}

		return hash;
	}

	@Override
	public boolean isEmpty() {
		return cards.isEmpty();
	}

	@Override
	public Iterator<Card> iterator() {
		return cards.iterator();
	}

	@Override
	public boolean remove(Object o) {
		return cards.remove(o);
	}

	public void removeLast() {
		// Removes the most recently appended card by index; on an empty set the index is -1 and
		// the list throws.
		cards.remove(cards.size() - 1);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return cards.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return cards.retainAll(c);
	}

	public void shuffle() {
		Collections.shuffle(cards);
	}

	@Override
	public int size() {
		return cards.size();
	}

	@Override
	public Card[] toArray() {
		return cards.toArray(new Card[cards.size()]);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(T[] a) {
		return cards.toArray(a);
	}

	@Override
	public String toString() {
		return cards.toString();
	}
}
