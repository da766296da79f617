/*
 * Reads and edits the range_stacksizes table, whose rows hold a stack size and an enabled flag
 * stored as 1 or 0. Each method runs its SQL through a new DatabaseCommandExecutor built from the
 * context. All reads return rows sorted by stack size, ascending. The update method first reads
 * the enabled list so it can refuse a change that would leave no stack size enabled.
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

public class RangeStacksizeService {

    private final Context context;

    public RangeStacksizeService(Context context) {
        this.context = context;
    }

    /**
     * Returns only stack sizes whose enabled column equals 1, smallest first; an empty table gives
     * an empty list.
     */
    public List<Integer> getAllEnabledRangeStacksizes() {

        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<Integer>>() {
            @Override
            public List<Integer> execute() {
                Cursor cursor = rawQuery("SELECT " +
                                " rs.id as rs_id, " +
                                " rs.stacksize as rs_stacksize, " +
                                " rs.enabled as rs_enabled " +
                                " FROM range_stacksizes rs WHERE enabled = 1 " +
                                " ORDER BY rs_stacksize ASC"
                        , new String[0]);
                cursor.moveToFirst();
                List<Integer> results = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    results.add(cursor.getInt(cursor.getColumnIndex("rs_stacksize")));
                    cursor.moveToNext();

                }
                return results;
            }
        });
    }

    /**
     * Same query as the enabled list without the enabled filter, so disabled sizes are included;
     * only the stack size values are returned.
     */
    public List<Integer> getAllRangeStacksizeBbs() {

        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<Integer>>() {
            @Override
            public List<Integer> execute() {
                Cursor cursor = rawQuery("SELECT " +
                                " rs.id as rs_id, " +
                                " rs.stacksize as rs_stacksize, " +
                                " rs.enabled as rs_enabled " +
                                " FROM range_stacksizes rs " +
                                " ORDER BY rs_stacksize ASC"
                        , new String[0]);
                cursor.moveToFirst();
                List<Integer> results = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    results.add(cursor.getInt(cursor.getColumnIndex("rs_stacksize")));
                    cursor.moveToNext();

                }
                return results;
            }
        });
    }

    /**
     * Returns id, enabled flag and size for every row, so a caller can toggle or edit one and pass
     * it back to update.
     */
    public List<UpdatableRangeStacksize> getAllRangeStacksizes() {

        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<UpdatableRangeStacksize>>() {
            @Override
            public List<UpdatableRangeStacksize> execute() {
                Cursor cursor = rawQuery("SELECT " +
                                " rs.id as rs_id, " +
                                " rs.stacksize as rs_stacksize, " +
                                " rs.enabled as rs_enabled " +
                                " FROM range_stacksizes rs " +
                                " ORDER BY rs_stacksize ASC"
                        , new String[0]);
                cursor.moveToFirst();
                List<UpdatableRangeStacksize> results = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndex("rs_id"));
                    int stacksize = cursor.getInt(cursor.getColumnIndex("rs_stacksize"));
                    // Any stored value other than 1 reads as disabled.
                    boolean enabled = cursor.getInt(cursor.getColumnIndex("rs_enabled")) == 1;
                    results.add(new UpdatableRangeStacksize(id, enabled, stacksize));
                    cursor.moveToNext();

                }
                return results;
            }
        });
    }

    /**
     * Returns true when the row was written and false when the change was refused.
     */
    public boolean update(final UpdatableRangeStacksize stacksize) {
        PreFlopPlusLogger.i("Updating range stacksize for stacksize id [" + stacksize.getId() + "]");

        // The enabled count is read in its own command before the update runs, so it reflects the
        // database, not the object passed in.
        int enabledSizes = getAllEnabledRangeStacksizes().size();
        // Enabling is always allowed, but a change that leaves this row disabled goes ahead only
        // when more than one size is enabled now. With sizes 10 and 20 enabled, disabling 20 sees
        // count 2 and proceeds; with only 10 enabled, disabling 10 sees count 1 and is refused.
        if (stacksize.isEnabled() || enabledSizes > 1) {

            new DatabaseCommandExecutor(context).execute(new DatabaseCommand<RangeSpot>() {
                @Override
                public RangeSpot execute() {
                    ContentValues values = new ContentValues();
                    // Both the size and the flag are rewritten, so the same call also edits the
                    // stack size value.
                    values.put("stacksize", stacksize.getBbs());
                    values.put("enabled", stacksize.isEnabled() ? 1 : 0);

                    getDatabase().update("range_stacksizes", values, "id = ? ", new String[]{String.valueOf(stacksize.getId())});
                    return null;
                }
            });
            return true;
        } else {
            PreFlopPlusLogger.w("Not allowed to disable the last stacksize. Ignoring.");
            return false;
        }
    }

    /**
     * Inserts the value as a new enabled row without looking for an existing row of the same size.
     */
    public void create(final int bbsValue) {
        DatabaseCommandExecutor dbExecutor = new DatabaseCommandExecutor(context);
        PreFlopPlusLogger.i("Creating new stacksize with value [" + bbsValue + "]");

        dbExecutor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                ContentValues values = new ContentValues();
                values.put("stacksize", bbsValue);
                values.put("enabled", 1);

                getDatabase().insert("range_stacksizes", null, values);
                return null;
            }
        });
    }
}
