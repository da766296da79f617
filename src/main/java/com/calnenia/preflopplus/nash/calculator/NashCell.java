/*
 * Pairs one chart hand with its probability and offers a display form that trims large values to
 * two significant digits.
 */
package com.calnenia.preflopplus.nash.calculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class NashCell {
   private final NashHand nashHand;
   private final BigDecimal probability;

   public NashCell(NashHand nashHand, BigDecimal probability) {
      this.nashHand = nashHand;
      this.probability = probability;
   }

   public NashHand getNashHand() {
      return nashHand;
   }

   public BigDecimal getProbability() {
      return probability;
   }

   public BigDecimal getRoundedProbability() {
      // Only magnitudes of at least 10 are rounded, HALF_UP to two significant digits: 47.6
      // becomes 48 and 123.4 becomes 1.2E+2, while 7.345 is returned as stored.
      if (probability.floatValue() >= 10 || probability.floatValue() <= -10) {
         return probability.round(new MathContext(2, RoundingMode.HALF_UP));
      } else {
         return probability;
      }
   }

   @Override
   public String toString() {
      return "NashCell{" +
         "nashHand=" + nashHand +
         ", probability=" + probability +
         '}';
   }
}
