/*
 * Persists tally sessions in SQLite: each session is one tally_sessions row plus one
 * tally_positions row per TallySeatPosition constant, each position holding sixteen action
 * counters. Every public method builds a fresh DatabaseCommandExecutor, runs an anonymous
 * DatabaseCommand whose getDatabase and rawQuery supply SQL access, and returns that command's
 * result. createNew inserts a session with all counters at zero, update overwrites one position's
 * counters by row id, and getLatest rebuilds the newest session with its positions. The two count
 * methods aggregate across every stored session. update never inserts, so a position row must
 * already exist from createNew before it can be updated.
 */
package com.calnenia.preflopplus.tally;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.HashMap;
import java.util.Map;

public class TallySessionService {

    /**
     * Held only to build a new DatabaseCommandExecutor on each call; no database handle is kept
     * between calls.
     */
    private final Context context;

    public TallySessionService(final Context context) {
        this.context = context;
    }

    /**
     * Stamps the session with the current wall-clock time and, for each TallySeatPosition
     * constant, inserts one position row with all sixteen counters at zero. N seat constants
     * therefore give N + 1 inserted rows. The returned TallySession mirrors those rows and carries
     * the generated ids, so later update calls can target them.
     */
    public TallySession createNew() {
        final DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        return databaseCommandExecutor.execute(new DatabaseCommand<TallySession>() {
            @Override
            public TallySession execute() {
                final ContentValues newSessionRow = new ContentValues();

                // Read once so the stored created_on and the returned TallySession hold the same
                // value; getLatest orders sessions by this column.
                final long epochMillisecondsTime = System.currentTimeMillis();
                newSessionRow.put("created_on", epochMillisecondsTime);
                // The id returned by this insert becomes the tally_session_id of every position
                // row below, so the session must be inserted first.
                final long tallySessionId = getDatabase().insert("tally_sessions", null, newSessionRow);

                final Map<TallySeatPosition, TallyPosition> tallyPositions = new HashMap<>();
                for (final TallySeatPosition seatPosition : TallySeatPosition.values()) {
                    final ContentValues newSessionPositionRow = new ContentValues();
                    newSessionPositionRow.put("tally_session_id", tallySessionId);
                    // Stored as the enum constant's name; getLatest turns it back with
                    // TallySeatPosition.valueOf, so renaming a constant makes loading older rows
                    // throw.
                    newSessionPositionRow.put("seat_position", seatPosition.name());
                    // This column list must match the ones in update, getCountOfHands and
                    // getLatest; a new counter has to be added in all four places.
                    newSessionPositionRow.put("count_rfi", 0);
                    newSessionPositionRow.put("count_limp", 0);
                    newSessionPositionRow.put("count_call", 0);
                    newSessionPositionRow.put("count_three_bet", 0);
                    newSessionPositionRow.put("count_call_three_bet_after_rfi", 0);
                    newSessionPositionRow.put("count_call_three_bet_after_call", 0);
                    newSessionPositionRow.put("count_overlimp", 0);
                    newSessionPositionRow.put("count_squeeze", 0);
                    newSessionPositionRow.put("count_cold_call_three_bet", 0);
                    newSessionPositionRow.put("count_four_bet", 0);
                    newSessionPositionRow.put("count_fold", 0);
                    newSessionPositionRow.put("count_raise_limp", 0);
                    newSessionPositionRow.put("count_fold_to_three_bet_after_rfi", 0);
                    newSessionPositionRow.put("count_fold_to_three_bet_after_call", 0);
                    newSessionPositionRow.put("count_check_bb", 0);
                    newSessionPositionRow.put("count_four_bet_after_rfi", 0);
                    final long tallySessionPositionId = getDatabase().insert("tally_positions", null, newSessionPositionRow);

                    // The sixteen zeros follow the TallyPosition constructor's positional order
                    // (rfi first, four-bet-after-rfi last, as in getLatest) and match the values
                    // just inserted.
                    tallyPositions.put(seatPosition, new TallyPosition(tallySessionPositionId, tallySessionId, seatPosition,
                            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
                }

                return new TallySession(tallySessionId, epochMillisecondsTime, tallyPositions);
            }
        });
    }

    /**
     * Overwrites every counter of the row whose id equals tallyPosition.getId() with the absolute
     * values the object holds, so callers pass full current counts, not increments. Nothing is
     * inserted: an id with no matching row changes nothing. The session id and seat of the row are
     * left as stored.
     */
    public void update(final TallyPosition tallyPosition) {
        PreFlopPlusLogger.i("Updating tally position: " + tallyPosition);
        final DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        databaseCommandExecutor.execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                final ContentValues updatedRow = new ContentValues();
                updatedRow.put("count_rfi", tallyPosition.getRfi());
                updatedRow.put("count_limp", tallyPosition.getLimp());
                updatedRow.put("count_call", tallyPosition.getCall());
                updatedRow.put("count_three_bet", tallyPosition.getThreeBet());
                updatedRow.put("count_call_three_bet_after_rfi", tallyPosition.getCallThreeBetAfterRfi());
                updatedRow.put("count_call_three_bet_after_call", tallyPosition.getCallThreeBetAfterCall());
                updatedRow.put("count_overlimp", tallyPosition.getOverlimp());
                updatedRow.put("count_squeeze", tallyPosition.getSqueeze());
                updatedRow.put("count_cold_call_three_bet", tallyPosition.getColdCallThreeBet());
                updatedRow.put("count_four_bet", tallyPosition.getFourBet());
                updatedRow.put("count_fold", tallyPosition.getFold());
                updatedRow.put("count_raise_limp", tallyPosition.getRaiseLimp());
                updatedRow.put("count_fold_to_three_bet_after_rfi", tallyPosition.getFoldToThreeBetAfterRfi());
                updatedRow.put("count_fold_to_three_bet_after_call", tallyPosition.getFoldToThreeBetAfterCall());
                updatedRow.put("count_check_bb", tallyPosition.getCheckBb());
                updatedRow.put("count_four_bet_after_rfi", tallyPosition.getFourBetAfterRfi());
                // The id is bound to the placeholder as a string argument rather than spliced into
                // the SQL text.
                getDatabase().update("tally_positions", updatedRow, "id = ?", new String[]{String.valueOf(tallyPosition.getId())});
                return null;
            }
        });

    }

    /**
     * Returns the number of rows in tally_sessions, read from the single row of the count query; 0
     * is returned if the cursor has no row.
     */
    public int getCountOfSessions() {
        final DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        return databaseCommandExecutor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {
                final Cursor cursor = rawQuery("SELECT count(1) as total_sessions FROM tally_sessions", new String[0]);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return cursor.getInt(cursor.getColumnIndex("total_sessions"));
                }

                return 0;
            }
        });
    }

    /**
     * Adds up every counter of every position across all sessions, so each recorded action counts
     * once toward the total. For example, one position with count_rfi 3 and count_fold 5 plus
     * another with count_call 2 gives 3 + 5 + 2 = 10. The sixteen column sums are fetched in one
     * query and added together in Java as ints.
     */
    public int getCountOfHands() {
        final DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        return databaseCommandExecutor.execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {
                final String rawSql = "SELECT " +
                        "SUM(count_rfi) as total_count_rfi, " +
                        "SUM(count_limp) as total_count_limp, " +
                        "SUM(count_call) as total_count_call, " +
                        "SUM(count_three_bet) as total_count_three_bet, " +
                        "SUM(count_call_three_bet_after_rfi) as total_count_call_three_bet_after_rfi, " +
                        "SUM(count_call_three_bet_after_call) as total_count_call_three_bet_after_call, " +
                        "SUM(count_overlimp) as total_count_overlimp, " +
                        "SUM(count_squeeze) as total_count_squeeze, " +
                        "SUM(count_cold_call_three_bet) as total_count_cold_call_three_bet, " +
                        "SUM(count_four_bet) as total_count_four_bet, " +
                        "SUM(count_fold) as total_count_fold, " +
                        "SUM(count_raise_limp) as total_count_raise_limp, " +
                        "SUM(count_fold_to_three_bet_after_rfi) as total_count_fold_to_three_bet_after_rfi, " +
                        "SUM(count_fold_to_three_bet_after_call) as total_count_fold_to_three_bet_after_call, " +
                        "SUM(count_check_bb) as total_count_check_bb, " +
                        "SUM(count_four_bet_after_rfi) as total_count_four_bet_after_rfi " +
                        "FROM tally_positions";

                final Cursor cursor = rawQuery(rawSql, new String[0]);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    // Columns are found by their aliases, so the order of the SUM terms does not
                    // matter, but every alias read here must appear in rawSql.
                    return cursor.getInt(cursor.getColumnIndex("total_count_rfi")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_limp")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_call")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_three_bet")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_call_three_bet_after_rfi")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_call_three_bet_after_call")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_overlimp")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_squeeze")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_cold_call_three_bet")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_four_bet")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_fold")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_raise_limp")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_fold_to_three_bet_after_rfi")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_fold_to_three_bet_after_call")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_check_bb")) +
                            cursor.getInt(cursor.getColumnIndex("total_count_four_bet_after_rfi"));
                }

                return 0;
            }
        });
    }

    /**
     * Returns the session with the greatest created_on, with its positions loaded, or null when
     * tally_sessions has no rows. The session is first built from its own row, and the second
     * query, run only when a session was found, supplies its position map.
     */
    public TallySession getLatest() {
        final DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

        return databaseCommandExecutor.execute(new DatabaseCommand<TallySession>() {
            @Override
            public TallySession execute() {
                TallySession tallySession = null;
                // Stays 0 unless a session row is found; the positions query that binds it runs
                // only in that case.
                long sessionId = 0;

                // Sorting by created_on descending with LIMIT 1 picks the newest session by
                // creation time, not by id.
                final Cursor latestSessionCursor = rawQuery("SELECT id, created_on FROM tally_sessions ORDER BY created_on DESC LIMIT 1 ", new String[0]);

                latestSessionCursor.moveToFirst();
                if (!latestSessionCursor.isAfterLast()) {
                    sessionId = getLongFromCursor(latestSessionCursor, "id");
                    final long createdOn = getLongFromCursor(latestSessionCursor, "created_on");
                    tallySession = new TallySession(sessionId, createdOn);
                }

                if (tallySession != null) {
                    final Map<TallySeatPosition, TallyPosition> positions = new HashMap<>();

                    // This query reads only the positions of the latest session, so each seat
                    // appears at most once in the map.
                    final Cursor positionsCursor = rawQuery("SELECT id, tally_session_id, seat_position, count_rfi, count_limp, count_call, count_three_bet, " +
                            "count_call_three_bet_after_rfi, count_call_three_bet_after_call, count_overlimp, count_squeeze, count_cold_call_three_bet, count_four_bet, count_raise_limp, " +
                            "count_fold_to_three_bet_after_rfi, count_fold_to_three_bet_after_call, count_check_bb, count_four_bet_after_rfi, count_fold FROM tally_positions " +
                            "WHERE tally_session_id = ?", new String[]{String.valueOf(sessionId)});

                    positionsCursor.moveToFirst();
                    // Walks every position row of the session. Columns are looked up by name, so
                    // the locals below can be read in any order, but the constructor arguments
                    // must keep TallyPosition's positional order.
                    while (!positionsCursor.isAfterLast()) {
                        final long id = getLongFromCursor(positionsCursor, "id");
                        final long tallySessionId = getLongFromCursor(positionsCursor, "tally_session_id");
                        // valueOf throws IllegalArgumentException if the stored text is not the
                        // name of a current TallySeatPosition constant.
                        final TallySeatPosition seatPosition = TallySeatPosition.valueOf(positionsCursor.getString(positionsCursor.getColumnIndex("seat_position")));
                        final long countRfi = getLongFromCursor(positionsCursor, "count_rfi");
                        final long countLimp = getLongFromCursor(positionsCursor, "count_limp");
                        final long countCall = getLongFromCursor(positionsCursor, "count_call");
                        final long countThreeBet = getLongFromCursor(positionsCursor, "count_three_bet");
                        final long countCallThreeBetAfterRfi = getLongFromCursor(positionsCursor, "count_call_three_bet_after_rfi");
                        final long countCallThreeBetAfterCall = getLongFromCursor(positionsCursor, "count_call_three_bet_after_call");
                        final long countOverlimp = getLongFromCursor(positionsCursor, "count_overlimp");
                        final long countSqueeze = getLongFromCursor(positionsCursor, "count_squeeze");
                        final long countColdCallThreeBet = getLongFromCursor(positionsCursor, "count_cold_call_three_bet");
                        final long countFourBet = getLongFromCursor(positionsCursor, "count_four_bet");
                        final long countFold = getLongFromCursor(positionsCursor, "count_fold");
                        final long countFoldToThreeBetAfterCall = getLongFromCursor(positionsCursor, "count_fold_to_three_bet_after_call");
                        final long countFoldToThreeBetAfterRfi = getLongFromCursor(positionsCursor, "count_fold_to_three_bet_after_rfi");
                        final long countRaiseLimp = getLongFromCursor(positionsCursor, "count_raise_limp");
                        final long countCheckBb = getLongFromCursor(positionsCursor, "count_check_bb");
                        final long countFourBetAfterRfi = getLongFromCursor(positionsCursor, "count_four_bet_after_rfi");
                        positions.put(seatPosition, new TallyPosition(id, tallySessionId, seatPosition, countRfi, countLimp, countCall, countThreeBet,
                                countCallThreeBetAfterRfi, countCallThreeBetAfterCall, countOverlimp, countSqueeze, countColdCallThreeBet, countFourBet,
                                countFold, countRaiseLimp, countFoldToThreeBetAfterRfi, countFoldToThreeBetAfterCall, countCheckBb, countFourBetAfterRfi));

                        // Without this step isAfterLast would never become true and the loop would
                        // not end.
                        positionsCursor.moveToNext();
                    }

                    // If the session has no position rows, the map set here is empty.
                    tallySession.setTallyPositions(positions);
                }

                return tallySession;
            }
        });
    }

    /**
     * Reads a long column by name; getColumnIndex gives -1 for a name the query did not select, so
     * each name passed must appear in the SELECT above.
     */
    private long getLongFromCursor(final Cursor cursor, final String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

}
