/*
 * A snapshot of one generated pot-odds question: the players, seats, board, pot and raise sizes,
 * plus the precomputed answer. Everything arrives ready-made through the constructor. The class
 * only derives views from it: which seats folded, who sits at a given seat, and whether calling or
 * folding is correct. It also exposes its state as text lines and a label for bug reports.
 */
package com.calnenia.preflopplus.training.potodds;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.training.Decision;
import com.calnenia.preflopplus.ui.renderer.PotOddsCurrencyConverter;
import com.calnenia.preflopplus.util.bugs.BugReportable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class PotOddsPuzzle implements BugReportable {


	private static final Map<Integer, List<SeatPosition>> TABLESIZE_TO_SEAT_POSITION_LOOKUP = new HashMap<>();

	static {
		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(
			9, new ArrayList<>(Arrays.asList(
				SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.MP3, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)
			)
		);

		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(
			8, new ArrayList<>(Arrays.asList(
				SeatPosition.UTG, SeatPosition.UTG1, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)
			)
		);

		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(
			7, new ArrayList<>(Arrays.asList(
				SeatPosition.UTG, SeatPosition.MP1, SeatPosition.MP2, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)
			)
		);

		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(
			6, new ArrayList<>(Arrays.asList(
				SeatPosition.UTG, SeatPosition.MP, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)
			)
		);

		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(
			5, new ArrayList<>(Arrays.asList(
				SeatPosition.UTG, SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)
			)
		);

		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(
			4, new ArrayList<>(Arrays.asList(
				SeatPosition.CO, SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)
			)
		);

		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(
			3, new ArrayList<>(Arrays.asList(
				SeatPosition.BTN, SeatPosition.SB, SeatPosition.BB)
			)
		);

		TABLESIZE_TO_SEAT_POSITION_LOOKUP.put(
			2, new ArrayList<>(Arrays.asList(
				SeatPosition.SB, SeatPosition.BB)
			)
		);
	}

	private final BigDecimal heroRaise;

	private final TableSize tableSize;

	private final int countOfLiveOpponents;

	private final Integer baseStacksize;

	private BigDecimal bbsPotsize;

	private final BigDecimal opponentBbsRaise;

	private final PotOddsLivePlayer hero;

	private final PotOddsLivePlayer villain;

	/**
	 * Live players besides hero and villain, split by whether they raised; both lists feed
	 * getFoldedSeats and getPlayerAt.
	 */
	private final List<PotOddsLivePlayer> raisingPlayers;

	private final List<PotOddsLivePlayer> otherPlayers;

	/**
	 * Every seat at the table, occupied or not; the folded seats are whatever remains after
	 * removing the live players.
	 */
	private final List<SeatPosition> allSeats;

	private final List<PreflopCard> boardCards;

	/**
	 * Precomputed answer; getCorrectDecision only maps it and does no equity math of its own.
	 */
	private final boolean hasEnoughEquityToCall;

	private BigDecimal equityRequiredToCall;

	private BigDecimal bbsBasePotsize;

	private PotOddsCurrencyConverter currencyConverter;

	private Map<SeatPosition, BigDecimal> bbsBySeatPosition;
	private Map<SeatPosition, BigDecimal> raiseBySeatPosition;

	/**
	 * Stores each argument as given without copying, so lists and maps stay shared with the caller
	 * and later changes there show through the getters.
	 */
	public PotOddsPuzzle(final PotOddsLivePlayer hero,
						 final PotOddsLivePlayer villain,
						 final TableSize tableSize,
						 final int countOfLiveOpponents,
						 final Integer baseStacksize,
						 final BigDecimal bbsPotsize,
						 final BigDecimal opponentBbsRaise,
						 final List<PotOddsLivePlayer> raisingPlayers,
						 final List<PotOddsLivePlayer> otherPlayers,
						 final List<SeatPosition> allSeats,
						 final List<PreflopCard> boardCards,
						 final boolean hasEnoughEquityToCall,
						 final BigDecimal heroRaise,
						 final BigDecimal equityRequiredToCall,
						 final BigDecimal bbsBasePotsize,
						 final PotOddsCurrencyConverter currencyConverter,
						 final Map<SeatPosition, BigDecimal> bbsBySeatPosition,
						 final Map<SeatPosition, BigDecimal> raiseBySeatPosition
	) {
		this.heroRaise = heroRaise;
		this.tableSize = tableSize;
		this.countOfLiveOpponents = countOfLiveOpponents;
		this.baseStacksize = baseStacksize;
		this.bbsPotsize = bbsPotsize;
		this.opponentBbsRaise = opponentBbsRaise;
		this.hero = hero;
		this.villain = villain;
		this.raisingPlayers = raisingPlayers;
		this.otherPlayers = otherPlayers;
		this.allSeats = allSeats;
		this.boardCards = boardCards;
		this.hasEnoughEquityToCall = hasEnoughEquityToCall;
		this.equityRequiredToCall = equityRequiredToCall;
		this.bbsBasePotsize = bbsBasePotsize;
		this.currencyConverter = currencyConverter;
		this.bbsBySeatPosition = bbsBySeatPosition;
		this.raiseBySeatPosition = raiseBySeatPosition;
	}

	public Map<SeatPosition, BigDecimal> getRaiseBySeatPosition() {
		return raiseBySeatPosition;
	}

	public Map<SeatPosition, BigDecimal> getBbsBySeatPosition() {
		return bbsBySeatPosition;
	}

	public PotOddsCurrencyConverter getCurrencyConverter() {
		return currencyConverter;
	}

	public BigDecimal getBbsBasePotsize() {
		return bbsBasePotsize;
	}

	public BigDecimal getEquityRequiredToCall() {
		return equityRequiredToCall;
	}

	public BigDecimal getHeroRaise() {
		return this.heroRaise;
	}

	/**
	 * True maps to GOOD and false to FOLD; no other Decision value comes out.
	 */
	public Decision getCorrectDecision() {
		if (this.hasEnoughEquityToCall) {
			return Decision.GOOD;
		}
		return Decision.FOLD;
	}

	public boolean isHasEnoughEquityToCall() {
		return hasEnoughEquityToCall;
	}

	public List<PreflopCard> getBoardCards() {
		return boardCards;
	}

	/**
	 * Starts from a copy of allSeats and strikes out the seats of hero, villain, other players and
	 * raising players. E.g. seats UTG, MP, CO, BTN, SB, BB with hero at BB, villain at CO and both
	 * lists empty leaves UTG, MP, BTN and SB. The HashSet gives no seat order, and striking an
	 * absent or already removed seat changes nothing.
	 */
	public Set<SeatPosition> getFoldedSeats() {
		Set<SeatPosition> foldedSeats = new HashSet<>(allSeats);
		foldedSeats.remove(hero.getSeatPosition());
		foldedSeats.remove(villain.getSeatPosition());

		for (PotOddsLivePlayer player : otherPlayers) {
			foldedSeats.remove(player.getSeatPosition());
		}

		for (PotOddsLivePlayer player : raisingPlayers) {
			foldedSeats.remove(player.getSeatPosition());
		}

		return foldedSeats;
	}

	/**
	 * Searches raising players, then other players, then villain, then hero, returning the first
	 * whose seat matches, so if two share a seat the earlier group wins. Returns null for a seat
	 * no live player occupies, such as any seat in getFoldedSeats.
	 */
	public PotOddsLivePlayer getPlayerAt(SeatPosition seatPosition) {
		for (PotOddsLivePlayer player : getRaisingPlayers()) {
			if (player.getSeatPosition() == seatPosition) {
				return player;
			}
		}

		for (PotOddsLivePlayer player : getOtherPlayers()) {
			if (player.getSeatPosition() == seatPosition) {
				return player;
			}
		}

		if (villain.getSeatPosition() == seatPosition) {
			return villain;
		}

		if (hero.getSeatPosition() == seatPosition) {
			return hero;
		}

		return null;
	}

	public List<PotOddsLivePlayer> getRaisingPlayers() {
		return raisingPlayers;
	}

	public List<PotOddsLivePlayer> getOtherPlayers() {
		return otherPlayers;
	}

	public List<SeatPosition> getAllSeats() {
		return allSeats;
	}

	public BigDecimal getBbsPotsize() {
		return bbsPotsize;
	}

	public BigDecimal getOpponentBbsRaise() {
		return opponentBbsRaise;
	}

	public Integer getBaseStacksize() {
		return baseStacksize;
	}

	public int getCountOfLiveOpponents() {
		return countOfLiveOpponents;
	}

	public TableSize getTableSize() {
		return tableSize;
	}

	public PotOddsLivePlayer getHero() {
		return hero;
	}

	public PotOddsLivePlayer getVillain() {
		return villain;
	}

	/*
	 * BugReport item
	 */
	@Override
	public List<String> getMetadataLines() {
		// Builds one text line per field. Hero and villain print through
		// PotOddsLivePlayer.toString, and the lists go through ArrayUtils.toString, which prints
		// {} for null instead of throwing.
		final List<String> metadataLines = new ArrayList<String>();

		metadataLines.add("tableSize: " + tableSize);
		metadataLines.add("countOfLiveOpponents: " + countOfLiveOpponents);
		metadataLines.add("baseStacksize: " + baseStacksize);
		metadataLines.add("bbsPotsize: " + bbsPotsize);
		metadataLines.add("opponentBbsRaise: " + opponentBbsRaise);
		metadataLines.add("heroRaise: " + heroRaise);
		metadataLines.add("hero: " + hero);
		metadataLines.add("villain: " + villain);

		metadataLines.add("raisingPlayers: " + ArrayUtils.toString(raisingPlayers));
		metadataLines.add("otherPlayers: " + ArrayUtils.toString(otherPlayers));
		metadataLines.add("allSeats: " + ArrayUtils.toString(allSeats));
		metadataLines.add("boardCards: " + ArrayUtils.toString(boardCards));

		metadataLines.add("hasEnoughEquityToCall: " + hasEnoughEquityToCall);
		metadataLines.add("equityRequiredToCall: " + equityRequiredToCall);
		metadataLines.add("bbsBasePotsize: " + bbsBasePotsize);

		return metadataLines;
	}

	@Override
	public String getLabel() {
		// Fixed name under which this puzzle appears in bug reports.
		return "Pot Odds";
	}

}
