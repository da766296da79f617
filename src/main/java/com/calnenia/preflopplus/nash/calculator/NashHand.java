/*
 * Models the 169 starting-hand classes as a 13 by 13 chart whose constants are declared row by
 * row, with pairs on the diagonal, suited hands to its right and offsuit hands below it. The grid
 * is cached in CACHED_GRID for position lookups and rebuilt per call when finding a hand's
 * neighbours. Keys such as "A9o" or "98s" link constants to hole cards; names that begin with a
 * digit carry an "_a" prefix, which getKey strips. getCard turns a class into concrete cards with
 * random suits, and fromHoleCards goes the other way.
 */
package com.calnenia.preflopplus.nash.calculator;

import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopHoleCards;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public enum NashHand {
   AA, AKs, AQs, AJs, ATs, A9s, A8s, A7s, A6s, A5s, A4s, A3s, A2s,
   AKo, KK, KQs, KJs, KTs, K9s, K8s, K7s, K6s, K5s, K4s, K3s,  K2s,
   AQo, KQo, QQ, QJs, QTs, Q9s, Q8s, Q7s, Q6s, Q5s, Q4s, Q3s,  Q2s,
   AJo, KJo, QJo, JJ, JTs, J9s, J8s, J7s, J6s, J5s, J4s, J3s,  J2s,
   ATo, KTo, QTo, JTo, TT, T9s, T8s, T7s, T6s, T5s, T4s, T3s, T2s,
   A9o, K9o, Q9o, J9o, T9o, _a99, _a98s, _a97s, _a96s, _a95s, _a94s, _a93s, _a92s,
   A8o, K8o, Q8o, J8o, T8o, _a98o, _a88, _a87s, _a86s, _a85s, _a84s, _a83s, _a82s,
   A7o, K7o, Q7o, J7o, T7o, _a97o, _a87o, _a77, _a76s, _a75s, _a74s, _a73s, _a72s,
   A6o, K6o, Q6o, J6o, T6o, _a96o, _a86o, _a76o, _a66, _a65s, _a64s, _a63s, _a62s,
   A5o, K5o, Q5o, J5o, T5o, _a95o, _a85o, _a75o, _a65o, _a55, _a54s, _a53s, _a52s,
   A4o, K4o, Q4o, J4o, T4o, _a94o, _a84o, _a74o, _a64o, _a54o, _a44, _a43s, _a42s,
   A3o, K3o, Q3o, J3o, T3o, _a93o, _a83o, _a73o, _a63o, _a53o, _a43o, _a33, _a32s,
   A2o, K2o, Q2o, J2o, T2o, _a92o, _a82o, _a72o, _a62o, _a52o, _a42o, _a32o, _a22
   ;

   /**
    * Treats rx and ry as fractions of the chart side: scaling by 100 and dividing by 100/13 equals
    * multiplying by 13. For rx 0.5 and ry 0.1 that gives column 6, row 1, which is K8s; a value of
    * 1.0 or more gives index 13 and returns null, as do negatives.
    */
   public static NashHand fromGridPosition(float rx, float ry) {
      if (rx < 0 || ry < 0) {
         return null;
      }
      
      float chartSize = 100;
      float perc = chartSize / 13;

      int x = (int) (rx * 100 / perc);
      int y = (int) (ry * 100 / perc);

      if (y >= CACHED_GRID.size()) {
         return null;
      }

      List<NashHand> yRow = CACHED_GRID.get(y);
      if (x >= yRow.size()) {
         return null;
      }

      NashHand nashHand = yRow.get(x);
      return nashHand;
   }

   /**
    * Compares against the raw constant name, so digit-led hands match only in prefixed form such
    * as "_a98s"; valueFromKey accepts the bare key.
    */
   public static NashHand valueOfSafely(String string) {
      if (string == null) {
         return null;
      }

      for (NashHand nashHand : NashHand.values()) {
         if (nashHand.name().equalsIgnoreCase(string.trim())) {
            return nashHand;
         }
      }

      return null;
   }

   /**
    * The thirteen diagonal cells of the grid; isPocketPair reads it, and the chart bitmap uses
    * that to shade unselected pairs.
    */
   private static final Set<NashHand> POCKET_PAIRS = new HashSet<NashHand>(Arrays.asList(AA, KK, QQ, JJ, TT, _a99, _a88, _a77, _a66, _a55, _a44, _a33, _a22));

   /**
    * Filled by the static block below with 13 rows of 13 in declaration order, so
    * CACHED_GRID.get(y).get(x) is the hand at column x, row y, which fromGridPosition relies on.
    */
   public static final List<List<NashHand>> CACHED_GRID = new ArrayList<List<NashHand>>();
   static {
      List<NashHand> currentRow = new ArrayList<NashHand>();
      for (int i = 0; i < NashHand.values().length; i++) {
         NashHand hand = NashHand.values()[i];
         int x = i % 13;
         // A new row starts at every thirteenth index; for example, i 26 opens row 2 with AQo.
         if (x == 0) {
            currentRow = new ArrayList<NashHand>();
            CACHED_GRID.add(currentRow);
         }
         currentRow.add(hand);
      }
   }

   /**
    * Rebuilds the same grid as CACHED_GRID while recording this hand's column and row, then probes
    * the eight surrounding cells. Cells off the grid come back null and are left out of the set,
    * so AA in the top-left corner gets only AKs, AKo and KK.
    */
   public NashHandWithNeighbours findAllNeigbouringHands() {
      NashHandWithNeighbours nashHandWithNeighbours = new NashHandWithNeighbours();

      List<List<NashHand>> allVisibleHands = new ArrayList<List<NashHand>>();
      List<NashHand> currentRow = new ArrayList<NashHand>();
      int thisX = 0;
      int thisY = 0;
      for (int i = 0; i < NashHand.values().length; i++) {
         NashHand hand = NashHand.values()[i];
         int x = i % 13;
         if (x == 0) {
            currentRow = new ArrayList<NashHand>();
            allVisibleHands.add(currentRow);
         }
         currentRow.add(hand);

         if (hand == this) {
            thisX = x;
            thisY = i / 13;
         }
      }

      Set<NashHand> neighbouringHands = new HashSet<NashHand>();
      // Each probe both adds to the set and returns the hand, keeping the named slots and the
      // combined set consistent.
      NashHand topLeft = addToNeighbourIfExists(allVisibleHands, neighbouringHands, thisX - 1, thisY - 1);
      NashHand topMiddle = addToNeighbourIfExists(allVisibleHands, neighbouringHands, thisX, thisY - 1);
      NashHand topRight = addToNeighbourIfExists(allVisibleHands, neighbouringHands, thisX + 1, thisY - 1);

      NashHand middleLeft = addToNeighbourIfExists(allVisibleHands, neighbouringHands, thisX - 1, thisY);
      NashHand middleRight = addToNeighbourIfExists(allVisibleHands, neighbouringHands, thisX + 1, thisY);

      NashHand bottomLeft = addToNeighbourIfExists(allVisibleHands, neighbouringHands, thisX - 1, thisY + 1);
      NashHand bottomMiddle = addToNeighbourIfExists(allVisibleHands, neighbouringHands, thisX, thisY + 1);
      NashHand bottomRight = addToNeighbourIfExists(allVisibleHands, neighbouringHands, thisX + 1, thisY + 1);

      nashHandWithNeighbours.setTopLeft(topLeft);
      nashHandWithNeighbours.setTopMiddle(topMiddle);
      nashHandWithNeighbours.setTopRight(topRight);

      nashHandWithNeighbours.setMiddleLeft(middleLeft);
      nashHandWithNeighbours.setMiddleRight(middleRight);

      nashHandWithNeighbours.setBottomLeft(bottomLeft);
      nashHandWithNeighbours.setBottomMiddle(bottomMiddle);
      nashHandWithNeighbours.setBottomRight(bottomRight);

      PreFlopPlusLogger.d("Found [" + neighbouringHands.size() + "] neighbouring cells for [" + this + "]");

      nashHandWithNeighbours.setAll(neighbouringHands);
      return nashHandWithNeighbours;
   }

   private NashHand addToNeighbourIfExists(List<List<NashHand>> allVisibleHands, Set<NashHand> neighbouringHands, int x, int y) {
      NashHand hand = get(allVisibleHands, x, y);
      if (hand != null) {
         neighbouringHands.add(hand);
         return hand;
      } else {
         return null;
      }
   }

   /**
    * An out-of-range row or column, including -1 at the edges, makes the list throw
    * IndexOutOfBoundsException, which is turned into null.
    */
   private NashHand get(List<List<NashHand>> allRows, int x, int y) {
      try {
         List<NashHand> row = allRows.get(y);
         return row.get(x);
      } catch (IndexOutOfBoundsException e) {
         return null;
      }
   }

   /**
    * Shuffles the suits and takes the first one for card one. Offsuit hands then take a second,
    * different suit, while suited hands reuse the first. Pocket pairs count as offsuit in
    * isOffsuit, so both cards of a pair get distinct suits.
    */
   public PreflopHoleCards getCard() {
      PreFlopPlusLogger.i("Generating Preflop Hole Cards for hand [" + this + "]");

      List<PreflopSuit> mutableSuits = new ArrayList<PreflopSuit>(Arrays.asList(PreflopSuit.values()));
      Collections.shuffle(mutableSuits);

      PreflopSuit suitOne = mutableSuits.remove(0);
      PreflopSuit suitTwo = null;
      if (isOffsuit()) {
         suitTwo = mutableSuits.remove(0);
      } else {
         suitTwo = suitOne;
      }

      PreflopCard card1 = new PreflopCard(getDigit1(), suitOne);
      PreflopCard card2 = new PreflopCard(getDigit2(), suitTwo);

      return new PreflopHoleCards(card1, card2);
   }

   public static NashHand fromHoleCards(PreflopHoleCards holeCards) {
      PreflopCard card1 = holeCards.getCard1();
      PreflopCard card2 = holeCards.getCard2();
      List<PreflopDigit> digits = new ArrayList<PreflopDigit>(Arrays.asList(card1.getDigit(), card2.getDigit()));

      // Sorts by descending getOrdinalReplacement of the rank, so the key lists the two digits in
      // one fixed order whichever card was dealt first.
      Collections.sort(digits, new Comparator<PreflopDigit>() {
         @Override
         public int compare(PreflopDigit digitOne, PreflopDigit digitTwo) {
            return Integer.valueOf(digitTwo.getRank().getOrdinalReplacement()).compareTo(digitOne.getRank().getOrdinalReplacement());
         }
      });

      String key = digits.get(0).getEvaluatableStringRepresentation() + digits.get(1).getEvaluatableStringRepresentation();

      // Equal digits mean a pair, whose key takes no suffix; otherwise matching suits add "s" and
      // differing suits add "o".
      if (card1.getDigit() != card2.getDigit()) {
         // Two different cards
         if (card1.getSuit() == card2.getSuit()) {
            key = key + "s";
         } else {
            key = key + "o";
         }
      }

      // valueFromKey matches substrings, so it also finds prefixed constants; a key like "98s"
      // resolves to _a98s.
      return valueFromKey(key);
   }

   public boolean isSuited() {
      String key = getKey();
      if (key.length() < 3) {
         // pocket pair
         return false;
      }

      char suffixCharacter = key.charAt(2);

      return "s".equalsIgnoreCase(String.valueOf(suffixCharacter));
   }

   public boolean isOffsuit() {
      String key = getKey();

      // Defaults to 'o' so two-character pair keys such as "99" report offsuit, which getCard
      // relies on to pick two distinct suits.
      char suffixCharacter = 'o';
      if (key.length() > 2) {
         suffixCharacter = key.charAt(2);
      }

      return "o".equalsIgnoreCase(String.valueOf(suffixCharacter));
   }

   public String toLabel() {
      return getKey();
   }

   /**
    * Accepts only the thirteen rank characters, with T to A case-insensitive; anything else,
    * including a suffix letter, throws IllegalArgumentException.
    */
   private PreflopDigit getDigitForString(String singleCharacterString) {
      if ("2".equals(singleCharacterString)) {
         return PreflopDigit.DEUCE;
      } else if ("3".equals(singleCharacterString)) {
         return PreflopDigit.THREE;
      } else if ("4".equals(singleCharacterString)) {
         return PreflopDigit.FOUR;
      } else if ("5".equals(singleCharacterString)) {
         return PreflopDigit.FIVE;
      } else if ("6".equals(singleCharacterString)) {
         return PreflopDigit.SIX;
      } else if ("7".equals(singleCharacterString)) {
         return PreflopDigit.SEVEN;
      } else if ("8".equals(singleCharacterString)) {
         return PreflopDigit.EIGHT;
      } else if ("9".equals(singleCharacterString)) {
         return PreflopDigit.NINE;
      } else if ("T".equalsIgnoreCase(singleCharacterString)) {
         return PreflopDigit.TEN;
      } else if ("J".equalsIgnoreCase(singleCharacterString)) {
         return PreflopDigit.JACK;
      } else if ("Q".equalsIgnoreCase(singleCharacterString)) {
         return PreflopDigit.QUEEN;
      } else if ("K".equalsIgnoreCase(singleCharacterString)) {
         return PreflopDigit.KING;
      } else if ("A".equalsIgnoreCase(singleCharacterString)) {
         return PreflopDigit.ACE;
      } else {
         throw new IllegalArgumentException("Failed to generate a PreflopDigit instance for digitString [" + singleCharacterString + "]");
      }
   }

   public boolean isPocketPair() {
      return NashHand.POCKET_PAIRS.contains(this);
   }

   /**
    * Returns the first constant in declaration order whose lowercased name contains the lowercased
    * key, so matching ignores case and sees past the "_a" prefix. A blank or null key, or one
    * found in no name, gives null.
    */
   public static NashHand valueFromKey(String key) {
      if (StringUtils.isBlank(key)) {
         return null;
      }

      for (NashHand nashHand : NashHand.values()) {
         if (nashHand.name().toLowerCase().contains(key.toLowerCase())) {
            return nashHand;
         }
      }

      return null;
   }

   /**
    * Strips the "_a" prefix, turning _a98s into "98s" and _a22 into "22"; the other names already
    * are the key.
    */
   public String getKey() {
      String name = this.name();
      if (name.startsWith("_a")) {
         return name.replace("_a", "");
      } else {
         return name;
      }
   }

   public PreflopDigit getDigit1() {
      return getDigitWithIndex(0);
   }

   public PreflopDigit getDigit2() {
      return getDigitWithIndex(1);
   }

   /**
    * Reads character 0 or 1 of the key, so T9o gives TEN then NINE, and a pair such as 99 gives
    * NINE for both.
    */
   private PreflopDigit getDigitWithIndex(int digitIndex) {
      String key = getKey();

      char digitCharacter = key.charAt(digitIndex);
      PreflopDigit preflopDigit = getDigitForString(String.valueOf(digitCharacter));

      return preflopDigit;
   }
}
