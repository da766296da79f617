/*
 * Counts hand outcomes per category, with one long counter for each, alongside an evaluation type
 * and a float total. Counters grow one at a time through the increment methods, or in bulk by
 * adding another instance's counters through incrementBy or seed. clear only zeroes the counters;
 * total changes solely through setTotal.
 */
package com.calnenia.preflopplus.ranking;

public class PokerHandEvaluationStats {

	/**
	 * A single shared instance whose counters start at zero, so seeding from it adds nothing and
	 * only copies its type.
	 */
	public static final PokerHandEvaluationStats EMPTY = new PokerHandEvaluationStats();

	private PokerEvaluationType type = PokerEvaluationType.HAND;

	private long pairDouble;
	private long highCard;
	private long straight;
	private long straightFlush;
	private long flush;
	private long fourOfAKind;
	private long fullHouse;
	private long triple;
	private long pairSingle;

	/**
	 * Kept apart from the counters: clear, seed and incrementBy never change it.
	 */
	private float total;

	public PokerHandEvaluationStats() {
		clear();
	}

	public PokerEvaluationType getType() {
		return type;
	}

	public void setType(PokerEvaluationType type) {
		this.type = type;
	}

	/**
	 * Leaves type and total untouched, so a reused instance keeps its old total until setTotal is
	 * called.
	 */
	public void clear() {
		pairSingle = 0;
		triple = 0;
		fullHouse = 0;
		fourOfAKind = 0;
		straightFlush = 0;
		flush = 0;
		highCard = 0;
		pairDouble = 0;
		straight = 0;
	}

	/**
	 * Adds the counts instead of replacing them, then takes the other instance's type. If this
	 * instance has pairSingle 2 and stat has 3, the result is 5.
	 */
	public void seed(PokerHandEvaluationStats stat) {
		incrementBy(stat);
		this.type = stat.type;
	}

	/**
	 * Sums the nine counters field by field; type and total are not merged.
	 */
	public void incrementBy(PokerHandEvaluationStats stats) {
		this.pairSingle += stats.pairSingle;
		this.triple += stats.triple;
		this.fullHouse += stats.fullHouse;
		this.fourOfAKind += stats.fourOfAKind;
		this.straightFlush += stats.straightFlush;
		this.flush += stats.flush;
		this.straight += stats.straight;
		this.highCard += stats.highCard;
		this.pairDouble += stats.pairDouble;

	}

	public void incrementPairDouble() {
		this.pairDouble++;
	}

	public void incrementHighCard() {
		this.highCard++;
	}

	public void incrementStraight() {
		this.straight++;
	}

	public void incrementFlush() {
		this.flush++;
	}

	public void incrementStraightFlush() {
		this.straightFlush++;
	}

	public void incrementFourOfAKind() {
		this.fourOfAKind++;
	}

	public void incrementFullHouse() {
		this.fullHouse++;
	}

	public void incrementTriple() {
		this.triple++;
	}

	public void incrementPair() {
		this.pairSingle++;
	}

	public long getPairDouble() {
		return pairDouble;
	}

	public long getHighCard() {
		return highCard;
	}

	public long getStraight() {
		return straight;
	}

	public long getStraightFlush() {
		return straightFlush;
	}

	public long getFlush() {
		return flush;
	}

	public long getFourOfAKind() {
		return fourOfAKind;
	}

	public long getTriple() {
		return triple;
	}

	public long getFullHouse() {
		return fullHouse;
	}

	public long getPairSingle() {
		return pairSingle;
	}

	public float getTotal() {
		return total;
	}

	/**
	 * The int is widened to float, so values above 2^24 may lose precision.
	 */
	public void setTotal(int total) {
		this.total = total;
	}

}
