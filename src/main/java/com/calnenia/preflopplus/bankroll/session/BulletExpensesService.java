/*
 * Manages miscellaneous bullet expenses in bullet_misc_expenses: creating, editing and deleting
 * rows by id, listing the distinct type strings already in use, and reading expenses back either
 * grouped by bullet for one session or attached to caller-supplied Bullet objects for a whole
 * bankroll. Each public operation builds a new DatabaseCommandExecutor around an anonymous
 * DatabaseCommand, while the bankroll-wide read runs on a command the caller is already executing.
 * Amounts enter as dollars and are stored as non-negative cents.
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

public class BulletExpensesService {
    private final Context context;

    public BulletExpensesService(Context context) {
        this.context = context;
    }

    /**
     * The command returns Void, so rows are collected into the final list captured by the
     * anonymous class, and that list is returned once execute finishes. Types come only from
     * existing rows: with no expenses the list is empty, DISTINCT keeps each string once, and a
     * NULL type would show up as one null entry.
     */
    public List<String> getKnownExpenseTypes(){
        final List<String> types = new ArrayList<String>();
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                Cursor cursor = rawQuery("SELECT DISTINCT type from bullet_misc_expenses", new String[]{});
                cursor.moveToFirst();
                // loop through all rows and add to objects
                while (!cursor.isAfterLast()) {
                    // Column 0 is the only selected column, type.
                    String type = cursor.getString(0);
                    types.add(type);
                    cursor.moveToNext();
                }
                return null;
            }
        });
        return types;
    }

    /**
     * Inserts created_on, bullet_id, type and the absolute cent amount; the returned expense
     * reuses those same values plus the row id that insert gave back.
     */
    public BulletExpense createExpense(final Long bulletId, final BigDecimal amountInDollars, final Date createdDate, final String type) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<BulletExpense>() {
            @Override
            public BulletExpense execute() {
                ContentValues initialValues = new ContentValues();
                initialValues.put("created_on", createdDate.getTime());
                initialValues.put("bullet_id", bulletId);
                initialValues.put("type", type);

                // abs means a negative amount entered here is stored as a positive cost; the sign
                // is applied only later, by getSignedAmountInCents.
                Long abs = PreflopConverter.convertDollarsToCents(amountInDollars).abs().longValue();
                initialValues.put("total_in_cents", abs);

                long id = getDatabase().insert("bullet_misc_expenses", null, initialValues);
                return new BulletExpense(id, bulletId, abs, type, createdDate);
            }
        });
    }

    /**
     * Replaces time, amount and type of one expense by id; type is bound as given, so a null type
     * writes SQL NULL.
     */
    public void updateExpense(final Long bulletExpenseId, final BigDecimal amountInDollars, final Date createdDate, final String type) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {

                Long abs = PreflopConverter.convertDollarsToCents(amountInDollars).abs().longValue();

                getDatabase().execSQL("update bullet_misc_expenses set created_on = ?, total_in_cents = ?, type = ? where id = ?",
                        new Object[]{createdDate.getTime(), abs, type, bulletExpenseId});

                return null;
            }
        });
    }

    /**
     * Deletes one expense row by id; an unknown id removes nothing.
     */
    public void deleteExpense(final Long bulletExpenseId) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {

                getDatabase().execSQL("delete from bullet_misc_expenses where id = ?",
                        new Object[]{bulletExpenseId});

                return null;
            }
        });
    }

    /**
     * The argument is bound to s.id, so it picks one session; bullets with no expenses are absent
     * from the returned map because the joins are inner.
     */
    Map<Long, List<BulletExpense>> getAllMiscExpenseToBulletIdForSession(long bankrollId) {
        final long sessionId = bankrollId;

        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Map<Long, List<BulletExpense>>>() {
            @Override
            public Map<Long, List<BulletExpense>> execute() {
                Cursor cursor = rawQuery("SELECT  bme.id as bme_id,bme.created_on as bme_created_on,bme.total_in_cents as bme_total_in_cents,bme.type as bme_type,bme.bullet_id as bme_bullet_id " +
                        "FROM session as s, bullet as bullet, bullet_misc_expenses bme " +
                        "WHERE s.id = ? " +
                        "AND bullet.session_id = s.id " +
                        "AND bme.bullet_id = bullet.id ", new String[]{String.valueOf(sessionId)});
                return createAllFromCursor(cursor);
            }
        });
    }

    /**
     * Runs on the caller's DatabaseCommand, joining bankroll to SESSION events to sessions to
     * bullets to expenses, and adds each expense to its Bullet. Every bullet id in the rows must
     * be a key of idToBullet, or the lookup returns null and addExpense throws.
     */
    void fetchAndPopulateAllExpensesToAllBullets(DatabaseCommand databaseCommand, Map<Long, Bullet> idToBullet, long bankrollId) {
        final long lcBankrollId = bankrollId;

        Cursor cursor = databaseCommand.rawQuery("SELECT bul.id as bul_id, bul.buy_in_in_cents as bul_buy_in_in_cents, bul.session_id as bul_session_id, bme.id as bme_id,bme.created_on as bme_created_on,bme.total_in_cents as bme_total_in_cents,bme.type as bme_type,bme.bullet_id as bme_bullet_id " +
                "FROM bankroll as b, bankroll_event as be, session as s, bullet as bul, bullet_misc_expenses bme " +
                "WHERE b.id = be.bankroll_id " +
                "AND be.type = ? " +
                "AND be.foreign_type_id = s.id " +
                "AND bul.session_id = s.id " +
                "AND bme.bullet_id = bul.id " +
                "AND b.id = ?", new String[]{BankrollEventType.SESSION.name(), String.valueOf(lcBankrollId)});

        // With no matching rows the cursor starts after the last row and the loop body never runs.
        cursor.moveToFirst();
        // loop through all rows and add to objects
        while (!cursor.isAfterLast()) {
            long bulletId = getBulletIdFromCursor(cursor);

            Bullet bullet = idToBullet.get(bulletId);
            BulletExpense bullletExpense = createFromCursor(cursor);
            bullet.addExpense(bullletExpense);

            cursor.moveToNext();
        }
    }

    /**
     * Builds bullet id to expense list in row order: rows for bullets 2, 5, 2 give 2 -> [first,
     * third] and 5 -> [second]. Each later row reuses the list already stored, so put only
     * overwrites a key with the same list.
     */
    private Map<Long, List<BulletExpense>> createAllFromCursor(Cursor cursor) {
        cursor.moveToFirst();
        // loop through all rows and add to objects
        Map<Long, List<BulletExpense>> bulletIdToMiscExpense = new HashMap<Long, List<BulletExpense>>();
        while (!cursor.isAfterLast()) {
            BulletExpense e = createFromCursor(cursor);
            List<BulletExpense> miscExpenses = bulletIdToMiscExpense.get(e.getBulletId());
            if (miscExpenses == null) {
                miscExpenses = new ArrayList<BulletExpense>();
            }
            miscExpenses.add(e);
            bulletIdToMiscExpense.put(e.getBulletId(), miscExpenses);
            cursor.moveToNext();
        }
        return bulletIdToMiscExpense;
    }

    /**
     * Builds one expense from the bme_ aliases; the type string is taken as stored and may be
     * null, and the note is not read because BulletExpense always sets it to null.
     */
    private BulletExpense createFromCursor(Cursor cursor) {
        long oId = cursor.getLong(cursor.getColumnIndex("bme_id"));
        long oTimestamp = cursor.getLong(cursor.getColumnIndex("bme_created_on"));
        long oForeignBulletId = cursor.getLong(cursor.getColumnIndex("bme_bullet_id"));
        long oTotalInCents = cursor.getLong(cursor.getColumnIndex("bme_total_in_cents"));
        String oType = cursor.getString(cursor.getColumnIndex("bme_type"));

        return new BulletExpense(oId, oForeignBulletId, oTotalInCents, oType, new Date(oTimestamp));
    }

    /**
     * Uses the same bme_bullet_id alias that createFromCursor reads, so the Bullet looked up and
     * the expense's bullet id match.
     */
    private long getBulletIdFromCursor(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("bme_bullet_id"));
    }

}
