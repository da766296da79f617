/*
 * Checks how one seat's tally turns a list of recorded actions into its statistics. The helper
 * builds a zeroed position and increments it once per item, and each test compares the totals
 * against counts worked out by hand.
 */
package com.calnenia.preflopplus.tally;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TallyPositionTest {

    /**
     * Starts from a position whose counters after the seat are all zero, so each total the tests
     * read comes only from the items passed in.
     */
    private static TallyPosition tallied(TallyItem... items) {
        TallyPosition position = new TallyPosition(1, 1, TallySeatPosition.CO, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        for (TallyItem item : items) {
            position.increment(item);
        }
        return position;
    }

    @Test
    public void everyCounterIsAHandButOnlyMoneyPutInVoluntarilyCountsForVpip() {
        // Of these five items, RFI, CALL and FOUR_BET_AFTER_RFI put money in voluntarily, so VPIP
        // is 3. FOLD and CHECK_BB add a hand but no VPIP.
        TallyPosition position = tallied(TallyItem.RFI, TallyItem.CALL, TallyItem.FOLD, TallyItem.CHECK_BB, TallyItem.FOUR_BET_AFTER_RFI);

        assertEquals(5, position.getHands());
        assertEquals(3, position.getVpipTotal());
    }

    @Test
    public void raisesMakeThePfrAndOpensMakeTheRfiWhateverFollowedThem() {
        // PFR is 3 (RFI, FOLD_TO_THREE_BET_AFTER_RFI, SQUEEZE). RFI is 2 because the fold to a
        // three-bet still began with an open. SQUEEZE alone is the three-bet, and LIMP and the
        // call after a call raise nothing.
        TallyPosition position = tallied(TallyItem.RFI, TallyItem.FOLD_TO_THREE_BET_AFTER_RFI, TallyItem.CALL_THREE_BET_AFTER_CALL,
                TallyItem.SQUEEZE, TallyItem.LIMP);

        assertEquals(3, position.getPfrTotal());
        assertEquals(2, position.getRfiTotal());
        assertEquals(1, position.getThreeBetTotal());
        assertEquals(1, position.getCallThreeBetTotal());
        assertEquals(1, position.getFoldToThreeBetTotal());
    }
}
