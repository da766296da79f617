/*
 * Lets the user reorder tally items by dragging. All TallyItemPositions are loaded sorted and
 * shown in a DragListView through TallyItemListAdapter; after each completed drag, every item's
 * order is rewritten to its new index and saved. The TallyPosition being edited arrives as an
 * intent extra read in performFirstInit, which returns false when it is absent. Which items count
 * as unlocked is worked out once in onCreate and handed to the adapter.
 */
package com.calnenia.preflopplus.ui.tally;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.tally.TallyItem;
import com.calnenia.preflopplus.tally.TallyItemPosition;
import com.calnenia.preflopplus.tally.TallyItemPositionService;
import com.calnenia.preflopplus.tally.TallyPosition;
import com.calnenia.preflopplus.tally.TallySessionService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class TallySessionEditActivity extends AbstractPreFlopActivity {
    /**
     * Extra key shared with TallyMainActivity's edit action; the stored value must be a
     * TallyPosition.
     */
    public static final String BUNDLE_KEY_TALLY_POSITION = "com.calnenia.preflopplus.ui.tally.TallySessionEditActivity.TallyPosition";

    private DragListView dragListView;

    private final TallySessionService tallySessionService;

    private final TallyItemPositionService tallyItemPositionService;

    /**
     * Backing list in display order. The drag listener moves entries within it so its indices keep
     * matching the list on screen.
     */
    private List<TallyItemPosition> tallyItemPositions;

    /**
     * Each item paired with its index at load time as a Long, in the form the adapter takes.
     */
    private ArrayList<Pair<Long, TallyItemPosition>> itemArray;

    private TallyPosition tallyPosition;

    public TallySessionEditActivity() {
        this.tallySessionService = new TallySessionService(this);
        this.tallyItemPositionService = new TallyItemPositionService(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tallyItemPositions = tallyItemPositionService.getAllSorted();

        dragListView = (DragListView) findViewById(R.id.drag_list_view);
        dragListView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int position) {
                // do nothing
            }

            @Override
            public void onItemDragging(int itemPosition, float v, float v1) {
                // do nothing
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drop at the same index writes nothing. Otherwise the item is removed and
                // reinserted, then all orders are renumbered from 0. Moving index 0 to 2 in
                // [A,B,C,D] gives [B,C,A,D] with orders 0,1,2,3, and all four rows are updated,
                // not just the moved one.
                if (fromPosition != toPosition) {
                    PreFlopPlusLogger.i("Moved hero action from position [" + fromPosition + "] to position [" + toPosition + "]");
                    final TallyItemPosition tallyItemPosition = tallyItemPositions.remove(fromPosition);
                    tallyItemPositions.add(toPosition, tallyItemPosition);
                    for (int i = 0; i < tallyItemPositions.size(); i++) {
                        final TallyItemPosition itemPosition = tallyItemPositions.get(i);
                        itemPosition.setOrder(i);
                        tallyItemPositionService.update(itemPosition);
                    }
                }
            }
        });

        itemArray = new ArrayList<>();

        for (int i = 0; i < tallyItemPositions.size(); i++) {
            final TallyItemPosition tallyItemPosition = tallyItemPositions.get(i);
            itemArray.add(new Pair<>(Long.valueOf(i), tallyItemPosition));
        }


        dragListView.setLayoutManager(new LinearLayoutManager(this));

        // Computed once, so a change in unlock state while this screen is open only shows once the
        // activity is created again.
        final Set<TallyItem> unlockedTallyItems = getUnlockedTallyItems();

        TallyItemListAdapter listAdapter = new TallyItemListAdapter(itemArray, R.id.image, false, tallyItemPositionService, this,
                tallyPosition, tallySessionService, unlockedTallyItems);

        dragListView.setAdapter(listAdapter, true);
        dragListView.setCanDragHorizontally(false);
    }

    /**
     * An item is unlocked when it is in ALWAYS_UNLOCKED_TALLY_ITEMS or the installation-time
     * unlock holds; with the unlock, every TallyItem value is returned.
     */
    private Set<TallyItem> getUnlockedTallyItems() {
        Set<TallyItem> tallyItems = new HashSet<>();

        for (final TallyItem tallyItem : TallyItem.values()) {
            if (TallyItem.ALWAYS_UNLOCKED_TALLY_ITEMS.contains(tallyItem)) {
                tallyItems.add(tallyItem);
            } else if (getLicenseRegistry().isInstallationTimeBasedUnlocked()) {
                tallyItems.add(tallyItem);
            }
        }

        PreFlopPlusLogger.i("Found unlocked tally items: " + ArrayUtils.toString(tallyItems));

        return tallyItems;
    }

    @Override
    protected boolean performFirstInit() {
        // Returns false when there are no extras or the key is missing, in which case
        // tallyPosition stays null.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tallyPosition = (TallyPosition) extras.get(BUNDLE_KEY_TALLY_POSITION);
        }
        return tallyPosition != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tally_edit;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.tally_session_edit_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
