/*
 * Ten villain seats, each with a sort order equal to its declaration index from UTG 0 to BB 9,
 * plus name-based conversion to and from SeatPosition and a lenient parser.
 */
package com.calnenia.preflopplus.nash;

public enum VillainPosition {
   UTG(0), UTG1(1), MP(2), MP1(3), MP2(4), MP3(5), CO(6), BTN(7), SB(8), BB(9);

   private Integer sortOrder;

   private VillainPosition(Integer sortOrder) {
      this.sortOrder = sortOrder;
   }

   public static VillainPosition valueOfSafely(String string) {
      if (string == null) {
         return null;
      }

      for (VillainPosition villainPosition : VillainPosition.values()) {
         if (villainPosition.name().equalsIgnoreCase(string.trim())) {
            return villainPosition;
         }
      }

      return null;
   }

   public Integer getSortOrder() {
      return sortOrder;
   }

   public static VillainPosition fromSeatPosition(SeatPosition seatPosition) {
      // Maps by constant name, so it relies on both enums declaring the same ten names; a null
      // seat throws when name() is called.
      return VillainPosition.valueOf(seatPosition.name());
   }

   public SeatPosition getSeatPosition() {
      return SeatPosition.valueOf(name());
   }

   public String toLabel() {
      return name();
   }
}
