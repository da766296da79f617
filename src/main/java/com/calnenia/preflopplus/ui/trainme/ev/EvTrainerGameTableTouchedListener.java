/*
 * Opens a range chart when the user taps the villain's seat on the EV trainer table. Each
 * ACTION_DOWN is tested against the seat hit areas. A hit on the villain's seat shows that
 * player's range in a dialog whose title depends on the spot type, while hits on other seats find
 * an empty range and are only logged. A tap that comes within 100 ms of the last seat hit is
 * dropped.
 */
package com.calnenia.preflopplus.ui.trainme.ev;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.training.ev.EvPuzzle;
import com.calnenia.preflopplus.training.ev.EvPuzzleGenerationOptionSpot;
import com.calnenia.preflopplus.training.ev.EvPuzzleRange;
import com.calnenia.preflopplus.ui.renderer.GameSeatCoOrdinate;
import com.calnenia.preflopplus.ui.trainme.TrainingRangeChartDialog;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.List;
import java.util.Set;

public class EvTrainerGameTableTouchedListener implements View.OnTouchListener {

    private final List<GameSeatCoOrdinate> seatCoOrdinates;
    private Activity activity;
    private EvPuzzle currentPuzzle;
    private EvPuzzleGenerationOptionSpot spotType;


    /**
     * Set when the listener is built, so a tap within 100 ms of creation is also ignored; it is
     * refreshed only when a seat is hit.
     */
    private long timeOfLastTapInMilliseconds = System.currentTimeMillis();

    public EvTrainerGameTableTouchedListener(Activity activity, EvPuzzle currentPuzzle, List<GameSeatCoOrdinate> seatCoOrdinates, EvPuzzleGenerationOptionSpot spotType) {
        this.activity = activity;
        this.currentPuzzle = currentPuzzle;
        this.seatCoOrdinates = seatCoOrdinates;
        this.spotType = spotType;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A tap 60 ms after the previous seat hit is dropped and reported as not handled,
            // while one 100 ms or more later goes through.
            if (System.currentTimeMillis() - timeOfLastTapInMilliseconds < 100) {
                PreFlopPlusLogger.w("Tapped too soon ... ignoring tap");
                return false;
            }


            final int x = (int) event.getX();
            final int y = (int) event.getY();

            PreFlopPlusLogger.i("[X,Y] : [" + x + "," + y + "]");

            // Every coordinate is checked, and the loop does not stop at the first hit.
            for (final GameSeatCoOrdinate coOrdinate : seatCoOrdinates) {
                if (coOrdinate.isHit(x, y)) {
                    final SeatPosition hitSeat = coOrdinate.getSeatPosition();

                    PreFlopPlusLogger.i("Hit seat [" + hitSeat + "] at [" + x + "," + y + "]");

                    // Only the villain has a range here; any other seat keeps the empty range and
                    // so opens no dialog.
                    EvPuzzleRange range = EvPuzzleRange.EMPTY;
                    if (hitSeat == currentPuzzle.getVillain().getSeatPosition()) {
                        range = currentPuzzle.getVillain().getRange();
                    }

                    final Set<NashHand> rangeOfNashHands = range.getRangeOfNashHands();
                    if (!rangeOfNashHands.isEmpty()) {
                        String title;
                        // BETTING_EV gets its own title, and every other spot type uses the
                        // generic one.
                        switch (spotType) {
                            case BETTING_EV:
                                title = "Villain's Continuing Range";
                                break;
                            default:
                                title = "Range";
                                break;
                        }
                        new TrainingRangeChartDialog(activity, rangeOfNashHands, title).show();
                    } else {
                        PreFlopPlusLogger.i("Tapped a hand that was not a range ... ignoring");
                    }

                    timeOfLastTapInMilliseconds = System.currentTimeMillis();
                }
            }

            // Any ACTION_DOWN that gets past the 100 ms check is reported as consumed, whether or
            // not a seat was hit; other actions return false.
            return true;
        }

        return false;
    }
}
