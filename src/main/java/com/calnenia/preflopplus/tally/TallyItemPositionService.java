/*
 * Reads and writes the order and enabled flag of each tally item in the tally_item_position_order
 * table, and each call runs as a DatabaseCommand through a new DatabaseCommandExecutor.
 * getAllSorted builds a TallyItemPosition from every row, ordered by item_order. update writes a
 * position's order and flag back to the row with its id.
 */
package com.calnenia.preflopplus.tally;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TallyItemPositionService {

    private final Context context;

    public TallyItemPositionService(Context context) {
        this.context = context;
    }

    /**
     * Rows come back from SQL ordered by item_order and are then sorted again in memory by
     * getOrder. Collections.sort is stable, so rows with equal order keep their query order. An
     * empty table gives an empty list, since isAfterLast is true at once on a cursor with no rows.
     */
    public List<TallyItemPosition> getAllSorted() {
        List<TallyItemPosition> allTallyItems = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<TallyItemPosition>>() {

            @Override
            public List<TallyItemPosition> execute() {
                final List<TallyItemPosition> tallyItemPositions = new ArrayList<>();

                final Cursor tallyItemPositionCursor = rawQuery("SELECT id, item, " +
                        "item_order, item_enabled FROM tally_item_position_order ORDER BY item_order ASC", new String[]{});
                tallyItemPositionCursor.moveToFirst();

                while (!tallyItemPositionCursor.isAfterLast()) {
                    long id = tallyItemPositionCursor.getLong(tallyItemPositionCursor.getColumnIndex("id"));
                    // TallyItem.valueOf throws IllegalArgumentException when the stored item text
                    // matches no constant name, and that aborts the whole read.
                    TallyItem tallyItem = TallyItem.valueOf(tallyItemPositionCursor.getString(tallyItemPositionCursor.getColumnIndex("item")));

                    int itemOrder = tallyItemPositionCursor.getInt(tallyItemPositionCursor.getColumnIndex("item_order"));
                    // Only the stored value 1 counts as enabled; 0 or any other number reads as
                    // disabled.
                    boolean itemEnabled = tallyItemPositionCursor.getInt(tallyItemPositionCursor.getColumnIndex("item_enabled")) == 1;

                    final TallyItemPosition tallyItemPosition = new TallyItemPosition(id, tallyItem, itemOrder, itemEnabled);

                    tallyItemPositions.add(tallyItemPosition);
                    tallyItemPositionCursor.moveToNext();
                }

                return tallyItemPositions;

            }
        });

        Collections.sort(allTallyItems, new Comparator<TallyItemPosition>() {
            @Override
            public int compare(TallyItemPosition pos1, TallyItemPosition pos2) {
                return Integer.valueOf(pos1.getOrder()).compareTo(Integer.valueOf(pos2.getOrder()));
            }
        });

        return allTallyItems;
    }

    /**
     * Only item_enabled and item_order change, and the item column is left as it is. If no row has
     * the given id, the update touches zero rows and raises no error.
     */
    public void update(final TallyItemPosition tallyItemPosition) {
        PreFlopPlusLogger.i("Updating tally item: " + tallyItemPosition.getTallyItem() + " with position [" + tallyItemPosition.getOrder() + "] to enabled [" + tallyItemPosition.isEnabled() + "]");
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute() {
                final ContentValues row = new ContentValues();

                row.put("item_enabled", tallyItemPosition.isEnabled() ? 1 : 0);
                row.put("item_order", tallyItemPosition.getOrder());

                getDatabase().update("tally_item_position_order", row, "id = ?", new String[]{String.valueOf(tallyItemPosition.getId())});

                return null;
            }

        });
    }
}
