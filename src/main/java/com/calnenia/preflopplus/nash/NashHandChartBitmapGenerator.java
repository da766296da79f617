/*
 * Renders a hand chart as a bitmap. Each of the 169 NashHand constants becomes one pixel of a 13
 * by 13 grid in declaration order, coloured on, off, or off-pocket-pair. The grid is then enlarged
 * by a whole-number factor to fit the requested width. Colours are resolved once in the
 * constructor and reused for every chart.
 */
package com.calnenia.preflopplus.nash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NashHandChartBitmapGenerator {
   private final Context context;
   private final int nash_hand_chart_on;
   private final int nash_hand_chart_off;
   private final int nash_hand_chart_off_pocket_pairs;
   private final int chartWidth;

   public NashHandChartBitmapGenerator(Context context, int chartWidth) {
      this.context = context;
      this.nash_hand_chart_on = context.getResources().getColor(R.color.nash_hand_chart_on);
      this.nash_hand_chart_off = context.getResources().getColor(R.color.nash_hand_chart_off);
      this.nash_hand_chart_off_pocket_pairs = context.getResources().getColor(R.color.nash_hand_chart_off_pocket_pairs);
      this.chartWidth = chartWidth;
   }

   /**
    * Same as the other constructor, except the caller supplies the colour for selected hands
    * instead of it coming from resources.
    */
   public NashHandChartBitmapGenerator(Context context, int chartWidth, int color) {
      this.context = context;
      this.nash_hand_chart_on = color;
      this.nash_hand_chart_off = context.getResources().getColor(R.color.nash_hand_chart_off);
      this.nash_hand_chart_off_pocket_pairs = context.getResources().getColor(R.color.nash_hand_chart_off_pocket_pairs);
      this.chartWidth = chartWidth;
   }

   public Bitmap generateChartFor(List<NashHand> hands) {
      // Copying into a HashSet collapses duplicates and makes each membership check below a hash
      // lookup.
      Set<NashHand> handsToOpts = new HashSet<>(hands);

      return generateChartFor(handsToOpts);
   }

   public Bitmap generateChartFor(Set<NashHand> hands) {
      Paint nash_hand_on = new Paint();
      nash_hand_on.setColor(this.nash_hand_chart_on);
      Paint nash_hand_off = new Paint();
      nash_hand_off.setColor(this.nash_hand_chart_off);
      Paint nash_hand_off_pocket_pairs = new Paint();
      nash_hand_off_pocket_pairs.setColor(this.nash_hand_chart_off_pocket_pairs);

      Bitmap bitmap = Bitmap.createBitmap(13, 13, Bitmap.Config.ARGB_8888);
      final Canvas canvas = new Canvas(bitmap);

      NashHand[] allOpts = NashHand.values();
      for (int i = 0; i < allOpts.length; i++) {
         NashHand hand = allOpts[i];
         // Row-major placement: index 14 lands at x 1, y 1, which is KK.
         int x = i % 13;
         int y = i / 13;

         Paint paintToUse = nash_hand_off;
         // Selection is checked first, so a selected pocket pair is drawn in the on colour, not
         // the pair shade.
         if (hands.contains(hand) == true) {
            paintToUse = nash_hand_on;
         } else if (hand.isPocketPair()) {
            paintToUse = nash_hand_off_pocket_pairs;
         }

         canvas.drawPoint(x, y, paintToUse);
      }

      // Scale it up to the chart width
      int bitmapWidth = bitmap.getWidth();
      int bitmapHeight = bitmap.getHeight();
      // Integer truncation keeps every cell the same whole number of pixels: chartWidth 400 gives
      // 400/13 = 30.7, cut to 30, so the result is 390 by 390. chartWidth must be at least 13, or
      // the factor is 0.
      int resizeFactor = (int) (chartWidth / (float) bitmapWidth);
      // Filtering is off so each cell scales to a hard-edged block instead of blending into its
      // neighbours.
      return Bitmap.createScaledBitmap(bitmap, bitmapWidth * resizeFactor, bitmapHeight * resizeFactor, false);
   }
}
