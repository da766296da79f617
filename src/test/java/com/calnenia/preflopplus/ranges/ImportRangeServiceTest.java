/*
 * Tests CSV import into an existing range. importFor reads the rows after the header and matches
 * each one by table size, stack, action, hero seat and villains. It updates a spot that matches,
 * adds a spot where none does, and returns how many rows it applied. Rows with an unknown hand, an
 * unknown villain or too few columns are skipped. The range name in a row does not pick the
 * target: rows named "Other" still land in the given range. importForGuid with a blank or
 * unresolvable id imports nothing.
 */
package com.calnenia.preflopplus.ranges;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ImportRangeServiceTest {

    /**
     * JUnit builds one instance per test method, so each test gets its own context, spot service
     * and freshly created target range.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final RangeSpotService spots = new RangeSpotService(context);
    private final Long rangeId = new RangeService(context).create("Target").getId();

    @Test
    public void validLinesUpdateTheMatchingSpotOrAddOneAndBadLinesAreSkipped() {
        // The OPEN/UTG spot already holds AA, so the first CSV row has to replace its hands: after
        // import it holds KK and QQ only.
        RangeServiceTest.addHands(spots, spots.create(rangeId, RangeServiceTest.openState()), "AA");
        // Row one updates OPEN UTG with KK, plus QQ at frequency 50 written as hand:frequency. Row
        // two adds a squeeze spot. Row three has the unknown hand ZZ, row four the unknown villain
        // NOWHERE, and row five stops after the action column, so only two rows count.
        String csv = "RANGE,TABLESIZE,STACKSIZE,HERO ACTION,HERO POSITION,VILLAIN POSITION (can be empty),SELECTED HANDS\r\n"
                + "Other,9,100,OPEN,UTG,,KK,QQ:50\r\n"
                + "Other,9,100,SQUEEZE,BTN,UTG;CO,AA\r\n"
                + "Other,9,100,OPEN,CO,,ZZ\r\n"
                + "Other,9,100,CALL,BTN,NOWHERE,AA\r\n"
                + "Other,9,100,OPEN\r\n";

        assertEquals(2, new ImportRangeService(context).importFor(rangeId, csv));

        RangeSpot open = spots.fetchFor(rangeId, RangeServiceTest.openState());
        assertEquals(new HashSet<>(Arrays.asList(NashHand.valueFromKey("KK"), NashHand.valueFromKey("QQ"))), open.getSelectedHands());
        assertEquals(50, open.getHand(NashHand.valueFromKey("QQ")).getFrequency());
        ShowRangeState squeeze = ShowRangeState.copyFor(RangeServiceTest.openState(), HeroAction.SQUEEZE);
        squeeze.setSelectedHeroPosition(HeroPosition.BTN);
        // The villains are given in the reverse of the CSV's UTG;CO and still find the squeeze
        // spot, whose one cell is AA.
        squeeze.getVillainPositions().addAll(Arrays.asList(VillainPosition.UTG, VillainPosition.CO));
        assertEquals(1, spots.fetchFor(rangeId, squeeze).getRangeSpotCells().size());
        // Two spots in all, the updated open spot and the added squeeze spot; the skipped rows
        // created none.
        assertEquals(2, spots.fetchFor(rangeId).size());
    }

    @Test
    public void aBlankOrUnknownRangeIdImportsNothing() {
        AppStarter.ensureStandInServer();
        ImportRangeService importService = new ImportRangeService(context);

        // A blank id and an id the service cannot resolve both return zero and add no spots.
        assertEquals(0, importService.importForGuid(rangeId, " "));
        assertEquals(0, importService.importForGuid(rangeId, "no-such-range-id"));
        assertEquals(0, spots.fetchFor(rangeId).size());
    }
}
