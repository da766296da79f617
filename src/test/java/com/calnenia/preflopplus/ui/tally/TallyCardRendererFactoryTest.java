/*
 * Tests the factory that turns one seat's tally position into clickable cards. The tests check
 * which items each seat gets, and that an item disabled in the stored item order gets no card.
 * Each test creates a new session through TallySessionService and reads the result back from the
 * renderers' items.
 */
package com.calnenia.preflopplus.ui.tally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnenia.preflopplus.tally.TallyItem;
import com.calnenia.preflopplus.tally.TallyItemPosition;
import com.calnenia.preflopplus.tally.TallyItemPositionService;
import com.calnenia.preflopplus.tally.TallySeatPosition;
import com.calnenia.preflopplus.tally.TallySession;
import com.calnenia.preflopplus.tally.TallySessionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TallyCardRendererFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TallyCardRendererFactory factory = new TallyCardRendererFactory(context);

    /**
     * Maps each renderer to its item in the renderers' order, so tests can check both membership
     * and position.
     */
    private static List<TallyItem> items(List<ClickableTallyCardRenderer> renderers) {
        List<TallyItem> items = new ArrayList<>();
        for (ClickableTallyCardRenderer renderer : renderers) {
            items.add(renderer.getTallyItem());
        }
        return items;
    }

    @Test
    public void onlyTheBigBlindChecksAndTheBigBlindNeverOpens() {
        TallySession session = new TallySessionService(context).createNew();

        List<TallyItem> bb = items(factory.create(session.getTallyPosition(TallySeatPosition.BB), TallySeatPosition.BB));
        List<TallyItem> co = items(factory.create(session.getTallyPosition(TallySeatPosition.CO), TallySeatPosition.CO));

        assertTrue(bb.contains(TallyItem.CHECK_BB));
        assertFalse(bb.contains(TallyItem.RFI));
        assertTrue(co.contains(TallyItem.RFI));
        assertFalse(co.contains(TallyItem.CHECK_BB));
    }

    @Test
    public void disabledItemsGetNoCardAndATapIsSavedAtOnce() {
        TallyItemPositionService itemPositions = new TallyItemPositionService(context);
        // Index 1 of the sorted item positions must be LIMP; the assert guards this before the
        // item is disabled.
        TallyItemPosition limp = itemPositions.getAllSorted().get(1);
        assertEquals(TallyItem.LIMP, limp.getTallyItem());
        limp.setEnabled(false);
        // The change is stored before the session and the cards are created, so the factory sees
        // it.
        itemPositions.update(limp);
        TallySessionService sessions = new TallySessionService(context);
        TallySession session = sessions.createNew();

        List<ClickableTallyCardRenderer> cards = factory.create(session.getTallyPosition(TallySeatPosition.UTG), TallySeatPosition.UTG);

        // With LIMP disabled, CALL moves up into the second card.
        assertEquals(TallyItem.CALL, cards.get(1).getTallyItem());
        // The first card is RFI. Its listener's increment returns the new count, 1, and the latest
        // stored session already holds that count with no further call.
        assertEquals(1, cards.get(0).getListener().increment());
        assertEquals(1, sessions.getLatest().getTallyPosition(TallySeatPosition.UTG).getRfi());
    }
}
