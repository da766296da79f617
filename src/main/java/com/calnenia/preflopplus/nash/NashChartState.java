/*
 * Holds the current chart selection (ante, shove or call mode, table size, effective stack,
 * villain seat and hero seat) as a mutable bean. Every field starts from a fixed default, and
 * plain getters and setters read and change it. toString renders every field for logging.
 */
package com.calnenia.preflopplus.nash;

public class NashChartState {
   public static final Ante DEFAULT_ANTE = Ante.TWELVE_POINT_FIVE_PERCENT;
   public static final TableSize DEFAULT_TABLESIZE = TableSize.NINE;
   public static final ShoveOrCall DEFAULT_SHOVE_OR_CALL = ShoveOrCall.SHOVE;

   /**
    * Every field starts populated, so a fresh instance is usable without any setter call; the
    * setters do no null checks, so a null passed in is stored as is.
    */
   private Ante ante = DEFAULT_ANTE;
   private ShoveOrCall shoveOrCall = DEFAULT_SHOVE_OR_CALL;
   private TableSize tableSize = DEFAULT_TABLESIZE;
   private EffectiveStacksize effectiveStacksize = EffectiveStacksize.TEN;
   private VillainPosition villainPosition = VillainPosition.UTG;
   private HeroPosition heroPosition = HeroPosition.UTG1;

   public Ante getAnte() {
      return ante;
   }

   public void setAnte(Ante ante) {
      this.ante = ante;
   }

   public ShoveOrCall getShoveOrCall() {
      return shoveOrCall;
   }

   public void setShoveOrCall(ShoveOrCall shoveOrCall) {
      this.shoveOrCall = shoveOrCall;
   }

   public TableSize getTableSize() {
      return tableSize;
   }

   public void setTableSize(TableSize tableSize) {
      this.tableSize = tableSize;
   }

   public EffectiveStacksize getEffectiveStacksize() {
      return effectiveStacksize;
   }

   public void setEffectiveStacksize(EffectiveStacksize effectiveStacksize) {
      this.effectiveStacksize = effectiveStacksize;
   }

   public VillainPosition getVillainPosition() {
      return villainPosition;
   }

   public void setVillainPosition(VillainPosition villainPosition) {
      this.villainPosition = villainPosition;
   }

   public HeroPosition getHeroPosition() {
      return heroPosition;
   }

   public void setHeroPosition(HeroPosition heroPosition) {
      this.heroPosition = heroPosition;
   }

   @Override
   public String toString() {
      // Uses each enum's own toString, so the table size appears padded, like "  9  ".
      return "NashChartState{" +
         "ante=" + ante +
         ", shoveOrCall=" + shoveOrCall +
         ", tableSize=" + tableSize +
         ", effectiveStacksize=" + effectiveStacksize +
         ", villainPosition=" + villainPosition +
         ", heroPosition=" + heroPosition +
         '}';
   }
}
