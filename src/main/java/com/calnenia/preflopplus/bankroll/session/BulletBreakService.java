/*
 * Stores and reads break periods for bullets in the bullet_break table, each write wrapped in a
 * DatabaseCommand whose execute body runs through a fresh DatabaseCommandExecutor. Breaks are
 * created, edited and deleted by id, while completeBreak closes every still-open break under one
 * session in a single statement. Reading goes two ways: per session into a map from bullet id to
 * its breaks, or per bankroll by filling Bullet objects the caller already holds, inside the
 * caller's own command. Both read paths share createFromCursor, which depends on the bb_-prefixed
 * column aliases each query sets.
 */
package com.calnenia.preflopplus.bankroll.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.bankroll.BankrollEventType;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulletBreakService {
    /**
     * Handed to every new DatabaseCommandExecutor; a new executor is built on each call and none
     * is kept between calls.
     */
    private final Context context;

    public BulletBreakService(Context context) {
        this.context = context;
    }

    /**
     * Inserts a row with the start time and bullet id; break_stop_at is only written when endTime
     * is non-null, so a null end leaves the break open for completeBreak to close later. startTime
     * must be non-null because getTime is called on it.
     */
    BulletBreak createBreak(final Long bulletId, final Date startTime, final Date endTime) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<BulletBreak>() {
            @Override
            public BulletBreak execute() {
                ContentValues initialValues = new ContentValues();
                initialValues.put("break_start_at", startTime.getTime());
                initialValues.put("bullet_id", bulletId);
                if (endTime != null) {
                    initialValues.put("break_stop_at", endTime.getTime());
                }

                // SQLiteDatabase.insert returns the new row id, or -1 on error, and the returned
                // BulletBreak carries whichever value came back.
                long id = getDatabase().insert("bullet_break", null, initialValues);
                return new BulletBreak(id, bulletId, startTime, null, null);
            }
        });
    }

    /**
     * Overwrites both times of one break by id; a null endTime binds SQL NULL into break_stop_at,
     * so the break becomes open again rather than keeping its old stop time.
     */
    void updateBreak(final Long bulletBreakId, final Date startTime, final Date endTime) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {

                Long endTimeDateLong = (endTime == null) ? null : endTime.getTime();

                getDatabase().execSQL("update bullet_break set break_start_at = ?, break_stop_at = ? where id = ?",
                        new Object[]{startTime.getTime(), endTimeDateLong, bulletBreakId});

                return null;
            }
        });
    }

    /**
     * Removes one break row; an id that matches no row deletes nothing and raises no error.
     */
    void deleteBreak(final Long bulletBreakId) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {

                getDatabase().execSQL("delete from bullet_break where id = ?",
                        new Object[]{bulletBreakId});

                return null;
            }
        });
    }

    /**
     * Stamps endTime on every break, of any bullet in the session, whose break_stop_at is still
     * NULL; breaks already closed keep their stop time. For example, with bullet 4 holding an open
     * break and bullet 5 a closed one, only bullet 4's break changes.
     */
    public void completeBreak(final Long sessionId, final Date endTime) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {

                getDatabase().execSQL("update bullet_break set break_stop_at = ? where bullet_id in (select id from bullet where session_id = ?) AND break_stop_at IS NULL",
                        new Object[]{endTime.getTime(), String.valueOf(sessionId)});

                return null;
            }
        });

    }

    /**
     * The argument is bound to s.id, so it selects one session. The result maps bullet id to that
     * bullet's breaks; because all joins are inner, bullets without any break get no key, and an
     * empty session yields an empty map.
     */
    Map<Long, List<BulletBreak>> getAllBreaksToBulletIdForSession(long bankrollId) {
        final long sessionId = bankrollId;

        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Map<Long, List<BulletBreak>>>() {
            @Override
            public Map<Long, List<BulletBreak>> execute() {
                Cursor cursor = rawQuery("SELECT  bb.id as bb_id,bb.break_start_at as bb_break_start_at,bb.break_stop_at as bb_break_stop_at,bb.note as bb_note,bb.bullet_id as bb_bullet_id " +
                        "FROM session as s, bullet as bullet, bullet_break bb " +
                        "WHERE s.id = ? " +
                        "AND bullet.session_id = s.id " +
                        "AND bb.bullet_id = bullet.id ", new String[]{String.valueOf(sessionId)});
                return createAllFromCursor(cursor);
            }
        });
    }

    /**
     * Runs its query on the caller's DatabaseCommand instead of a new executor, so it takes part
     * in whatever the caller is executing. It walks from the bankroll to its SESSION-type events,
     * each event's session, that session's bullets and their breaks, then appends every break to
     * its Bullet. Each bullet id in the result must be a key of idToBullet, otherwise bullet is
     * null and addBreak throws.
     */
    void fetchAndPopulateAllBreaksToAllBullets(DatabaseCommand databaseCommand, Map<Long, Bullet> idToBullet, long bankrollId) {
        final long lcBankrollId = bankrollId;

        Cursor cursor = databaseCommand.rawQuery("SELECT bul.id as bul_id, bul.buy_in_in_cents as bul_buy_in_in_cents, bul.session_id as bul_session_id, bb.id as bb_id,bb.break_start_at as bb_break_start_at,bb.break_stop_at as bb_break_stop_at,bb.note as bb_note,bb.bullet_id as bb_bullet_id " +
                "FROM bankroll as b, bankroll_event as be, session as s, bullet as bul, bullet_break bb " +
                "WHERE b.id = be.bankroll_id " +
                "AND be.type = ? " +
                "AND be.foreign_type_id = s.id " +
                "AND bul.session_id = s.id " +
                "AND bb.bullet_id = bul.id " +
                "AND b.id = ?", new String[]{BankrollEventType.SESSION.name(), String.valueOf(lcBankrollId)});

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and no bullet is touched.
        cursor.moveToFirst();
        // loop through all rows and add to objects
        while (!cursor.isAfterLast()) {
            long bulletId = getBulletIdFromCursor(cursor);

            Bullet bullet = idToBullet.get(bulletId);
            BulletBreak breakk = createFromCursor(cursor);
            bullet.addBreak(breakk);

            cursor.moveToNext();
        }
    }

    /**
     * Groups rows by bullet id in cursor order: a list is made on the first row of a bullet and
     * the same list is put back on later rows, so rows for bullets 7, 9, 7 give 7 -> [first,
     * third] and 9 -> [second]. The query has no ORDER BY, so order within a list is whatever
     * SQLite returns.
     */
    private Map<Long, List<BulletBreak>> createAllFromCursor(Cursor cursor) {
        cursor.moveToFirst();
        // loop through all rows and add to objects
        Map<Long, List<BulletBreak>> bulletIdToBreaks = new HashMap<Long, List<BulletBreak>>();
        while (!cursor.isAfterLast()) {
            BulletBreak bb = createFromCursor(cursor);
            List<BulletBreak> breaks = bulletIdToBreaks.get(bb.getBulletId());
            if (breaks == null) {
                breaks = new ArrayList<BulletBreak>();
            }
            breaks.add(bb);
            bulletIdToBreaks.put(bb.getBulletId(), breaks);
            cursor.moveToNext();
        }
        return bulletIdToBreaks;
    }

    /**
     * Builds one break from the current row using the bb_ aliases; the note is passed through as
     * read and may be null.
     */
    private BulletBreak createFromCursor(Cursor cursor) {
        long bbId = cursor.getLong(cursor.getColumnIndex("bb_id"));
        long bbStartTimestamp = cursor.getLong(cursor.getColumnIndex("bb_break_start_at"));
        String bbNote = cursor.getString(cursor.getColumnIndex("bb_note"));
        long bbForeignBulletId = cursor.getLong(cursor.getColumnIndex("bb_bullet_id"));

        Date stopDate = null;
        int stopDateColumn = cursor.getColumnIndex("bb_break_stop_at");
        // isNull is checked first because getLong does not report a NULL value; this keeps an open
        // break's stop date null instead of turning a missing value into a number.
        if (!cursor.isNull(stopDateColumn)) {
            long bbEndTimestamp = cursor.getLong(stopDateColumn);
            stopDate = new Date(bbEndTimestamp);
        }

        return new BulletBreak(bbId, bbForeignBulletId, new Date(bbStartTimestamp), stopDate, bbNote);
    }

    /**
     * Reads the same bb_bullet_id alias that createFromCursor uses, so the bullet lookup and the
     * created break agree on the owner.
     */
    private long getBulletIdFromCursor(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("bb_bullet_id"));
    }
}
