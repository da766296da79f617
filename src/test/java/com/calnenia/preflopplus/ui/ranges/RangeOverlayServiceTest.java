/*
 * Tests RangeOverlayService against the Robolectric application: the saved order and enabled set
 * of hero actions, and per-action colours with a reset. JUnit creates a new instance for each test
 * method, so each test gets its own service field.
 */
package com.calnenia.preflopplus.ui.ranges;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.calnenia.preflopplus.ranges.HeroAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RangeOverlayServiceTest {

    private final RangeOverlayService service = new RangeOverlayService(RuntimeEnvironment.getApplication());

    @Test
    public void aNewOrderStillNamesEveryActionAndTheEnabledOnesComeInPriorityOrder() {
        // A new install lists every HeroAction.
        assertEquals("a new install lists every action", HeroAction.values().length, service.fetchRangeOverlays().size());
        // Saving a partial order puts those actions first; the others must still follow.
        service.saveHeroActions(Arrays.asList(HeroAction.SQUEEZE, HeroAction.OPEN));
        service.disableAction(HeroAction.CALL);
        service.enableAction(HeroAction.SQUEEZE);

        List<HeroAction> order = new ArrayList<>();
        for (RangeOverlay overlay : service.fetchRangeOverlays()) {
            order.add(overlay.getHeroAction());
        }
        // The length check shows that no action is dropped or doubled after a partial save.
        assertEquals(HeroAction.values().length, order.size());
        assertEquals(Arrays.asList(HeroAction.SQUEEZE, HeroAction.OPEN), order.subList(0, 2));
        assertEquals("the unlocked actions less CALL, plus SQUEEZE", Arrays.asList(HeroAction.OPEN, HeroAction.THREE_BET, HeroAction.SQUEEZE),
                service.fetchOrderedEnabledHeroActions());
    }

    @Test
    public void aPickedColourWinsUntilTheColoursAreReset() {
        service.saveColorFor(HeroAction.OPEN, "#112233");
        // The hex string is parsed with Color.parseColor, so the saved colour comes back as the
        // same int.
        assertEquals(Color.parseColor("#112233"), service.getColorFor(HeroAction.OPEN));

        service.resetAllColorsToDefault();

        // After the reset, OPEN returns its default colour instead of the picked one.
        assertEquals(Color.parseColor("#4CAF50"), service.getColorFor(HeroAction.OPEN));
    }
}
