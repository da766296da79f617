/*
 * Ten table seats with case-insensitive lookup from text, a label for PreflopEnum, and a separate
 * action-order list that starts from the blinds.
 */
package com.calnenia.preflopplus.nash;

import com.calnenia.preflopplus.util.PreflopEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NOTE: These are in order of play
 */
public enum SeatPosition implements PreflopEnum {
   UTG, UTG1, MP, MP1, MP2, MP3, CO, BTN, SB, BB;

   public static List<SeatPosition> allInOrderOfAction() {
      // Builds a new modifiable list on each call, with SB and BB placed before UTG, so callers
      // may reorder or trim it without affecting other callers.
      return new ArrayList<SeatPosition>(Arrays.asList(SB, BB, UTG, UTG1, MP, MP1, MP2, MP3, CO, BTN));
   }

   public static SeatPosition valueOfSafely(String val) {
      for (SeatPosition seatPosition : SeatPosition.values()) {
         if (seatPosition.name().equalsIgnoreCase(val)) {
            return seatPosition;
         }
      }

      return null;
   }

   public String toLabel() {
      return this.name();
   }

   public boolean isDealer() {
      return BTN == this;
   }

   @Override
   public String getLabel() {
      return toLabel();
   }
}
