/*
 * Reads and updates the range_tablesizes table, where each row holds a player count and an enabled
 * flag stored as 1 or 0. Reads go through a new DatabaseCommandExecutor and return rows ordered by
 * player count, ascending. The update method checks the enabled list first so the last enabled
 * table size cannot be switched off.
 */
package com.calnenia.preflopplus.ranges;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.List;

public class RangeTablesizeService {

    private final Context context;

    public RangeTablesizeService(Context context) {
        this.context = context;
    }

    /**
     * Returns the player counts of enabled rows only, smallest first.
     */
    public List<Integer> getAllEnabledRangeTablesizes() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<Integer>>() {
            @Override
            public List<Integer> execute() {
                Cursor cursor = rawQuery("SELECT " +
                                " rt.id as rt_id, " +
                                " rt.players as rt_players, " +
                                " rt.enabled as rt_enabled " +
                                " FROM range_tablesizes rt WHERE enabled = 1 " +
                                " ORDER BY rt_players ASC"
                        , new String[0]);
                cursor.moveToFirst();
                List<Integer> results = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    results.add(cursor.getInt(cursor.getColumnIndex("rt_players")));
                    cursor.moveToNext();

                }
                return results;
            }
        });
    }

    /**
     * Returns every row, enabled or not, with its id, so a changed copy can be passed to update.
     */
    public List<UpdatableRangeTablesize> getAllRangeTablesizes() {

        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<UpdatableRangeTablesize>>() {
            @Override
            public List<UpdatableRangeTablesize> execute() {
                Cursor cursor = rawQuery("SELECT " +
                                " rt.id as rt_id, " +
                                " rt.players as rt_players, " +
                                " rt.enabled as rt_enabled " +
                                " FROM range_tablesizes rt " +
                                " ORDER BY rt_players ASC"
                        , new String[0]);
                cursor.moveToFirst();
                List<UpdatableRangeTablesize> results = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndex("rt_id"));
                    int tablesize = cursor.getInt(cursor.getColumnIndex("rt_players"));
                    // Only a stored 1 counts as enabled.
                    boolean enabled = cursor.getInt(cursor.getColumnIndex("rt_enabled")) == 1;
                    results.add(new UpdatableRangeTablesize(id, enabled, tablesize));
                    cursor.moveToNext();

                }
                return results;
            }
        });
    }

    public boolean update(final UpdatableRangeTablesize tablesize) {
        PreFlopPlusLogger.i("Updating range tablesize for tablesize id [" + tablesize.getId() + "]");

        // Counted from the database in a separate command before anything is written.
        int enabledTablesizes = getAllEnabledRangeTablesizes().size();
        // Enabling always proceeds; keeping or making the row disabled proceeds only while at
        // least two table sizes are enabled. With 6 and 9 enabled, disabling 9 is written, but
        // with only 6 enabled, disabling 6 returns false and changes nothing.
        if (tablesize.isEnabled() || enabledTablesizes > 1) {

            new DatabaseCommandExecutor(context).execute(new DatabaseCommand<RangeSpot>() {
                @Override
                public RangeSpot execute() {
                    ContentValues values = new ContentValues();
                    // The player count is rewritten along with the flag.
                    values.put("players", tablesize.getPlayers());
                    values.put("enabled", tablesize.isEnabled() ? 1 : 0);

                    getDatabase().update("range_tablesizes", values, "id = ? ", new String[]{String.valueOf(tablesize.getId())});
                    return null;
                }
            });
            return true;
        } else {

            PreFlopPlusLogger.w("Not allowed to disable the last tablesize. Ignoring.");
            return false;
        }
    }
}
