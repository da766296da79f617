/*
 * Stores and loads bullet add-ons in the bullet_add_on table through DatabaseCommand instances.
 * The create, update and delete methods each run their own command via a new
 * DatabaseCommandExecutor. The fetch-and-populate method runs its query on a command supplied by
 * the caller and attaches each row to a bullet that the caller has already loaded. Amounts are
 * kept unsigned: every write passes the converted cents through normalizeCashBlindValue.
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

class BulletAddOnService {

    private final Context context;

    BulletAddOnService(Context context) {
        this.context = context;
    }

    /**
     * Creation time is taken here and stored as epoch milliseconds. The returned object gets the
     * row id from insert and the same normalized amount and time that were written, so it matches
     * the stored row without rereading it.
     */
    BulletAddOn createAddOn(final Long bulletId, final BigDecimal addOnValue, final String note) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<BulletAddOn>() {
            @Override
            public BulletAddOn execute() {
                ContentValues values = new ContentValues();
                Date createdOn = new Date();
                values.put("created_on", createdOn.getTime());
                long amountInCents = normalizeCashBlindValue(PreflopConverter.convertDollarsToCents(addOnValue));
                values.put("amount_in_cents", amountInCents);
                values.put("bullet_id", bulletId);
                values.put("note", note);
                long id = getDatabase().insert("bullet_add_on", null, values);
                return new BulletAddOn(id, bulletId, createdOn, amountInCents, note);
            }
        });
    }

    /**
     * Changes only the amount and the note; created_on and bullet_id keep their stored values. The
     * amount is normalized the same way as on create.
     */
    void updateAddOn(final Long addOnId, final BigDecimal addOnValue, final String note) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                long amountInCents = normalizeCashBlindValue(PreflopConverter.convertDollarsToCents(addOnValue));
                getDatabase().execSQL("update bullet_add_on set amount_in_cents = ?, note = ? where id = ?", new Object[]{amountInCents, note, addOnId});
                return null;
            }
        });
    }

    void deleteAddOn(final Long addOnId) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                getDatabase().execSQL("delete from bullet_add_on where id = ?", new Object[]{addOnId});
                return null;
            }
        });
    }

    /**
     * Joins the session to its bullets and their add-ons for one session id, then groups the rows
     * by bullet id. Bullets with no add-ons get no key in the result.
     */
    Map<Long, List<BulletAddOn>> getAllAddOnsToBulletIdForSession(final long sessionId) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Map<Long, List<BulletAddOn>>>() {
            @Override
            public Map<Long, List<BulletAddOn>> execute() {
                Cursor cursor = rawQuery("SELECT "
                                + " bao.id as bao_id"
                                + ",bao.created_on as bao_created_on"
                                + ",bao.amount_in_cents as bao_amount_in_cents"
                                + ",bao.bullet_id as bao_bullet_id"
                                + ",bao.note as bao_note"
                                + " FROM session as s, bullet as bullet, bullet_add_on bao"
                                + " WHERE "
                                + " s.id = ?"
                                + " AND bullet.session_id = s.id"
                                + " AND bao.bullet_id = bullet.id ",
                        new String[]{String.valueOf(sessionId)});
                return createAddOnsFromCursor(cursor);
            }
        });
    }

    /**
     * Uses the caller's command instead of its own executor, so the query runs within that
     * command's database work. The join follows the bankroll's SESSION events to their sessions,
     * bullets and add-ons.
     */
    void fetchAndPopulateAllAddOnsToAllBullets(DatabaseCommand command,
                                               Map<Long, Bullet> bullets,
                                               long bankrollId) {
        Cursor cursor = command.rawQuery("SELECT "
                        + " bul.id as bul_id"
                        + ", bul.buy_in_in_cents as bul_buy_in_in_cents"
                        + ", bul.session_id as bul_session_id"
                        + ", bao.id as bao_id"
                        + ", bao.created_on as bao_created_on"
                        + ", bao.amount_in_cents as bao_amount_in_cents"
                        + ", bao.bullet_id as bao_bullet_id"
                        + ", bao.note as bao_note"
                        + " FROM bankroll as b, bankroll_event as be, session as s, bullet as bul, bullet_add_on bao"
                        + " WHERE b.id = be.bankroll_id"
                        + " AND be.type = ?"
                        + " AND be.foreign_type_id = s.id"
                        + " AND bul.session_id = s.id"
                        + " AND bao.bullet_id = bul.id"
                        + " AND b.id = ?"
                ,
                new String[]{BankrollEventType.SESSION.name(), String.valueOf(bankrollId)});
        // On an empty result, isAfterLast is already true after moveToFirst, so the loop is
        // skipped.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BulletAddOn bulletAddOn = createBulletAddOnFromCursor(cursor);
            // Relies on the map already holding every bullet of this bankroll's sessions, keyed by
            // id, since each row is attached to whatever bullet the map returns for bul_id.
            Bullet bullet = bullets.get(getBulletIdFromCursor(cursor));
            bullet.addAddOn(bulletAddOn);
            cursor.moveToNext();
        }
    }

    private Map<Long, List<BulletAddOn>> createAddOnsFromCursor(Cursor cursor) {
        cursor.moveToFirst();
        Map<Long, List<BulletAddOn>> bulletAddOnsMappedById = new HashMap<Long, List<BulletAddOn>>();
        while (!cursor.isAfterLast()) {
            BulletAddOn bulletAddOn = createBulletAddOnFromCursor(cursor);
            // A bullet's first add-on creates its list; later add-ons append to it, and put stores
            // the same list again.
            List<BulletAddOn> bulletAddOns = bulletAddOnsMappedById.get(bulletAddOn.getBulletId());
            if (bulletAddOns == null) {
                bulletAddOns = new ArrayList<BulletAddOn>();
            }
            bulletAddOns.add(bulletAddOn);
            bulletAddOnsMappedById.put(bulletAddOn.getBulletId(), bulletAddOns);
            cursor.moveToNext();
        }
        return bulletAddOnsMappedById;
    }

    /**
     * Reads columns by their bao_ aliases, so every query that feeds this method must select those
     * exact alias names.
     */
    private BulletAddOn createBulletAddOnFromCursor(Cursor cursor) {
        Long id = cursor.getLong(cursor.getColumnIndex("bao_id"));
        final long createdOn = cursor.getLong(cursor.getColumnIndex("bao_created_on"));
        final long amountInCents = cursor.getLong(cursor.getColumnIndex("bao_amount_in_cents"));
        final long bulletId = cursor.getLong(cursor.getColumnIndex("bao_bullet_id"));
        String note = cursor.getString(cursor.getColumnIndex("bao_note"));
        return new BulletAddOn(id, bulletId, new Date(createdOn), amountInCents, note);
    }

    private long getBulletIdFromCursor(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("bul_id"));
    }

    /**
     * longValue drops any fraction and abs removes the sign, so whatever the converter returns,
     * -1250.7 is stored as 1250.
     */
    private long normalizeCashBlindValue(BigDecimal cashFieldValue) {
        return Math.abs(cashFieldValue.longValue());
    }

}
