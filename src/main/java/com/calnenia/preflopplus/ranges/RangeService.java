/*
 * Reads and writes rows of the range table through DatabaseCommandExecutor, wrapping each
 * operation in its own DatabaseCommand, and hands spot-level work to RangeSpotService. create
 * takes its sort order from getLatestSortOrder before inserting. duplicate builds on create and
 * then copies spots, while delete removes spots before the range row. Every select uses r_ column
 * aliases so createRangeFromCursor can map any of them to a Range, and getAllRanges returns ranges
 * ordered by range type and then by their own sort order.
 */
package com.calnenia.preflopplus.ranges;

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

public class RangeService {

    /**
     * Handles range_spot rows; duplicate uses it to fetch a range's spots and write copies.
     */
    private final RangeSpotService rangeSpotService;

    private Context context;

    public RangeService(Context context) {
        this.context = context;
        this.rangeSpotService = new RangeSpotService(context);
    }

    /**
     * Only USER ranges are deleted, so a missing id or a built-in range makes this do nothing. The
     * range_spot rows go first so that no spot is left pointing at a range id that no longer
     * exists.
     */
    public void delete(final Long rangeId) {
    	Range range = get(rangeId);
    	if (range != null && RangeType.USER == range.getRangeType()) {
	        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
	            public Void execute() {
	                // Remove any child rows
	            	getDatabase().execSQL("delete from range_spot where range_id = ?", new Object[]{rangeId});
	                // Remove main range
	            	getDatabase().execSQL("delete from range where id = ?", new Object[]{rangeId});
	            	return null;
	            }
	        });
    	}
    }
    
    /**
     * The copy is a new USER range with the next sort order, whatever type the source has, and the
     * spots fetched for the old id are written under the new id. The source is read first and
     * dereferenced for logging, so rangeId must name an existing range.
     */
    public Range duplicate(String name, Long rangeId) {
    	Range existingRange = get(rangeId);
    	PreFlopPlusLogger.i("Creating a duplicate for range [" + existingRange.getName() + "] with id [" + existingRange.getId() + "] using new name [" + name + "]");
    	Range range = create(name);
    	
    	List<RangeSpot> rangeSpot = rangeSpotService.fetchFor(rangeId);
    	PreFlopPlusLogger.i("Found [" + rangeSpot.size() + "] rangeSpots to copy over for rangeId [" + rangeId + "]");
    	rangeSpotService.create(range.getId(), rangeSpot);
    	
    	return range;
    }

    public Range create(final String name) {
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        // Computed by a separate command before the insert. For example, a highest sort_order of 7
        // gives 8, which puts the new range after every existing range of its type.
        final int sortOrder = getLatestSortOrder() + 1;
        PreFlopPlusLogger.i("Creating new range with name [" + name + "] and sort order [" + sortOrder + "]");

        Range range = databaseCommandExecutor.execute(new DatabaseCommand<Range>() {
            public Range execute() {
                RangeType rangeType = RangeType.USER;

                ContentValues contentValues = new ContentValues();
                contentValues.put("name", name);
                contentValues.put("range_type", rangeType.name());
                contentValues.put("sort_order", sortOrder);

                // insert returns the new row id, which becomes the Range's id; Android's insert
                // returns -1 when the row could not be added.
                long id = getDatabase().insert("range", null, contentValues);
                // User-created ranges get no in-app identifying key.
                return new Range(id, rangeType, name, sortOrder, null);
            }
        });
        PreFlopPlusLogger.i("Range created with id [" + range.getId() + "]");
        return range;
    }

    /**
     * Changes only the name column, leaving type and sort order as they are; an unknown id updates
     * no rows.
     */
    public void update(final Long rangeId, final String name) {
        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        PreFlopPlusLogger.i("Updating range [" + rangeId + "] with name [" + name + "]");
        databaseCommandExecutor.execute(new DatabaseCommand<Void>() {
            public Void execute() {
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", name);
                getDatabase().update("range", contentValues, "id = ?", new String[] { String.valueOf(rangeId) });
                return null;
            }
        });
    }
    
    /**
     * Returns null when no row has this id. The WHERE clause filters on the r_id alias, which
     * SQLite resolves to r.id.
     */
    public Range get(final Long id) {
    	return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Range>() {
            public Range execute() {
                String selectQuery = "SELECT  " +
                        "r.id as r_id, " +
                        "r.name as r_name, " +
                        "r.range_type as r_range_type, " +
                        "r.in_app_identifying_key as r_in_app_identifying_key, " +
                        "r.sort_order as r_sort_order " +
                        "FROM range r " +
                        "where r_id = ?";

                Cursor cursor = rawQuery(selectQuery, new String[]{String.valueOf(id)});

                if (cursor.moveToFirst()) {
                   return createRangeFromCursor(cursor);
                }
                return null;
            }
        });
    }

    /**
     * count(1) always yields exactly one row, so reading column 0 after moveToFirst needs no
     * check; a table with no USER ranges gives 0.
     */
    public int countUserRanges() {
		Integer userRangeCount = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
            public Integer execute() {
                String selectQuery = "SELECT count(1) as count_of_ranges " +
                        "FROM range r " +
                        "where r.range_type = ?";

                Cursor cursor = rawQuery(selectQuery, new String[]{RangeType.USER.name()});

                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });

		PreFlopPlusLogger.d("Found [" + userRangeCount + "] ranges");
        return userRangeCount;
    }

    public List<Range> getAllRanges() {
        List<Range> ranges = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<Range>>() {
            public List<Range> execute() {
                String selectQuery = "SELECT  " +
                        "r.id as r_id, " +
                        "r.name as r_name, " +
                        "r.range_type as r_range_type, " +
                        "r.in_app_identifying_key as r_in_app_identifying_key, " +
                        "r.sort_order as r_sort_order " +
                        "FROM range r ";
                Cursor cursor = rawQuery(selectQuery, new String[]{});

                // looping through all rows and adding to list
                List<Range> ranges = new ArrayList<Range>();
                // On an empty result, moveToFirst leaves the cursor after the last row, so the
                // loop never runs and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ranges.add(createRangeFromCursor(cursor));
                    cursor.moveToNext();
                }
                return ranges;
            }
        });

        PreFlopPlusLogger.i("Found [" + ranges.size() + "] ranges");

        // Ordering is done in memory, not by the query.
        return sortRanges(ranges);
    }

    /**
     * Maps columns by alias name, so every query feeding this must select the five r_ aliased
     * columns. RangeType.valueOf throws for a stored type name that matches no enum constant.
     */
    private Range createRangeFromCursor(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("r_id"));
        String name = cursor.getString(cursor.getColumnIndex("r_name"));
        String rangeTypeName = cursor.getString(cursor.getColumnIndex("r_range_type"));
        String inAppIdentifyingKey = cursor.getString(cursor.getColumnIndex("r_in_app_identifying_key"));
        int sortOrder = cursor.getInt(cursor.getColumnIndex("r_sort_order"));
        RangeType rangeType = RangeType.valueOf(rangeTypeName);
        return new Range(id, rangeType, name, sortOrder, inAppIdentifyingKey);
    }

    /**
     * Sorts the given list in place and returns the same instance. The range type's sort order
     * decides first, and within one type the range's own order decides; for example, two USER
     * ranges with orders 3 and 1 come out as 1, 3.
     */
    private List<Range> sortRanges(List<Range> ranges) {
        Collections.sort(ranges, new Comparator<Range>() {
            @Override
            public int compare(Range range1, Range range2) {
                int sortCompareResult = range1.getRangeType().getSortOrder().compareTo(range2.getRangeType().getSortOrder());
                return (sortCompareResult != 0) ? sortCompareResult : Integer.valueOf(range1.getOrder()).compareTo(range2.getOrder());
            }
        });
        return ranges;
    }

    /**
     * Reads the single highest sort_order across ranges of every type. The cursor is read without
     * checking moveToFirst, so at least one range row must exist when create calls this.
     */
    private int getLatestSortOrder() {
		Integer latestSortOrder = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {
                String selectQuery = "SELECT  " +
                        "r.sort_order as r_sort_order " +
                        "FROM range r " +
                        "order by r_sort_order DESC " +
                        "LIMIT 1";
                Cursor cursor = rawQuery(selectQuery, new String[]{});

                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex("r_sort_order"));
            }
        });

        PreFlopPlusLogger.i("Found latest Range sort order is [" + latestSortOrder + "]");

        return latestSortOrder;
    }

	/**
	 * Unlike getAllRanges, the result is not passed through sortRanges, so it keeps the order the
	 * database returns.
	 */
	public List<Range> getBuiltInRanges() {
        List<Range> ranges = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<Range>>() {
            public List<Range> execute() {
                String selectQuery = "SELECT  " +
                        "r.id as r_id, " +
                        "r.name as r_name, " +
                        "r.range_type as r_range_type, " +
                        "r.in_app_identifying_key as r_in_app_identifying_key, " +
                        "r.sort_order as r_sort_order " +
                        "FROM range r " +
                        "where r_range_type = ?";
                Cursor cursor = rawQuery(selectQuery, new String[]{ RangeType.BUILT_IN.name() });

                // looping through all rows and adding to list
                List<Range> ranges = new ArrayList<Range>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ranges.add(createRangeFromCursor(cursor));
                    cursor.moveToNext();
                }
                return ranges;
            }
        });

        PreFlopPlusLogger.i("Found [" + ranges.size() + "] built in ranges");

        return ranges;
	}
}
