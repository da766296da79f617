/*
 * Stores and loads poker sessions in SQLite. Each session is linked to a bankroll by a
 * bankroll_event row of type SESSION and gets an initial bullet holding the buy-in. Every
 * operation wraps its SQL in a DatabaseCommand run by a new DatabaseCommandExecutor. Reads join
 * bankroll_event with session, map each row by column position through
 * constructPokerSessionFromEventJoinQuery, and then attach bullets from BulletService.
 * markCompleted closes open breaks and writes results, resume clears those results, and pause and
 * finishBreak open and close breaks through BulletService.
 */
package com.calnenia.preflopplus.bankroll.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.calnenia.preflopplus.bankroll.BankrollEventType;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.PreflopConverter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PokerSessionService {

    /**
     * Joins tag names in create and doUpdate and splits them again on read. If it changes, a
     * stored string such as "BOUNTY,DEEPSTACK" no longer splits, matches no tag name as a whole,
     * and is dropped.
     */
    public static final String TAGS_DELIMITER = ",";
    private final Context context;
    /**
     * Sessions are loaded without bullets; their bullets come from this service afterwards, and it
     * also handles breaks.
     */
    private final BulletService bulletService;
    private final LicenseRegistry licenseRegistry;

    public PokerSessionService(Context context) {
        this.context = context;
        this.bulletService = new BulletService(context);
        this.licenseRegistry = new LicenseRegistry(context);
    }

    /**
     * Returns one Location per distinct session.location value across all bankrolls, in the order
     * SQLite yields them. The list is filled inside the command and returned after execute
     * finishes.
     */
    public List<Location> getKnownLocations() {

        final List<Location> locations = new ArrayList<Location>();

        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute() {

                String rawQuery = "SELECT DISTINCT location from session";

                Cursor cursor = this.rawQuery(rawQuery, new String[0]);
                // On an empty result, moveToFirst leaves isAfterLast true, so no rows gives an
                // empty list.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    String locationAsString = cursor.getString(0);

                    Location location = new Location(locationAsString);

                    locations.add(location);

                    cursor.moveToNext();
                }

                return null;
            }
        });

        return locations;
    }

    /**
     * Loads all sessions of a bankroll with two reads: one join query for the session rows, then
     * one BulletService call that returns bullets grouped by session id, instead of one bullet
     * query per session.
     */
    public List<PokerSession> fetchAllForBankroll(final Long bankrollId) {

        List<PokerSession> pokerSessions = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<PokerSession>>() {

            @Override
            public List<PokerSession> execute() {

                // The select order is what constructPokerSessionFromEventJoinQuery relies on,
                // since it reads by index (bankroll id at 2, session id at 3, blinds at 13 and
                // 16). Adding or moving a column shifts every index after it. The type filter
                // stops events of other types whose foreign_type_id equals a session id from
                // joining.
                String rawQuery = "SELECT be.id as be_id, be.type as be_type, be.bankroll_id as be_bankroll_id, s.id as s_id, s.start_time_on as s_start_time_on, " +
                        "s.end_time_on as s_end_time_on, s.location as s_location, be.foreign_type_id as be_foreign_type_id, s.type as s_type, s.winning_in_cents as s_winning_in_cents" +
                        ", s.position as s_position" +
                        ", s.game_type as s_game_type" +
                        ", s.tablesize_type as s_tablesize_type" +
                        ", s.cash_stakes_small_blind_in_cents as s_cash_stakes_small_blind_in_cents" +
                        ", s.tournament_tags as s_tournament_tags" +
                        ", s.tournament_speed_type as s_tournament_speed_type" +
                        ", s.cash_stakes_big_blind_in_cents as s_cash_stakes_big_blind_in_cents" +
                        " FROM bankroll_event be, session s WHERE be_bankroll_id = ? AND be.foreign_type_id = s.id AND be_type = ?";

                String[] selectionArgs = new String[]{bankrollId.toString(), BankrollEventType.SESSION.name()};

                Cursor cursor = this.rawQuery(rawQuery, selectionArgs);

                cursor.moveToFirst();

                List<PokerSession> pokerSessions = new ArrayList<PokerSession>();

                while (!cursor.isAfterLast()) {

                    PokerSession pokerSession = constructPokerSessionFromEventJoinQuery(cursor);
                    pokerSessions.add(pokerSession);

                    cursor.moveToNext();
                }

                return pokerSessions;
            }
        });

        Map<Long, List<Bullet>> bulletsBySessionId = bulletService.getAllBulletsBySessionIdForBankroll(bankrollId);

        for (PokerSession pokerSession : pokerSessions) {

            List<Bullet> bullets = bulletsBySessionId.get(pokerSession.getId());

            // A session without bullets has no map entry, so it gets an empty list and
            // addAllBullets never receives null.
            if (bullets == null) {
                bullets = new ArrayList<Bullet>();

            }
            pokerSession.addAllBullets(bullets);
        }

        return pokerSessions;
    }

    /**
     * Closes every open break of the session at the current time, not at endDate. It then writes
     * the end time, winnings and position, and returns the reloaded session. A null position is
     * stored as NULL.
     */
    public PokerSession markCompleted(final long sessionId, final BigDecimal winningDollars, final Integer position, final Date endDate) {

        bulletService.completeAllBreaksFor(sessionId, new Date());

        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute() {

                // longValue drops any fractional part, and no sign is removed here, so a loss is
                // stored as negative cents.
                BigDecimal winningCents = PreflopConverter.convertDollarsToCents(winningDollars);

                getDatabase().execSQL("update session set end_time_on = ?, winning_in_cents = ?, position = ? where id = ?",
                        new Object[]{endDate.getTime(), winningCents.longValue(), position, sessionId});

                return null;
            }
        });

        return get(sessionId);
    }

    /**
     * Cash games carry blinds but no speed. An empty tag list is passed rather than null because
     * create calls isEmpty on it.
     */
    public PokerSession createCashGame(long bankrollId, Date startOn, String location,
                                       BigDecimal buyInDollars, GameType gameType, TablesizeType tablesizeType, BigDecimal cashStakeSmallBlindInDollars,
                                       BigDecimal cashStakeBigBlindInDollars) {
        return create(bankrollId, startOn, location, buyInDollars, PokerSessionType.CASH,
                gameType, tablesizeType, cashStakeSmallBlindInDollars, cashStakeBigBlindInDollars, null, Collections.<TournamentTag>emptyList());
    }

    /**
     * Tournaments pass null for both blinds, so those columns stay unset.
     */
    public PokerSession createTournamentGame(long bankrollId, Date startOn, String location,
                                             BigDecimal buyInDollars, GameType gameType, TablesizeType tablesizeType,
                                             TournamentSpeed speedType, List<TournamentTag> tags) {
        return create(bankrollId, startOn, location, buyInDollars, PokerSessionType.TOURNAMENT,
                gameType, tablesizeType, null, null, speedType, tags);
    }

    /**
     * Writes three rows in order: the session, an initial bullet holding the buy-in, and the
     * bankroll_event that links bankroll and session. get and fetchAllForBankroll find a session
     * only through that event row, so without it the new session could not be loaded. tags must be
     * non-null.
     */
    private PokerSession create(final long bankrollId, final Date startOn, final String location, final BigDecimal buyInDollars,
                                final PokerSessionType pokerSessionType, final GameType gameType,
                                final TablesizeType tablesizeType, final BigDecimal cashStakeSmallBlindInDollars,
                                final BigDecimal cashStakeBigBlindInDollars, final TournamentSpeed speedType,
                                final List<TournamentTag> tags) {

        Long sessionId = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Long>() {
            @Override
            public Long execute() {

                ContentValues values = new ContentValues();

                values.put("start_time_on", startOn.getTime());
                values.put("location", location);
                values.put("type", pokerSessionType.name());
                values.put("game_type", gameType.name());
                values.put("tablesize_type", tablesizeType.name());

                if (cashStakeSmallBlindInDollars != null) {

                    // Blinds are stored as whole, non-negative cents; for example, a converted
                    // value of -250.4 is stored as 250.
                    long smallBlindInCents = normalizeCashBlindValue(PreflopConverter.convertDollarsToCents(cashStakeSmallBlindInDollars));
                    values.put("cash_stakes_small_blind_in_cents", smallBlindInCents);
                }

                if (cashStakeBigBlindInDollars != null) {
                    long bigBlindInCents = normalizeCashBlindValue(PreflopConverter.convertDollarsToCents(cashStakeBigBlindInDollars));
                    values.put("cash_stakes_big_blind_in_cents", bigBlindInCents);
                }

                if (speedType != null) {
                    values.put("tournament_speed_type", speedType.name());
                }

                // An empty list leaves tournament_tags unset, which the reader treats as no tags.
                // Otherwise [BOUNTY, DEEPSTACK] is stored as "BOUNTY,DEEPSTACK".
                if (!tags.isEmpty()) {

                    List<String> tagsAsStrings = new ArrayList<String>();

                    for (TournamentTag tag : tags) {
                        tagsAsStrings.add(tag.name());
                    }

                    String tagsToStoreInDb = StringUtils.join(tagsAsStrings, TAGS_DELIMITER);

                    values.put("tournament_tags", tagsToStoreInDb);

                }

                // The row id returned here is the key for both the bullet row and the event row
                // below.
                long pokerSessionId = getDatabase().insert("session", null, values);

                ContentValues bulletValues = new ContentValues();

                // The buy-in goes through the same normalisation as the blinds, so a negative
                // buy-in is stored as its absolute value.
                long initialBuyInInCents = normalizeCashBlindValue(PreflopConverter.convertDollarsToCents(buyInDollars));

                bulletValues.put("buy_in_in_cents", initialBuyInInCents);
                bulletValues.put("session_id", pokerSessionId);
                bulletValues.put("created_on", System.currentTimeMillis());

                getDatabase().insert("bullet", null, bulletValues);

                getDatabase().execSQL("insert into bankroll_event(id, type, bankroll_id, foreign_type_id) values (NULL, ?, ?, ?)",
                        new Object[]{BankrollEventType.SESSION.name(), bankrollId, pokerSessionId});

                return pokerSessionId;
            }
        });

        // Called only after the insert command has returned.
        licenseRegistry.markPokerSessionCreated();

        return get(sessionId);
    }

    /**
     * Loads one session by id through the same join as fetchAllForBankroll. It then attaches the
     * session's bullets with a separate BulletService query and logs the total load time at debug
     * level.
     */
    public PokerSession get(final Long id) {

        long sessionQueryStartTime = System.currentTimeMillis();

        PokerSession pokerSession = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<PokerSession>() {
            @Override
            public PokerSession execute() {

                String rawQuery = "SELECT be.id as be_id, be.type as be_type, be.bankroll_id as be_bankroll_id, s.id as s_id, s.start_time_on as s_start_time_on, " +
                        "s.end_time_on as s_end_time_on, s.location as s_location, be.foreign_type_id as be_foreign_type_id, s.type as s_type, s.winning_in_cents as s_winning_in_cents" +
                        ", s.position as s_position" +
                        ", s.game_type as s_game_type" +
                        ", s.tablesize_type as s_tablesize_type" +
                        ", s.cash_stakes_small_blind_in_cents as s_cash_stakes_small_blind_in_cents" +
                        ", s.tournament_tags as s_tournament_tags" +
                        ", s.tournament_speed_type as s_tournament_speed_type" +
                        ", s.cash_stakes_big_blind_in_cents as s_cash_stakes_big_blind_in_cents" +
                        " FROM bankroll_event be, session s WHERE s_id = ? AND be.foreign_type_id = s.id AND be_type = ?";

                String[] selectionArgs = new String[]{id.toString(), BankrollEventType.SESSION.name()};

                Cursor cursor = this.rawQuery(rawQuery, selectionArgs);

                // Only the first matching row is used; if nothing matches, the command returns
                // null.
                if (cursor.moveToFirst()) {
                    return constructPokerSessionFromEventJoinQuery(cursor);
                }

                return null;
            }
        });

        List<Bullet> bullets = bulletService.getAllBulletsForSession(pokerSession.getId());

        pokerSession.addAllBullets(bullets);

        long duration = System.currentTimeMillis() - sessionQueryStartTime;
        PreFlopPlusLogger.d("Loaded Poker Session [" + pokerSession.getId() + "] in [" + duration + "]ms");


        return pokerSession;
    }

    /**
     * Maps the cursor's current row by column index, so it depends on the exact select order used
     * in get and fetchAllForBankroll. Times are stored as epoch milliseconds and parsed from their
     * string form. Enum columns go through valueOf, which throws IllegalArgumentException for a
     * name the enum no longer has. Tags are the exception: unknown ones are skipped.
     */
    @NonNull
    private PokerSession constructPokerSessionFromEventJoinQuery(Cursor cursor) {

        long bankrollId = cursor.getLong(2);
        long pokerSessionId = cursor.getLong(3);
        String startOnAsString = cursor.getString(4);
        Date startTime = new Date(Long.valueOf(startOnAsString));

        String endOnAsString = cursor.getString(5);
        // A NULL end time means the session is still running, and endTime stays null.
        Date endTime = null;

        if (endOnAsString != null) {
            endTime = new Date(Long.valueOf(endOnAsString));
        }

        String location = cursor.getString(6);

        PokerSessionType pokerSessionType = PokerSessionType.valueOf(cursor.getString(8));

        PokerSessionFinished pokerSessionFinished = null;

        // Stored winnings are what mark a session as finished. Position is read only when winnings
        // exist, so a position without winnings is ignored.
        if (!cursor.isNull(9)) {
            long winningsInCents = cursor.getLong(9);
            pokerSessionFinished = new PokerSessionFinished(winningsInCents);

            if (!cursor.isNull(10)) {
                int position = cursor.getInt(10);
                pokerSessionFinished.setPosition(position);
            }
        }

        GameType gameType = GameType.valueOf(cursor.getString(11));

        TablesizeType tablesizeType = TablesizeType.valueOf(cursor.getString(12));

        PokerSession pokerSession = new PokerSession(pokerSessionId, bankrollId, startTime, endTime, location, pokerSessionType, gameType, tablesizeType);

        // Only the fields for this session's type are built; a cash session gets no tournament
        // fields, and a tournament gets no cash fields.
        if (PokerSessionType.CASH == pokerSessionType) {
            PokerSessionCashFields cashFields = new PokerSessionCashFields();

            pokerSession.setCashFields(cashFields);

            long smallBlindInCents = cursor.getLong(13);
            long bigBlindInCents = cursor.getLong(16);

            cashFields.setSmallBlindInCents(smallBlindInCents);
            cashFields.setBigBlindInCents(bigBlindInCents);

        } else if (PokerSessionType.TOURNAMENT == pokerSessionType) {
            PokerSessionTournamentFields tournamentFields = new PokerSessionTournamentFields();

            pokerSession.setTournamentFields(tournamentFields);

            if (!cursor.isNull(14)) {
                String tournamentTags = cursor.getString(14);

                // "BOUNTY,DEEPSTACK" splits into two names, and each must match an enum name
                // exactly.
                String[] tournamentTagsAsStrings = tournamentTags.split(TAGS_DELIMITER);

                for (String tournamentTagAsString : tournamentTagsAsStrings) {

                    TournamentTag tag = TournamentTag.valueOfSafely(tournamentTagAsString);

                    if(tag != null) { // skips stored names that are not known tags
                        tournamentFields.getTags().add(tag);
                    }
                }
            }
            if (!cursor.isNull(15)) {
                String speedValue = cursor.getString(15);

                tournamentFields.setSpeed(TournamentSpeed.valueOf(speedValue));
            }

        }

        // Unfinished sessions, including those reopened by resume, keep no finished state.
        if (pokerSessionFinished != null) {
            pokerSession.setSessionFinished(pokerSessionFinished);
        }

        return pokerSession;
    }

    /**
     * Removes a session and everything attached to its bullets. The four child tables are cleared
     * first because their subselect finds bullet ids through session_id, and once the bullet rows
     * are gone those child rows can no longer be matched. The event row is also matched by type,
     * so events of other types with the same foreign id are kept.
     */
    public void delete(final Long sessionId) {

        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute() {

                getDatabase().execSQL("delete from bullet_break where bullet_id in (select id from bullet where session_id = ?)", new Object[]{sessionId});
                getDatabase().execSQL("delete from bullet_misc_expenses where bullet_id in (select id from bullet where session_id = ?)", new Object[]{sessionId});
                getDatabase().execSQL("delete from bullet_cashout where bullet_id in (select id from bullet where session_id = ?)", new Object[]{sessionId});

                getDatabase().execSQL("delete from bullet_add_on where bullet_id in (select id from bullet where session_id = ?)", new Object[]{sessionId});
                getDatabase().execSQL("delete from bullet where session_id = ?", new Object[]{sessionId});
                getDatabase().execSQL("delete from session where id = ?", new Object[]{sessionId});
                getDatabase().execSQL("delete from bankroll_event where foreign_type_id = ? AND type = ?", new Object[]{sessionId, BankrollEventType.SESSION.name()});

                return null;
            }
        });
    }

    /**
     * Passes null as the end time, so doUpdate writes NULL to end_time_on even for a finished
     * session.
     */
    public void update(Long sessionId, String location, GameType gameType, TablesizeType tablesizeType, BigDecimal cashStakeSmallBlindInDollars,
                       BigDecimal cashStakeBigBlindInDollars, TournamentSpeed tournamentSpeedType, List<TournamentTag> tournamentTags, Date startOn) {

        doUpdate(sessionId, location, gameType, tablesizeType, cashStakeSmallBlindInDollars, cashStakeBigBlindInDollars,
                tournamentSpeedType, tournamentTags, startOn.getTime(), null);
    }

    /**
     * The same update with an explicit end time; a null endOn also writes NULL.
     */
    public void update(Long sessionId, String location, GameType gameType, TablesizeType tablesizeType, BigDecimal cashStakeSmallBlindInDollars,
                       BigDecimal cashStakeBigBlindInDollars, TournamentSpeed tournamentSpeedType, List<TournamentTag> tournamentTags,
                       Date startOn, Date endOn) {

        Long endOnAsMillis = null;

        if (endOn != null) {
            endOnAsMillis = endOn.getTime();
        }

        doUpdate(sessionId, location, gameType, tablesizeType, cashStakeSmallBlindInDollars, cashStakeBigBlindInDollars,
                tournamentSpeedType, tournamentTags, startOn.getTime(), endOnAsMillis);
    }

    /**
     * Overwrites every editable column in one statement, so null blinds, a null speed or an empty
     * tag list clear what was stored. Callers must therefore pass all current values, not just the
     * changed ones. winning_in_cents and position are left untouched, and tournamentTags must be
     * non-null.
     */
    private void doUpdate(final Long sessionId, final String location, final GameType gameType, final TablesizeType tablesizeType,
                          final BigDecimal cashStakeSmallBlindInDollars, final BigDecimal cashStakeBigBlindInDollars,
                          final TournamentSpeed tournamentSpeedType, final List<TournamentTag> tournamentTags,
                          final Long startOn, final Long endOn) {

        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {

                Long smallBlindInCents = null;

                if (cashStakeSmallBlindInDollars != null) {
                    BigDecimal smallBlindInCentsAsBigDecimal = PreflopConverter.convertDollarsToCents(cashStakeSmallBlindInDollars);
                    smallBlindInCents = normalizeCashBlindValue(smallBlindInCentsAsBigDecimal);
                }

                Long bigBlindInCents = null;

                if (cashStakeBigBlindInDollars != null) {
                    BigDecimal bigBlindInCentsAsBigDecimal = PreflopConverter.convertDollarsToCents(cashStakeBigBlindInDollars);
                    bigBlindInCents = normalizeCashBlindValue(bigBlindInCentsAsBigDecimal);
                }

                String tournamentSpeedTypeAsString = null;
                if (tournamentSpeedType != null) {
                    tournamentSpeedTypeAsString = tournamentSpeedType.name();
                }

                String tournamentTagsAsSingleString = null;

                if (!tournamentTags.isEmpty()) {

                    List<String> tagsAsStrings = new ArrayList<String>();

                    for (TournamentTag tag : tournamentTags) {
                        tagsAsStrings.add(tag.name());
                    }

                    tournamentTagsAsSingleString = StringUtils.join(tagsAsStrings, TAGS_DELIMITER);
                }

                String sql = "update session set start_time_on = ?, location = ?, end_time_on = ?, game_type = ?, tablesize_type = ?, cash_stakes_small_blind_in_cents = ?" +
                        ", cash_stakes_big_blind_in_cents = ?, tournament_speed_type = ?, tournament_tags = ?" +
                        " where id = ? ";

                Object[] params = new Object[]{startOn, location, endOn, gameType.name(), tablesizeType.name(), smallBlindInCents, bigBlindInCents,
                        tournamentSpeedTypeAsString, tournamentTagsAsSingleString, sessionId};

                getDatabase().execSQL(sql, params);

                return null;
            }
        });
    }

    /**
     * Used for both blinds and the buy-in. longValue truncates toward zero and Math.abs drops the
     * sign, so 150.9 becomes 150 and -100 becomes 100.
     */
    private long normalizeCashBlindValue(BigDecimal smallBlindInCentsAsBigDecimal) {
        long smallBlindInCents = Math.abs(smallBlindInCentsAsBigDecimal.longValue());
        return smallBlindInCents;
    }

    /**
     * Reopens a finished session by clearing end time, winnings and position, so the reader builds
     * it with no finished state. Breaks are not touched.
     */
    public void resume(final Long sessionId) {

        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {

                getDatabase().execSQL("update session set end_time_on = NULL, winning_in_cents = NULL, position = NULL where id = ?", new Object[]{sessionId});

                return null;
            }
        });
    }

    /**
     * Opens a break through BulletService starting now; finishBreak and markCompleted close open
     * breaks through completeAllBreaksFor.
     */
    public void pause(Long sessionId) {

        Date pauseTime = new Date();

        bulletService.createBreak(sessionId, pauseTime, null);
    }

    /**
     * Closes every open break of the session at the current time.
     */
    public void finishBreak(Long sessionId) {

        bulletService.completeAllBreaksFor(sessionId, new Date());
    }

    /**
     * Counts session rows across all bankrolls.
     */
    public int getCount() {

        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {

                Cursor cursor = this.rawQuery("SELECT count(1) FROM session", new String[0]);

                cursor.moveToFirst();

                return cursor.getInt(0);
            }
        });
    }


}
