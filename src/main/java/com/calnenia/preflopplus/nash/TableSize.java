/*
 * Table sizes from two to nine players, convertible from a player count, with a padded toString
 * for display, a bare-number label and a random pick.
 */
package com.calnenia.preflopplus.nash;

import com.calnenia.preflopplus.util.PreflopEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum TableSize implements PreflopEnum {
   TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7), EIGHT(8), NINE(9);

   public static TableSize getRandom() {
      List<TableSize> tableSizes = new ArrayList<TableSize>(Arrays.asList(TableSize.values()));
      Collections.shuffle(tableSizes);
      return tableSizes.get(0);
   }

   public static TableSize fromInteger(int value) {
      for (TableSize tableSize : TableSize.values()) {
         // Counts outside 2 to 9, such as 10, fall through to null.
         if (tableSize.getPlayersCount() == value) {
            return tableSize;
         }
      }

      return null;
   }

   private final int playersCount;

   TableSize(int playersCount) {
      this.playersCount = playersCount;
   }

   public int getPlayersCount() {
      return playersCount;
   }

   @Override
   public String toString() {
      // Two spaces on each side: NINE prints as "  9  ", while getLabel gives "9".
      return "  " + playersCount + "  ";
   }

   @Override
   public String getLabel() {
      return String.valueOf(playersCount);
   }
}
