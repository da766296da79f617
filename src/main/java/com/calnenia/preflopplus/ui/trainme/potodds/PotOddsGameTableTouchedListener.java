/*
 * Touch handler for the pot-odds table view that shows the hand range of a tapped seat. On each
 * ACTION_DOWN it drops taps that come within 100 ms of the last handled one. It then tests the
 * touch point against each seat's hit area and finds the range of the hero, villain or a raising
 * player in that seat. A range chart dialog opens only if that range holds any hands.
 */
package com.calnenia.preflopplus.ui.trainme.potodds;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.training.potodds.PotOddsLivePlayer;
import com.calnenia.preflopplus.training.potodds.PotOddsPuzzle;
import com.calnenia.preflopplus.training.potodds.PotOddsRange;
import com.calnenia.preflopplus.ui.renderer.GameSeatCoOrdinate;
import com.calnenia.preflopplus.ui.trainme.TrainingRangeChartDialog;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.List;
import java.util.Set;

public class PotOddsGameTableTouchedListener implements View.OnTouchListener {

    private final List<GameSeatCoOrdinate> seatCoOrdinates;
    private Activity activity;
    private PotOddsPuzzle currentPuzzle;
    /**
     * Set at construction, so a tap in the first 100 ms after the listener is created is also
     * ignored. It is updated only when a seat is hit.
     */
    private long timeOfLastTapInMilliseconds  = System.currentTimeMillis();

    public PotOddsGameTableTouchedListener(Activity activity, PotOddsPuzzle currentPuzzle, List<GameSeatCoOrdinate> seatCoOrdinates) {
        this.activity = activity;
        this.currentPuzzle = currentPuzzle;
        this.seatCoOrdinates = seatCoOrdinates;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (System.currentTimeMillis() - timeOfLastTapInMilliseconds < 100) {
                //Ignore ... too soon
                PreFlopPlusLogger.w("Tapped too soon ... ignoring tap");
                // Returning false leaves this down event unconsumed.
                return false;
            }

            int x = (int) event.getX();
            int y = (int) event.getY();
            PreFlopPlusLogger.i("[X,Y] : [" + x + "," + y + "]");

            // The loop does not stop at the first hit, so overlapping seat areas can each open a
            // dialog.
            for (GameSeatCoOrdinate gscc : seatCoOrdinates) {
                if (gscc.isHit(x, y)) {
                    SeatPosition seatPosition = gscc.getSeatPosition();

                    PreFlopPlusLogger.i("Hit seat [" + seatPosition + "] at [" + x + "," + y + "]");

                    // A seat with no hero, villain or raiser falls back to PotOddsRange.EMPTY.
                    PotOddsRange potOddsRange = PotOddsRange.EMPTY;
                    if (seatPosition == currentPuzzle.getHero().getSeatPosition()) {
                        potOddsRange = currentPuzzle.getHero().getRange();
                    } else if (seatPosition == currentPuzzle.getVillain().getSeatPosition()) {
                        potOddsRange = currentPuzzle.getVillain().getRange();
                    } else {
                        // If several raising players match the seat, the last one in the list
                        // wins.
                        for (PotOddsLivePlayer livePlayer : currentPuzzle.getRaisingPlayers()) {
                            if (seatPosition == livePlayer.getSeatPosition()) {
                                potOddsRange = livePlayer.getRange();
                            }
                        }
                    }

                    Set<NashHand> range = potOddsRange.getRangeOfNashHands();

                    if (!range.isEmpty()) {
                        TrainingRangeChartDialog dialog = new TrainingRangeChartDialog(activity, range, "Range");
                        dialog.show();
                    } else {
                        PreFlopPlusLogger.i("Tapped a hand that was not a range ... ignoring");
                    }

                    timeOfLastTapInMilliseconds = System.currentTimeMillis();
                }
            }

            // Any down event that passed the time check is consumed, whether or not a seat was
            // hit.
            return true;
        } else {
            return false;
        }

    }

}
