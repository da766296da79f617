/*
 * Checks that updateCrossPromoData merges string-map updates into the stored tournament info that
 * fetch returns. Fields missing from an update, blank, or unreadable as the expected number keep
 * their previous values. Also checks that TournamentImageRepository finds location images by a key
 * inside the image URL.
 */
package com.calnenia.preflopplus.pokerdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PokerDbNewTournamentServiceTest {

    private final PokerDbNewTournamentService service = new PokerDbNewTournamentService(RuntimeEnvironment.getApplication());

    @Test
    public void updatesMergeAndKeepEarlierValuesForBlankOrUnreadableEntries() {
        // Before any update, fetch returns the built-in default info.
        assertEquals("WSOP 2019 $100K Highroller", service.fetch().getName());
        service.updateCrossPromoData(data("name", "EPT Prague", "trainingPlayerHands", "150", "proStatsVpip", "0.31"));
        // The blank name keeps the earlier name; "208.0" is not read as an int and "high" not as a
        // float, so 150 and 0.31 stay, while the new location is stored.
        service.updateCrossPromoData(data("name", " ", "locationName", "Rozvadov", "trainingPlayerHands", "208.0", "proStatsVpip", "high"));

        PokerDbNewTournamentInfo info = service.fetch();
        assertEquals("EPT Prague", info.getName());
        assertEquals("Rozvadov", info.getLocationName());
        assertEquals(150, info.getTrainingPlayerHands());
        assertEquals(0.31f, info.getProStatsVpip(), 0.0001f);
        // A field that no update sends keeps its default.
        assertEquals("Daniel Negreanu", info.getTrainingPlayerName());
    }

    @Test
    public void locationImagesAreFoundByKeyInTheUrlWithAPlaceholderOtherwise() {
        TournamentImageRepository images = new TournamentImageRepository(RuntimeEnvironment.getApplication());
        // An unknown location key gives null, and the placeholder comes from
        // getLocationNotFoundBitmap.
        assertNull(images.getImageBitmap("https://promo.example/location_unknown_casino.png"));
        assertNotNull(images.getImageBitmap("https://promo.example/location_las_vegas_rio_2.png"));
        assertNotNull(images.getLocationNotFoundBitmap());
    }

    /**
     * Reads its arguments as key, value pairs, so it needs an even number of them; an odd count
     * runs past the end of the array.
     */
    private static Map<String, String> data(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }
}
