/*
 * Writes and reads bullet cash-outs in the bullet_cashout table, each operation a DatabaseCommand
 * run by a freshly built DatabaseCommandExecutor. Amounts arrive in dollars and are stored as
 * non-negative cents. Reads either group one session's cash-outs by bullet id or attach a whole
 * bankroll's cash-outs to Bullet objects the caller passes in, using the caller's running command.
 */
package com.calnenia.preflopplus.bankroll.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.bankroll.BankrollEventType;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.PreflopConverter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulletCashoutService {
    private final Context context;

    public BulletCashoutService(Context context) {
        this.context = context;
    }


    /**
     * Converts the dollar amount with PreflopConverter, strips any sign with abs and stores the
     * long result, so a negative input is saved as its magnitude. The returned object has a null
     * note and carries exactly the cent value written to the row.
     */
    public BulletCashout createCashout(final Long bulletId, final BigDecimal cashoutInDollars, final Date cashoutTime) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<BulletCashout>() {
            @Override
            public BulletCashout execute() {
                ContentValues initialValues = new ContentValues();
                initialValues.put("created_on", cashoutTime.getTime());
                initialValues.put("bullet_id", bulletId);

                Long abs = PreflopConverter.convertDollarsToCents(cashoutInDollars).abs().longValue();
                initialValues.put("total_in_cents", abs);

                // The row id from insert, -1 if the insert failed, becomes the cash-out's id.
                long id = getDatabase().insert("bullet_cashout", null, initialValues);
                return new BulletCashout(id, bulletId, null, abs, cashoutTime);
            }
        });
    }

    /**
     * Rewrites the time and amount of one cash-out by id, applying the same conversion and abs as
     * createCashout so edited totals also stay non-negative; bullet_id is left as it was.
     */
    public void updateCashout(final Long bulletCashoutId, final BigDecimal amountInDollars, final Date createdDate) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {

                Long abs = PreflopConverter.convertDollarsToCents(amountInDollars).abs().longValue();

                getDatabase().execSQL("update bullet_cashout set created_on = ?, total_in_cents = ? where id = ?",
                        new Object[]{createdDate.getTime(), abs, bulletCashoutId});

                return null;
            }
        });
    }

    /**
     * Deletes by id only; an unknown id removes nothing.
     */
    public void deleteCashout(final Long bulletCashoutId) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {

                getDatabase().execSQL("delete from bullet_cashout where id = ?",
                        new Object[]{bulletCashoutId});

                return null;
            }
        });
    }

    /**
     * The argument is bound to s.id, so it selects one session. Only bullets with at least one
     * cash-out appear as keys, since the joins are inner; a session with none yields an empty map.
     */
    Map<Long, List<BulletCashout>> getAllCashoutToBulletIdForSession(long bankrollId) {
        final long sessionId = bankrollId;

        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Map<Long, List<BulletCashout>>>() {
            @Override
            public Map<Long, List<BulletCashout>> execute() {
                Cursor cursor = rawQuery("SELECT  bc.id as bc_id,bc.created_on as bc_created_on,bc.total_in_cents as bc_total_in_cents,bc.bullet_id as bc_bullet_id " +
                        "FROM session as s, bullet as bullet, bullet_cashout bc " +
                        "WHERE s.id = ? " +
                        "AND bullet.session_id = s.id " +
                        "AND bc.bullet_id = bullet.id ", new String[]{String.valueOf(sessionId)});
                return createAllFromCursor(cursor);
            }
        });
    }

    /**
     * Queries through the caller's DatabaseCommand, following bankroll to SESSION events to
     * sessions to bullets to cash-outs, and adds each cash-out to its Bullet. Every bullet id
     * returned must be present in idToBullet, otherwise the lookup gives null and addCashout
     * throws.
     */
    void fetchAndPopulateAllCashoutsToAllBullets(DatabaseCommand databaseCommand, Map<Long, Bullet> idToBullet, long bankrollId) {
        final long lcBankrollId = bankrollId;

        Cursor cursor = databaseCommand.rawQuery("SELECT bul.id as bul_id, bul.buy_in_in_cents as bul_buy_in_in_cents, bul.session_id as bul_session_id, bc.id as bc_id,bc.created_on as bc_created_on,bc.total_in_cents as bc_total_in_cents,bc.bullet_id as bc_bullet_id " +
                "FROM bankroll as b, bankroll_event as be, session as s, bullet as bul, bullet_cashout bc " +
                "WHERE b.id = be.bankroll_id " +
                "AND be.type = ? " +
                "AND be.foreign_type_id = s.id " +
                "AND bul.session_id = s.id " +
                "AND bc.bullet_id = bul.id " +
                "AND b.id = ?", new String[]{BankrollEventType.SESSION.name(), String.valueOf(lcBankrollId)});

        // An empty result leaves the cursor after the last row, so the loop is skipped.
        cursor.moveToFirst();
        // loop through all rows and add to objects
        while (!cursor.isAfterLast()) {
            long bulletId = getBulletIdFromCursor(cursor);

            Bullet bullet = idToBullet.get(bulletId);
            BulletCashout bulletCashout = createFromCursor(cursor);
            bullet.addCashout(bulletCashout);

            cursor.moveToNext();
        }
    }

    /**
     * Groups rows by bullet id: the first row of a bullet creates its list and later rows append
     * to that same list, so rows for bullets 3, 3, 8 give 3 -> two cash-outs and 8 -> one. List
     * order follows the unsorted query result.
     */
    private Map<Long, List<BulletCashout>> createAllFromCursor(Cursor cursor) {
        cursor.moveToFirst();
        // loop through all rows and add to objects
        Map<Long, List<BulletCashout>> bulletIdToCashout = new HashMap<Long, List<BulletCashout>>();
        while (!cursor.isAfterLast()) {
            BulletCashout c = createFromCursor(cursor);
            List<BulletCashout> cashouts = bulletIdToCashout.get(c.getBulletId());
            if (cashouts == null) {
                cashouts = new ArrayList<BulletCashout>();
            }
            cashouts.add(c);
            bulletIdToCashout.put(c.getBulletId(), cashouts);
            cursor.moveToNext();
        }
        return bulletIdToCashout;
    }

    /**
     * The note is null because none of the queries select a note column for cash-outs.
     */
    private BulletCashout createFromCursor(Cursor cursor) {
        long cId = cursor.getLong(cursor.getColumnIndex("bc_id"));
        long cTimestamp = cursor.getLong(cursor.getColumnIndex("bc_created_on"));
        long cForeignBulletId = cursor.getLong(cursor.getColumnIndex("bc_bullet_id"));
        long cTotalInCents = cursor.getLong(cursor.getColumnIndex("bc_total_in_cents"));

        return new BulletCashout(cId, cForeignBulletId, null, cTotalInCents, new Date(cTimestamp));
    }

    private long getBulletIdFromCursor(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("bc_bullet_id"));
    }

}
