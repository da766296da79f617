/*
 * Lists the ten seats a hero can hold and converts between them and SeatPosition by matching
 * constant names, with a lenient parser from text.
 */
package com.calnenia.preflopplus.nash;

public enum HeroPosition {
   UTG, UTG1, MP, MP1, MP2, MP3, CO, BTN, SB, BB;

   public static HeroPosition fromSeatPosition(SeatPosition seatPosition) {
      return HeroPosition.valueOf(seatPosition.name());
   }

   public static HeroPosition valueOfSafely(String string) {
      if (string == null) {
         return null;
      }

      for (HeroPosition heroPosition : HeroPosition.values()) {
         // Trims and ignores case, so " utg1 " matches UTG1; anything unmatched gives null.
         if (heroPosition.name().equalsIgnoreCase(string.trim())) {
            return heroPosition;
         }
      }

      return null;
   }

   public SeatPosition getSeatPosition() {
      return SeatPosition.valueOf(name());
   }

   public String toLabel() {
      return name();
   }
}
