/*
 * Loads the buy-ins ("bullets") of poker sessions from SQLite, attaches their add-ons, breaks,
 * cashouts and expenses, and writes bullet changes. Reads take two paths. The bankroll-wide read
 * runs one join query and hands the bullet-id map and the running command to the four helper
 * services inside that same command, then regroups the bullets by session. The per-session read
 * queries the bullets first, then asks each helper for a bullet-id map and merges the children
 * itself. Writes store buy-ins as absolute cents, and deleting a bullet first moves its child rows
 * onto a neighbouring bullet of the same session.
 */
package com.calnenia.preflopplus.bankroll.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.bankroll.BankrollEventType;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.PreflopConverter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulletService {

    private final Context context;
    /**
     * The four helper services are built once from the same context and own all child-row reads
     * and writes; the public methods further down simply forward to them.
     */
    private final BulletAddOnService bulletAddOnService;
    private final BulletBreakService bulletBreakService;
    private final BulletCashoutService bulletCashoutService;
    private final BulletExpensesService bulletExpensesService;

    public BulletService(final Context context) {
        this.context = context;
        this.bulletAddOnService = new BulletAddOnService(context);
        this.bulletBreakService = new BulletBreakService(context);
        this.bulletCashoutService = new BulletCashoutService(context);
        this.bulletExpensesService = new BulletExpensesService(context);
    }

    /**
     * Returns session id mapped to that session's bullets for one bankroll. Sessions without
     * bullets never appear, since the query is an inner join. The order inside each list follows
     * HashMap iteration, not id or creation time.
     */
    public Map<Long,List<Bullet>> getAllBulletsBySessionIdForBankroll(final long bankrollId) {

        final Map<Long, Bullet> bulletsById = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Map<Long, Bullet>>() {
            @Override
            public Map<Long, Bullet> execute() {

                final Map<Long, Bullet> allBullets = new HashMap<>();

                // Bullets are reached only through bankroll_event rows of the SESSION type, so a
                // session with no such event in this bankroll yields nothing. The bul_ aliases are
                // the names createFromCursor reads.
                String bulletsQuery = "SELECT bul.id as bul_id,bul.buy_in_in_cents as bul_buy_in_in_cents,bul.session_id as bul_session_id,bul.created_on as bul_created_on FROM bankroll as b, bankroll_event as be, session as s, bullet as bul WHERE b.id = be.bankroll_id AND be.type = ? AND be.foreign_type_id = s.id AND bul.session_id = s.id AND b.id = ?";

                Cursor cursor = this.rawQuery(bulletsQuery, new String[]{BankrollEventType.SESSION.name(), String.valueOf(bankrollId)});

                // On an empty result moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs and an empty map comes back.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    final Bullet bullet = createFromCursor(cursor);
                    // Keying by bullet id means a bullet matched through more than one event row
                    // is kept only once.
                    allBullets.put(bullet.getId(), bullet);
                    cursor.moveToNext();
                }

                // Next we need to get all the stuff that can be added to a bullet, so that we can put it on there.

                bulletAddOnService.fetchAndPopulateAllAddOnsToAllBullets(this, allBullets, bankrollId);
                // Like the add-on call above it, each helper gets this command and the id-keyed
                // map, so all child lookups share the command that ran the bullet query.
                bulletBreakService.fetchAndPopulateAllBreaksToAllBullets(this, allBullets, bankrollId);
                bulletCashoutService.fetchAndPopulateAllCashoutsToAllBullets(this, allBullets, bankrollId);
                bulletExpensesService.fetchAndPopulateAllExpensesToAllBullets(this, allBullets, bankrollId);

                return allBullets;
            }
        });

        // Now we have the bulletsById map, but we want the output to be sessionsIds which will have a list of Bullets

        Map<Long,List<Bullet>> bulletsBySessionId = new HashMap<Long,List<Bullet>>();

        // Example: bullets 5 and 7 in session 2 and bullet 9 in session 3 give {2: [5, 7] in map
        // order, 3: [9]}.
        for (Map.Entry<Long,Bullet> mapEntry : bulletsById.entrySet()) {
            Bullet bullet = mapEntry.getValue();
            Long sessionId = bullet.getSessionId();
            List<Bullet> bulletsForSessionId = bulletsBySessionId.get(sessionId);
            // Only the first bullet of a session creates a list. Later passes get the same list
            // back, so the put just stores it again.
            if (bulletsForSessionId == null) {
                bulletsForSessionId = new ArrayList<>();
            }
            bulletsForSessionId.add(bullet);
            bulletsBySessionId.put(sessionId, bulletsForSessionId);
        }

        return bulletsBySessionId;
    }

    /**
     * Per-session read. Bullets come back in ascending id order, and the children are fetched
     * after the command by four separate helper calls keyed by bullet id.
     */
    public List<Bullet> getAllBulletsForSession(final long sessionId) {
        List<Bullet> bullets =  new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<Bullet>>() {
            @Override
            public List<Bullet> execute() {

                String query = "SELECT bul.id as bul_id,bul.buy_in_in_cents as bul_buy_in_in_cents,bul.session_id as bul_session_id,bul.created_on as bul_created_on FROM bullet bul WHERE bul.session_id = ? ORDER BY bul_id ASC";
                Cursor cursor = this.rawQuery(query, new String[]{String.valueOf(sessionId)});

                cursor.moveToFirst();
                List<Bullet> bullets = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    Bullet bullet = createFromCursor(cursor);
                    bullets.add(bullet);
                    cursor.moveToNext();
                }

                return bullets;
            }
        });

        // Each map goes from bullet id to its children for this session. A missing key means the
        // bullet has none of that kind.
        Map<Long,List<BulletAddOn>> addOnMap = bulletAddOnService.getAllAddOnsToBulletIdForSession(sessionId);
        Map<Long,List<BulletBreak>> breakMap = bulletBreakService.getAllBreaksToBulletIdForSession(sessionId);
        Map<Long,List<BulletCashout>> cashoutMap = bulletCashoutService.getAllCashoutToBulletIdForSession(sessionId);
        Map<Long,List<BulletExpense>> miscExpenseMap = bulletExpensesService.getAllMiscExpenseToBulletIdForSession(sessionId);

        for (Bullet bullet : bullets) {
            Long bulletId = bullet.getId();

            List<BulletAddOn> addOns = addOnMap.get(bulletId);
            // An empty list stands in for a missing key, so each add call always receives a
            // non-null list. The same applies to breaks, cashouts and expenses below.
            if (addOns == null) {
                addOns = new ArrayList<>();
            }
            bullet.addAddOns(addOns);

            List<BulletBreak> breaks = breakMap.get(bulletId);
            if (breaks == null) {
                breaks = new ArrayList<>();
            }
            bullet.addBreaks(breaks);

            List<BulletCashout> cashouts = cashoutMap.get(bulletId);
            if (cashouts == null) {
                cashouts = new ArrayList<>();
            }
            bullet.addCashouts(cashouts);

            List<BulletExpense> expenses = miscExpenseMap.get(bulletId);
            if (expenses == null) {
                expenses = new ArrayList<>();
            }
            bullet.addExpenses(expenses);

        }

        return bullets;
    }

    /**
     * Both bullet queries alias their columns with the bul_ prefix, and created_on is read as
     * epoch milliseconds.
     */
    private Bullet createFromCursor(Cursor cursor) {
        long bulletId = getBulletIdFromCursor(cursor);
        long buyInInCents = cursor.getLong(cursor.getColumnIndex("bul_buy_in_in_cents"));
        long sessionId = cursor.getLong(cursor.getColumnIndex("bul_session_id"));
        long bulletCreatedOnMillis = cursor.getLong(cursor.getColumnIndex("bul_created_on"));
        Date bulletCreatedOn = new Date(bulletCreatedOnMillis);
        return new Bullet(bulletId, sessionId, buyInInCents, bulletCreatedOn);
    }

    /**
     * Reads the bullet's own id from the bul_id alias.
     */
    private long getBulletIdFromCursor(Cursor cursor) {
        final long sessionId;
        sessionId = cursor.getLong(cursor.getColumnIndex("bul_id"));
        return sessionId;
    }

    /**
     * The new amount is converted to cents, then stored as the absolute long value. For example,
     * -1250 cents is saved as 1250, and any fraction of a cent is dropped by longValue.
     */
    public void update(final Long bulletId, final BigDecimal updatedBuyInValue) {

        final BigDecimal updatedBuyInValueInCents = PreflopConverter.convertDollarsToCents(updatedBuyInValue);

        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {

                getDatabase().execSQL("update bullet set buy_in_in_cents = ? where id = ?", new Object[]{Math.abs(updatedBuyInValueInCents.longValue()), bulletId});

                return null;
            }
        });
    }


    /**
     * Inserts a bullet stamped with the current time. The row id that insert returns, which is -1
     * when SQLite fails, is only logged.
     */
    public void createBuyIn(final Long sessionId, final BigDecimal buyInValue) {
        Long bulletId = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Long>() {
            @Override
            public Long execute() {
                ContentValues bulletValues = new ContentValues();
                bulletValues.put("buy_in_in_cents", normalizeCashBlindValue(PreflopConverter.convertDollarsToCents(buyInValue)));
                bulletValues.put("session_id", sessionId);
                bulletValues.put("created_on", System.currentTimeMillis());

                return this.getDatabase().insert("bullet", null, bulletValues);
            }
        });
        PreFlopPlusLogger.i("Created new buy in with bulletId : [" + bulletId + "] and value $[" + buyInValue + "]");
    }

    /**
     * Drops any fraction and the sign. For example, 1250.7 becomes 1250 and -300 becomes 300.
     */
    private long normalizeCashBlindValue(BigDecimal bigDecimal) {
        return Math.abs(bigDecimal.longValue());
    }

    /**
     * This method and the ones below it up to deleteAddOn pass their arguments straight to the
     * matching helper service.
     */
    public BulletCashout createCashout(Long bulletId, BigDecimal bigDecimal, Date date) {
        return bulletCashoutService.createCashout(bulletId, bigDecimal, date);
    }

    public void updateCashout(Long bulletCashoutId, BigDecimal newValue, Date newDate) {
        bulletCashoutService.updateCashout(bulletCashoutId, newValue, newDate);
    }

    public void deleteCashout(Long bulletCashoutId) {
        bulletCashoutService.deleteCashout(bulletCashoutId);
    }

    public void createMiscExpense(Long bulletId, BigDecimal bigDecimal, Date date, String notes) {
        bulletExpensesService.createExpense(bulletId, bigDecimal, date, notes);
    }

    public void updateExpense(Long bulletExpenseId, BigDecimal newAmount, Date newDate, String newNotes) {
        bulletExpensesService.updateExpense(bulletExpenseId, newAmount, newDate, newNotes);
    }

    public void deleteExpense(Long bulletExpenseId) {
        bulletExpensesService.deleteExpense(bulletExpenseId);
    }

    public BulletBreak createBreak(Long bulletId, Date startTime, Date endTime) {
        return bulletBreakService.createBreak(bulletId, startTime, endTime);
    }

    public void updateBreak(Long bulletBreakId, Date newStartTime, Date newEndTime) {
        bulletBreakService.updateBreak(bulletBreakId, newStartTime, newEndTime);
    }

    public void deleteBreak(Long bulletBreakId) {
        bulletBreakService.deleteBreak(bulletBreakId);
    }

    public void completeAllBreaksFor(Long bulletID, Date date) {
        bulletBreakService.completeBreak(bulletID, date);
    }

    public BulletAddOn createAddOn(Long bulletId, BigDecimal bigDecimal, String notes) {
        return bulletAddOnService.createAddOn(bulletId, bigDecimal, notes);
    }

    public void updateAddOn(Long bulletAddOnId, BigDecimal newAmount, String newNotes) {
        bulletAddOnService.updateAddOn(bulletAddOnId, newAmount, newNotes);
    }

    public void deleteAddOn(Long bulletAddOnId) {
        bulletAddOnService.deleteAddOn(bulletAddOnId);
    }

    /**
     * Deletes a bullet after moving its add-ons, breaks, cashouts and expenses to the bullet just
     * before it in id order, or to the next one when it is the first. Example with ids [4, 6, 9]:
     * deleting 6 gives backup index 0 and list [4, 9], so 4. Deleting 4 gives list [6, 9], so 6.
     * Deleting 9 gives index 1 in [4, 6], so 6.
     */
    public void delete(final Long bulletId, final Long sessionId) {

        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {

                String query = "SELECT bul.id as bul_id FROM bullet bul WHERE bul.session_id = ? ORDER BY bul_id ASC";
                Cursor cursor = this.rawQuery(query, new String[]{String.valueOf(sessionId)});

                cursor.moveToFirst();
                List<Long> bulletIds = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    long bulletId = cursor.getLong(0);
                    bulletIds.add(bulletId);
                    cursor.moveToNext();
                }

                // If the id is not among this session's bullets, indexOf gives -1 and the backup
                // index is clamped to 0.
                int bulletIdToRemoveIndex = bulletIds.indexOf(bulletId);
                int backUpBulletIdIndex = bulletIdToRemoveIndex - 1;
                if (backUpBulletIdIndex < 0) {
                    backUpBulletIdIndex = 0;
                }

                PreFlopPlusLogger.i("Index of bullet id to remove [" + bulletIdToRemoveIndex + "] and to reassign to is [" + backUpBulletIdIndex + "]");

                // bulletId is a Long, so this calls remove(Object) and drops the value itself, not
                // the element at that index.
                bulletIds.remove(bulletId);

                // When the session has only this bullet, nothing is moved or deleted and just a
                // warning is logged.
                if (bulletIds.isEmpty()) {
                    PreFlopPlusLogger.w("Could not find a backup bullet ID to re-assign bullet actions to. Ignoring. But this is bad cos it means somehow the last bullet for this session was deleted.");
                } else {
                    Long backUpBulletId = bulletIds.get(backUpBulletIdIndex);
                    PreFlopPlusLogger.i("Re-assigning all actions from bullet ["+String.valueOf(bulletId)+"] to ["+backUpBulletId+"]");

                    // All four child tables are repointed before the bullet row is removed, so no
                    // child row is left referring to a deleted id.
                    getDatabase().execSQL("update bullet_add_on set bullet_id = ? where bullet_id = ?", new Object[]{backUpBulletId, bulletId});
                    getDatabase().execSQL("update bullet_break set bullet_id = ? where bullet_id = ?", new Object[]{backUpBulletId, bulletId});
                    getDatabase().execSQL("update bullet_cashout set bullet_id = ? where bullet_id = ?", new Object[]{backUpBulletId, bulletId});
                    getDatabase().execSQL("update bullet_misc_expenses set bullet_id = ? where bullet_id = ?", new Object[]{backUpBulletId, bulletId});

                    getDatabase().execSQL("delete from bullet where id = ?", new Object[]{bulletId});
                }

                return null;
            }
        });
    }
}
