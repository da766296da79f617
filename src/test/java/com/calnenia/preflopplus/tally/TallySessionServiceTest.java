/*
 * Stores tally sessions through the service on a Robolectric application context and reads them
 * back. One session's seat counts are saved with update, and a second createNew then becomes the
 * latest, empty session. The totals over all stored sessions still include the first session's
 * hands.
 */
package com.calnenia.preflopplus.tally;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TallySessionServiceTest {

    /**
     * Built from the Robolectric application, so sessions are stored in that test environment.
     */
    private final TallySessionService service = new TallySessionService(RuntimeEnvironment.getApplication());

    @Test
    public void countsAreSavedPerSeatAndAResetStartsAtZero() {
        TallySession first = service.createNew();
        TallyPosition utg = first.getTallyPosition(TallySeatPosition.UTG);
        utg.increment(TallyItem.RFI);
        utg.increment(TallyItem.RFI);
        // The increments only change the in-memory position, and update is what makes them visible
        // to getLatest.
        service.update(utg);

        TallySession latest = service.getLatest();
        assertEquals(first.getId(), latest.getId());
        assertEquals(2, latest.getTallyPosition(TallySeatPosition.UTG).getRfi());
        // Only the UTG seat was touched, so other seats such as BB read zero.
        assertEquals(0, latest.getTallyPosition(TallySeatPosition.BB).getHands());

        TallySession reset = service.createNew();

        TallySession afterReset = service.getLatest();
        assertEquals(reset.getId(), afterReset.getId());
        assertEquals(0, afterReset.getHands());
        // Both sessions are counted, and the two RFIs from the first one still make up the two
        // hands across all sessions after the reset.
        assertEquals(2, service.getCountOfSessions());
        assertEquals(2, service.getCountOfHands());
    }
}
