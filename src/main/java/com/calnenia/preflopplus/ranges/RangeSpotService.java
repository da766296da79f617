/*
 * Stores and reads range spots. Each spot is a row of the range_spot table holding one range's
 * hand selection for a stack size, a table size, a hero position, a hero action and an optional
 * set of villain positions. Every public method wraps its SQL in a DatabaseCommand, run by a fresh
 * DatabaseCommandExecutor built from the context, and the fetch methods pass each row through
 * createRangeSpotFromCursor. Villain positions are written as one canonical string, sorted by sort
 * order and joined with commas, so the exact-match lookup finds a spot whatever order the
 * positions were picked in. Hands are kept as a string made and parsed by RangeSpotCell.
 */
package com.calnenia.preflopplus.ranges;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class RangeSpotService {

    /**
     * Joins villain position names in the villain_position_type column; createRangeSpotFromCursor
     * splits on the same value, so changing it breaks reading rows already stored.
     */
    public static final String VILLAIN_POSITION_SEPARATOR_CHAR = ",";
    public static final String HAND_SEPERATOR_CHAR = "%";

    /**
     * Only used to build a new DatabaseCommandExecutor for each call.
     */
    private Context context;

    public RangeSpotService(Context context) {
        this.context = context;
    }

    /**
     * Looks up the spot matching every selection in the state and returns null when no row
     * matches; if several rows match, only the first row the cursor returns is used.
     */
    public RangeSpot fetchFor(final Long rangeId, final ShowRangeState showRangeState) {
        PreFlopPlusLogger.i("Fetching spot for range id [" + rangeId + "] and state : " + showRangeState);
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<RangeSpot>() {
            @Override
            public RangeSpot execute() {
                StringBuilder querySB = new StringBuilder();
                // Columns get r_ or rs_ alias names because the WHERE clause and
                // createRangeSpotFromCursor refer to columns by those aliases.
                querySB.append("SELECT " +
                        " r.id as r_id, " +
                        " r.name as r_name, " +
                        " r.range_type as r_range_type, " +
                        " r.sort_order as r_sort_order, " +
                        " rs.id as rs_id, " +
                        " rs.range_id as rs_range_id, " +
                        " rs.stacksize as rs_stacksize, " +
                        " rs.tablesize as rs_tablesize, " +
                        " rs.hero_position_type as rs_hero_position_type, " +
                        " rs.hero_action_type as rs_hero_action_type, " +
                        " rs.villain_position_type as rs_villain_position_type, " +
                        " rs.selected_hands as rs_selected_hands" +
                        " FROM range r, range_spot rs" +
                        " WHERE r_id = ?" +
                        " AND rs_stacksize = ?" +
                        " AND rs_hero_position_type = ?" +
                        " AND rs_hero_action_type = ?" +
                        " AND rs_tablesize = ?" +
                        " AND r_id = rs_range_id ");

                // Argument order must follow the placeholder order in the query: range id, stack
                // size, hero position name, hero action name, table size, then the villain string
                // when present.
                List<String> argList = new ArrayList<>(Arrays.asList(
                        String.valueOf(rangeId),
                        String.valueOf(showRangeState.getSelectedStacksize())
                        , showRangeState.getSelectedHeroPosition().name()
                        , showRangeState.getSelectedHeroAction().name()
                        , String.valueOf(showRangeState.getSelectedTablesize())
                ));
                // An empty villain selection matches only rows whose villain column is NULL, which
                // is how both create methods leave it; an equality test against a bound value
                // could not match NULL.
                if (showRangeState.getVillainPositions().isEmpty()) {
                    querySB.append(" AND rs_villain_position_type is NULL");
                } else {
                    querySB.append(" AND rs_villain_position_type = ? ");
                    // The sorted canonical string is bound here, so it must be built the same way
                    // as at insert time for the row to match.
                    argList.add(createVillainPositionsString(showRangeState.getVillainPositions()));
                }

                Cursor cursor = rawQuery(querySB.toString(), argList.toArray(new String[0]));
                if (cursor.moveToFirst()) {
                    RangeSpot foundRangeSpot = createRangeSpotFromCursor(cursor);
                    return foundRangeSpot;
                } else {
                    return null;
                }
            }
        });
    }


    /**
     * Returns every spot of the range with no other filter, and logs how long the query and
     * mapping took.
     */
    public List<RangeSpot> fetchFor(final Long rangeId) {
        long start = System.currentTimeMillis();

        PreFlopPlusLogger.i("Fetching ALL spots for range id [" + rangeId + "]");
        List<RangeSpot> rangeSpots = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<RangeSpot>>() {
            @Override
            public List<RangeSpot> execute() {
                StringBuilder querySB = new StringBuilder();
                querySB.append("SELECT " +
                        " rs.id as rs_id, " +
                        " rs.range_id as rs_range_id, " +
                        " rs.stacksize as rs_stacksize, " +
                        " rs.hero_position_type as rs_hero_position_type, " +
                        " rs.hero_action_type as rs_hero_action_type, " +
                        " rs.villain_position_type as rs_villain_position_type, " +
                        " rs.tablesize as rs_tablesize, " +
                        " rs.selected_hands as rs_selected_hands" +
                        " FROM range_spot rs" +
                        " WHERE rs_range_id = ?");

                Cursor cursor = rawQuery(querySB.toString(), new String[]{String.valueOf(rangeId)});
                // For an empty result moveToFirst fails and isAfterLast is already true, so the
                // loop is skipped and an empty list is returned.
                cursor.moveToFirst();
                List<RangeSpot> rangeSpots = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    RangeSpot spot = createRangeSpotFromCursor(cursor);
                    if (spot != null) {
                        rangeSpots.add(spot);
                    }
                    cursor.moveToNext();
                }
                return rangeSpots;
            }
        });

        long timeInMs = System.currentTimeMillis() - start;
        PreFlopPlusLogger.d("Fetched [" + rangeSpots.size() + "] rangespots for rangeId [" + rangeId + "] in [" + timeInMs + "] ms");

        return rangeSpots;
    }

    /**
     * Returns the range's spots whose action, table size, stack size and hero position each fall
     * in the given sets and whose selected hands are neither NULL nor only spaces; villain
     * positions are not filtered.
     */
    public List<RangeSpot> fetchFor(final Long rangeId, final Set<HeroAction> heroActions, final Set<Integer> stacksizes, final Set<Integer> tablesizes, final Set<HeroPosition> heroPositions) {
        PreFlopPlusLogger.i("Fetching ALL spots for range id [" + rangeId + "], hero Actions [" + ArrayUtils.toString(heroActions) + "], stacksizes [" + ArrayUtils.toString(stacksizes) + "]");
        List<RangeSpot> rangeSpots = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<RangeSpot>>() {
            @Override
            public List<RangeSpot> execute() {
                StringBuilder querySB = new StringBuilder();
                querySB.append("SELECT " +
                        " rs.id as rs_id, " +
                        " rs.range_id as rs_range_id, " +
                        " rs.stacksize as rs_stacksize, " +
                        " rs.hero_position_type as rs_hero_position_type, " +
                        " rs.hero_action_type as rs_hero_action_type, " +
                        " rs.villain_position_type as rs_villain_position_type, " +
                        " rs.tablesize as rs_tablesize, " +
                        " rs.selected_hands as rs_selected_hands" +
                        " FROM range_spot rs" +
                        " WHERE rs_range_id = ?" +
                        " AND rs_hero_action_type in (" + createQuestionMarksForInQuery(heroActions.size()) + ")" +
                        " AND rs_tablesize in (" + createQuestionMarksForInQuery(tablesizes.size()) + ")" +
                        " AND rs_stacksize in (" + createQuestionMarksForInQuery(stacksizes.size()) + ")" +
                        " AND rs_hero_position_type in (" + createQuestionMarksForInQuery(heroPositions.size()) + ")" +
                        " AND rs_selected_hands IS NOT NULL" +
                        " AND TRIM(rs_selected_hands,\" \") != \"\"");

                // Arguments are appended in the same order as the IN lists appear in the SQL
                // (actions, table sizes, stack sizes, positions); swapping two loops would bind
                // values to the wrong column.
                List<String> argList = new ArrayList<>();
                argList.add(String.valueOf(rangeId));
                for (HeroAction heroAction : heroActions) {
                    argList.add(heroAction.name());
                }
                for (Integer tablesize : tablesizes) {
                    argList.add(String.valueOf(tablesize));
                }
                for (Integer stacksize : stacksizes) {
                    argList.add(String.valueOf(stacksize.intValue()));
                }
                for (HeroPosition heroPosition : heroPositions) {
                    argList.add(heroPosition.name());
                }

                Cursor cursor = rawQuery(querySB.toString(), argList.toArray(new String[0]));
                cursor.moveToFirst();
                List<RangeSpot> rangeSpots = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    RangeSpot spot = createRangeSpotFromCursor(cursor);
                    if (spot != null) {
                        rangeSpots.add(spot);
                    }
                    cursor.moveToNext();
                }
                return rangeSpots;
            }
        });
        PreFlopPlusLogger.d("Fetched [" + rangeSpots.size() + "] rangespots");

        return rangeSpots;
    }

    /**
     * Builds a comma-separated run of placeholders: size 3 gives "?,?,?" and size 0 gives an empty
     * string.
     */
    private String createQuestionMarksForInQuery(int size) {
        List<String> questionMarks = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            questionMarks.add("?");
        }
        return StringUtils.join(questionMarks, ",");
    }

    /**
     * Inserts a new spot with no selected hands and returns it as an in-memory RangeSpot with
     * empty villain and cell collections.
     */
    public RangeSpot create(final Long rangeId, final ShowRangeState showRangeState) {
        PreFlopPlusLogger.i("Creating spot for range id [" + rangeId + "] and state : " + showRangeState);
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<RangeSpot>() {
            @Override
            public RangeSpot execute() {
                ContentValues values = new ContentValues();
                values.put("range_id", rangeId);
                values.put("stacksize", showRangeState.getSelectedStacksize());
                values.put("tablesize", showRangeState.getSelectedTablesize());
                values.put("hero_position_type", showRangeState.getSelectedHeroPosition().name());
                values.put("hero_action_type", showRangeState.getSelectedHeroAction().name());

                // The villain column is left unset when no villain is selected, which is what the
                // NULL branch of the single-spot lookup expects.
                if (!showRangeState.getVillainPositions().isEmpty()) {
                    values.put("villain_position_type", createVillainPositionsString(showRangeState.getVillainPositions()));
                }
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value
                // becomes the returned spot's id.
                long rangeSpotId = getDatabase().insert("range_spot", null, values);
                return new RangeSpot(rangeSpotId, rangeId, showRangeState.getSelectedStacksize(), showRangeState.getSelectedHeroPosition(), showRangeState.getSelectedHeroAction(), new ArrayList<VillainPosition>(), new HashSet<RangeSpotCell>(), showRangeState.getSelectedTablesize());
            }
        });
    }

    /**
     * Overwrites only the selected_hands column of the row whose id is the spot's id; other
     * columns stay as they are.
     */
    public void updateHands(final RangeSpot rangeSpot) {
        PreFlopPlusLogger.i("Updating hands for rangeSpotId id [" + rangeSpot.getId() + "]");
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<RangeSpot>() {
            @Override
            public RangeSpot execute() {

                ContentValues values = new ContentValues();
                String selectedHands = RangeSpotCell.toStorableString(rangeSpot.getRangeSpotCells());
                values.put("selected_hands", selectedHands);
                PreFlopPlusLogger.i("Selected hands string for rangeSpot id [" + rangeSpot.getId() + "] is : [" + selectedHands + "]");

                getDatabase().update("range_spot", values, "id = ? ", new String[]{String.valueOf(rangeSpot.getId())});
                // The command's result type is RangeSpot, but nothing reads the result, so null is
                // returned.
                return null;
            }
        });
    }

    /**
     * Inserts a copy of each given spot under rangeId, keeping its sizes, positions, action and
     * hands but not its own id or range id; the database assigns new ids.
     */
    public void create(final Long rangeId, final List<RangeSpot> rangeSpots) {
        long start = System.currentTimeMillis();
        PreFlopPlusLogger.i("Creating spot for range id [" + rangeId + "] and #rangeSpots [" + rangeSpots.size() + "]");
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // All inserts run inside one command; the loop logs progress every 200 spots,
                // starting with the first at index 0.
                for (int i = 0; i < rangeSpots.size(); i++) {
                    RangeSpot rangeSpot = rangeSpots.get(i);
                    ContentValues values = new ContentValues();
                    values.put("range_id", rangeId);
                    values.put("stacksize", rangeSpot.getStacksize());
                    values.put("tablesize", rangeSpot.getTablesize());
                    values.put("hero_position_type", rangeSpot.getHeroPosition().name());
                    values.put("hero_action_type", rangeSpot.getHeroAction().name());

                    if (!rangeSpot.getVillainPositions().isEmpty()) {
                        values.put("villain_position_type", createVillainPositionsString(rangeSpot.getVillainPositions()));
                    }
                    values.put("selected_hands", RangeSpotCell.toStorableString(rangeSpot.getRangeSpotCells()));
                    getDatabase().insert("range_spot", null, values);
                    if (i % 200 == 0) {
                        PreFlopPlusLogger.d("Duplicated [" + i + "] range spots");
                    }
                }
                return null;
            }
        });

        long timeInMs = System.currentTimeMillis() - start;
        PreFlopPlusLogger.d("Finished duplicating rangeId [" + rangeId + "] in [" + timeInMs + "]ms");
    }

    /**
     * Positions whose sort orders are 3 and 1 produce the name of the order-1 position, a comma,
     * then the order-3 name.
     */
    private String createVillainPositionsString(Collection<VillainPosition> positions) {
        List<String> villainPositions = new ArrayList<>();
        for (VillainPosition villainPosition : sortVillainPositionsForDb(positions)) {
            villainPositions.add(villainPosition.name());
        }
        return StringUtils.join(villainPositions, VILLAIN_POSITION_SEPARATOR_CHAR);
    }

    /**
     * Sorts a copy in ascending getSortOrder order, so the caller's collection keeps its own
     * order.
     */
    private List<VillainPosition> sortVillainPositionsForDb(Collection<VillainPosition> inputCollection) {
        ArrayList<VillainPosition> villainPositions = new ArrayList<>(inputCollection);
        Collections.sort(villainPositions, new Comparator<VillainPosition>() {
            @Override
            public int compare(VillainPosition lhs, VillainPosition rhs) {
                return lhs.getSortOrder().compareTo(rhs.getSortOrder());
            }
        });
        return villainPositions;
    }

    /**
     * Maps the current cursor row to a RangeSpot using the rs_ aliases, so any query passed in
     * must select all eight rs_ columns under those names.
     */
    private RangeSpot createRangeSpotFromCursor(Cursor cursor) {
        long rangeSpotId = cursor.getLong(cursor.getColumnIndex("rs_id"));
        long rangeId = cursor.getLong(cursor.getColumnIndex("rs_range_id"));
        int stacksize = cursor.getInt(cursor.getColumnIndex("rs_stacksize"));
        int tablesize = cursor.getInt(cursor.getColumnIndex("rs_tablesize"));
        // Enum valueOf throws IllegalArgumentException when a stored name matches no constant, so
        // renaming a HeroPosition, HeroAction or VillainPosition constant breaks reading existing
        // rows.
        HeroPosition heroPosition = HeroPosition.valueOf(cursor.getString(cursor.getColumnIndex("rs_hero_position_type")));

        String villainPositionTypesString = cursor.getString(cursor.getColumnIndex("rs_villain_position_type"));
        List<VillainPosition> villainPositions = new ArrayList<>();
        // A NULL or blank villain column gives an empty list instead of a list holding one
        // unparseable name.
        if (StringUtils.isNotBlank(villainPositionTypesString)) {
            String[] villainPositionsStrings = villainPositionTypesString.split(VILLAIN_POSITION_SEPARATOR_CHAR);
            for (String villainPositionString : villainPositionsStrings) {
                villainPositions.add(VillainPosition.valueOf(villainPositionString));
            }
        }

        HeroAction heroAction = HeroAction.valueOf(cursor.getString(cursor.getColumnIndex("rs_hero_action_type")));

        // The stored hands string, possibly NULL, is handed straight to
        // RangeSpotCell.fromStorableString to become the set of cells.
        Set<RangeSpotCell> selectedHands = RangeSpotCell.fromStorableString(cursor.getString(cursor.getColumnIndex("rs_selected_hands")));

        return new RangeSpot(rangeSpotId, rangeId, stacksize, heroPosition, heroAction, villainPositions, selectedHands, tablesize);
    }

    /**
     * Counts spots across all ranges whose range_type is USER; a count query always returns
     * exactly one row, so reading column 0 after moveToFirst is enough.
     */
    public int getUserCreatedCount() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {
                Cursor cursor = rawQuery("SELECT count(1) FROM range_spot rs, range r where r.id = rs.range_id and r.range_type = ?", new String[]{RangeType.USER.name()});
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });
    }
}
