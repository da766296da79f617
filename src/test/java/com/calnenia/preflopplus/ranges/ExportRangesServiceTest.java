/*
 * Exercises range export under Robolectric. The first test unlocks a premium range pack and waits
 * for it. It then creates a user range holding one squeeze spot and checks what exportAll returns:
 * a map of ranges to sync ids, in order, plus a zip file. The second test shows that exporting one
 * range gives null when external storage is reported as removed. The shadowed storage state is set
 * at the start of each test, before the service reads it.
 */
package com.calnenia.preflopplus.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ExportRangesServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppStarter.ensureStandInServer();
    }

    @Test
    public void premiumRangesStayOutAndVillainsAreJoinedBySemicolons() throws Exception {
        // Export depends on the storage state, so storage is marked mounted before anything runs;
        // the second test shows exportRange returning null when it is removed instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The unlock reports completion through a callback, so a latch with a count of one turns
        // it into a blocking wait of up to 30 seconds before any ranges are read.
        CountDownLatch unlocked = new CountDownLatch(1);
        new PremiumRangeInitializer(context).unlock(PremiumRangeType.SIX_MAX_HUNDRED_BB_CASH, unlocked::countDown);
        assertTrue(unlocked.await(30, TimeUnit.SECONDS));
        Range mine = new RangeService(context).create("Mine");
        RangeSpotService spots = new RangeSpotService(context);
        ShowRangeState squeeze = ShowRangeState.copyFor(RangeServiceTest.openState(), HeroAction.SQUEEZE);
        squeeze.setSelectedHeroPosition(HeroPosition.BTN);
        // Villains are added as CO then UTG, yet the expected CSV row lists them as UTG;CO, not in
        // the order they were added.
        squeeze.getVillainPositions().addAll(Arrays.asList(VillainPosition.CO, VillainPosition.UTG));
        RangeServiceTest.addHands(spots, spots.create(mine.getId(), squeeze), "AA");

        ExportedRangeContent exported = new ExportRangesService(context).exportAll();

        List<String> names = new ArrayList<>();
        // Each sync id must be 36 lowercase hex digits and dashes, and the key order of the map is
        // checked through the names list below.
        for (Range range : exported.getRangeToSyncGuid().keySet()) {
            names.add(range.getName());
            assertTrue(exported.getRangeToSyncGuid().get(range).matches("[0-9a-f-]{36}"));
        }
        // The unlocked premium pack is absent; only the user range and the built-in sample are
        // exported, with the user range first.
        assertEquals(Arrays.asList("Mine", "Preflop+ Sample Range"), names);
        try (ZipFile zip = new ZipFile(exported.getExportFile())) {
            // Two entries, the same count as the exported ranges; only the user range's entry,
            // whose name is built from its id, is opened.
            assertEquals(2, zip.size());
            String csv = read(zip, zip.getEntry("range_" + mine.getId() + ".csv"));
            // Header and row each end in CRLF; the row carries the name, 9 players and 100 bb from
            // openState, the action and hero seat, the villains joined by a semicolon, then each
            // hand in its own column.
            assertEquals("RANGE,TABLESIZE,STACKSIZE,HERO ACTION,HERO POSITION,VILLAIN POSITION (can be empty),"
                    + "SELECTED HANDS (all remaining column seperated by commas)\r\nMine,9,100,SQUEEZE,BTN,UTG;CO,AA\r\n", csv);
        }
    }

    @Test
    public void nothingIsExportedWithoutMountedStorage() {
        // With storage removed, the single-range export yields null rather than a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Range mine = new RangeService(context).create("Mine");

        assertNull(new ExportRangesService(context).exportRange(mine.getId()));
    }

    /**
     * Reads a whole zip entry as UTF-8 text so the CSV can be compared as one string.
     */
    private static String read(ZipFile zip, ZipEntry entry) throws IOException {
        return IOUtils.toString(zip.getInputStream(entry), StandardCharsets.UTF_8);
    }
}
