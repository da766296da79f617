/*
 * Builds the list of clickable tally cards for one position and seat. It walks the user's sorted
 * item positions and keeps enabled items that suit the seat. Each card gets a listener closed over
 * the shared TallyPosition, so every increment changes that position and saves the session.
 */
package com.calnenia.preflopplus.ui.tally;

import android.content.Context;
import android.graphics.Color;

import com.calnenia.preflopplus.tally.TallyItem;
import com.calnenia.preflopplus.tally.TallyItemPosition;
import com.calnenia.preflopplus.tally.TallyItemPositionService;
import com.calnenia.preflopplus.tally.TallyPosition;
import com.calnenia.preflopplus.tally.TallySeatPosition;
import com.calnenia.preflopplus.tally.TallySessionService;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.List;

class TallyCardRendererFactory {

    private final TallySessionService tallySessionService;
    private final TallyItemPositionService tallyItemPositionService;

    TallyCardRendererFactory(Context context) {
        this.tallySessionService = new TallySessionService(context);
        this.tallyItemPositionService = new TallyItemPositionService(context);
    }

    /**
     * Cards come out in the same order as getAllSorted(), and disabled or seat-excluded items are
     * dropped; an empty list means no card qualifies.
     */
    List<ClickableTallyCardRenderer> create(final TallyPosition tallyPosition, final TallySeatPosition currentSeatPosition) {
        List<ClickableTallyCardRenderer> retVal = new ArrayList<>();
        List<TallyItemPosition> allTallyItemPositions = tallyItemPositionService.getAllSorted();
        for (final TallyItemPosition tallyItemPosition : allTallyItemPositions) {
            // Both tests must pass: an enabled RFI item is still skipped when the seat is BB.
            if (tallyItemPosition.isEnabled() && isAllowedForCurrentSeatPosition(currentSeatPosition, tallyItemPosition.getTallyItem())) {

                final TallyItem tallyItem = tallyItemPosition.getTallyItem();
                // The item's hex color is parsed by Color.parseColor, which throws
                // IllegalArgumentException for a malformed string, so one bad color aborts the
                // whole list.
                ClickableTallyCardRenderer clickableTallyCardRenderer = new ClickableTallyCardRenderer(
                        tallyItem,
                        tallyItem.getLabel(),
                        Color.parseColor(tallyItem.getHexColor()),
                        new ClickableTallyCardListener() {
                            public long increment() {
                                // The counter lives in the shared TallyPosition, so every card
                                // built for this position writes to the same object.
                                long counter = tallyPosition.increment(tallyItem);
                                // Save session
                                tallySessionService.update(tallyPosition);
                                return counter;
                            }

                            public long getCurrent() {
                                // Only reads the live counter, with no save; it reflects
                                // increments made through any listener on this TallyPosition.
                                return tallyPosition.get(tallyItem);
                            }
                        });
                retVal.add(clickableTallyCardRenderer);
            }
        }
        return retVal;
    }


    /**
     * Returns false for exactly two pairs, BB with RFI and any non-BB seat with CHECK_BB; every
     * other pair, including a null seat with RFI, is allowed.
     */
    private boolean isAllowedForCurrentSeatPosition(TallySeatPosition currentSeatPosition, TallyItem tallyItem) {
        // Don't show RFI if we are at BB position
        if (currentSeatPosition == TallySeatPosition.BB && tallyItem == TallyItem.RFI) {
            // Debug log only; the result is the same without it.
            PreFlopPlusLogger.d("Do not show RFI for BB position");
            return false;
        }
        // Don't show Check BB for any other position, only the BB can check the BB
        if (currentSeatPosition != TallySeatPosition.BB && tallyItem == TallyItem.CHECK_BB) {
            PreFlopPlusLogger.d("Do not show Check BB for any position that is NOT BB... that makes no sense as you can only Check BB if you are BB!");
            return false;
        }
        return true;
    }

}
