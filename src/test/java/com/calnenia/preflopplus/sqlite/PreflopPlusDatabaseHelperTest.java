/*
 * Covers the SQLite layer. It builds the schema from nothing through DatabaseInitializer, upgrades
 * a version 13 database through the helper, and reads and writes through the bankroll, adjustment,
 * session, bullet and stack size services. The service tests work on the bankroll that
 * BankrollService.fetch returns and never create one. schemaOf reads table names and their create
 * statements from sqlite_master so that two schemas can be compared.
 */
package com.calnenia.preflopplus.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.bankroll.Bankroll;
import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;
import com.calnenia.preflopplus.bankroll.session.Bullet;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.ranges.RangeStacksizeService;
import com.calnenia.preflopplus.ranges.UpdatableRangeStacksize;
import com.calnenia.preflopplus.tally.TallyItem;
import com.calnenia.preflopplus.tally.TallyItemPosition;
import com.calnenia.preflopplus.tally.TallyItemPositionService;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreflopPlusDatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void buildsTheWholeSchemaFromNothing() {
        DatabaseInitializer.initialize(context);

        SQLiteDatabase db = PreflopPlusDatabaseHelper.getInstance(context).getReadableDatabase();
        // 36 is the version the helper leaves after building the schema.
        assertEquals(36, db.getVersion());
        Map<String, String> schema = schemaOf(db);
        // Only the presence of each table is checked here, not its columns.
        for (String table : Arrays.asList("bankroll", "bankroll_event", "adjustment", "session", "bullet", "bullet_cashout",
                "training_history", "range_spot", "range_stacksizes", "range_tablesizes", "tally_item_position_order", "ev_history")) {
            assertTrue("missing table " + table, schema.containsKey(table));
        }
        // one default bankroll, the seeded tally order and the built-in stack sizes (only 100bb enabled)
        assertEquals(1, new BankrollService(context).fetch().getId().longValue());
        List<TallyItemPosition> tallyItems = new TallyItemPositionService(context).getAllSorted();
        // The seeded tally order holds one row per TallyItem constant, and the sorted list starts
        // with the first constant.
        assertEquals(TallyItem.values().length, tallyItems.size());
        assertEquals(TallyItem.values()[0], tallyItems.get(0).getTallyItem());
        assertEquals(Arrays.asList(100), new RangeStacksizeService(context).getAllEnabledRangeStacksizes());
    }

    @Test
    public void upgradingAnOldDatabaseGivesTheSameSchemaAsCreatingIt() {
        // The test relies on the helper opening this file, so it finds version 13 and upgrades it
        // instead of creating a new database.
        File file = context.getDatabasePath("preflopplus.db");
        // openOrCreateDatabase does not create missing directories, so the databases folder is
        // made first.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Migrations 1 to 13 are applied in order by hand to build a database as version 13 left
        // it. Each onUpgrade receives the context as well as the database.
        for (MigrationTo migration : Arrays.<MigrationTo>asList(new Migration0001(), new Migration0002(), new Migration0003(),
                new Migration0004(), new Migration0005(), new Migration0006(), new Migration0007(), new Migration0008(),
                new Migration0009(), new Migration0010(), new Migration0011(), new Migration0012(), new Migration0013())) {
            migration.onUpgrade(old, context);
        }
        // Version 13 tells the helper which migrations remain. Closing releases the file to the
        // helper.
        old.setVersion(13);
        old.close();

        // Opening for writing upgrades the file from 13 to 36.
        SQLiteDatabase upgraded = PreflopPlusDatabaseHelper.getInstance(context).getWritableDatabase();
        assertEquals(36, upgraded.getVersion());
        Map<String, String> upgradedSchema = schemaOf(upgraded);
        upgraded.close();

        // SQLiteDatabase.create(null) gives an in-memory database, and calling onCreate on it
        // directly builds the current schema without touching the file.
        SQLiteDatabase created = SQLiteDatabase.create(null);
        PreflopPlusDatabaseHelper.getInstance(context).onCreate(created);
        // Only the key sets, the table names, are compared. The stored create statements are not.
        assertEquals(schemaOf(created).keySet(), upgradedSchema.keySet());
        created.close();
    }

    @Test
    public void bankrollAdjustmentsAreStoredAndSummed() {
        BankrollService bankrollService = new BankrollService(context);
        BankrollAdjustmentService adjustmentService = new BankrollAdjustmentService(context);
        // Every adjustment here goes to the bankroll that fetch returns.
        long bankrollId = bankrollService.fetch().getId();

        // as New/UpdateBankrollAdjustmentActivity: a removal is a negative amount
        adjustmentService.create(bankrollId, new BigDecimal("250.50"), "deposit", new Date());
        adjustmentService.create(bankrollId, new BigDecimal("-50"), "withdrawal", new Date());
        // The first listed adjustment is taken as the deposit, which relies on fetchAllForBankroll
        // listing them in creation order.
        long depositId = adjustmentService.fetchAllForBankroll(bankrollId).get(0).getId();
        adjustmentService.update(depositId, new BigDecimal("300"), "bigger deposit", new Date());

        // The update replaces 250.50 rather than adding to it: 300 - 50 = 250.00, which is 25000
        // cents.
        assertEquals(25000, bankrollService.fetch().getTotalInCents());
        assertEquals("bigger deposit", adjustmentService.get(depositId).getNote());

        adjustmentService.delete(depositId);
        // With the deposit deleted only the -50 withdrawal counts, giving -5000 cents.
        assertEquals(-5000, bankrollService.fetch().getTotalInCents());
    }

    @Test
    public void pokerSessionWithRebuyAndCashoutIsStoredAndFinished() {
        BankrollService bankrollService = new BankrollService(context);
        PokerSessionService sessionService = new PokerSessionService(context);
        BulletService bulletService = new BulletService(context);
        long bankrollId = bankrollService.fetch().getId();
        // The session starts one hour before now.
        Date start = new Date(System.currentTimeMillis() - 3_600_000L);

        // as NewPokerSessionActivity, RebuyPokerSessionActivity, NewPokerSession_Cashout_Activity
        // and FinishPokerSessionActivity
        PokerSession session = sessionService.createCashGame(bankrollId, start, "Casino Royale", new BigDecimal("200"),
                GameType.NLH, TablesizeType.NINE, new BigDecimal("1"), new BigDecimal("2"));
        // The cash game opened with a 200 buy-in as its first bullet, and this adds a 100 rebuy as
        // a second bullet.
        bulletService.createBuyIn(session.getId(), new BigDecimal("100"));
        // The current bullet is the rebuy, so the cashout attaches to it.
        Bullet rebuy = sessionService.get(session.getId()).getCurrentBullet();
        // The total asserted below, 15000 cents, equals 450 - 200 - 100, so this negative cashout
        // amount counts as 450 returned.
        bulletService.createCashout(rebuy.getId(), new BigDecimal("-450"), new Date());
        // Finishing with a zero amount and null leaves the total at the cashout result.
        sessionService.markCompleted(session.getId(), BigDecimal.ZERO, null, new Date());

        PokerSession stored = sessionService.get(session.getId());
        assertTrue(stored.isFinished());
        assertEquals(2, stored.getBullets().size());
        assertEquals(20000, stored.getFirstBullet().getBuyInInCents().longValue());
        // 150.00 is 450 back minus the 300 bought in across both bullets.
        assertEquals(15000, stored.getTotalInCents());

        Bankroll bankroll = bankrollService.fetch();
        assertEquals(1, bankroll.getPokerSessions().size());
        // The bankroll total equals the session total, because this is its only session and it has
        // no adjustments.
        assertEquals(15000, bankroll.getTotalInCents());
        // The location given at creation becomes the first known location.
        assertEquals("Casino Royale", sessionService.getKnownLocations().get(0).getLocation());

        sessionService.delete(session.getId());
        // Deleting the session takes its result out of the bankroll, which returns to 0.
        assertEquals(0, bankrollService.fetch().getTotalInCents());
    }

    @Test
    public void rangeStacksizesCanBeSwitchedButNotAllOff() {
        RangeStacksizeService service = new RangeStacksizeService(context);
        List<UpdatableRangeStacksize> all = service.getAllRangeStacksizes();
        UpdatableRangeStacksize fifteen = all.get(0);
        // The test treats the first entry as 15 and the last as 100, as the enabled lists asserted
        // in this class show.
        UpdatableRangeStacksize hundred = all.get(all.size() - 1);

        fifteen.setEnabled(true);
        // update returns true when the change is stored.
        assertTrue(service.update(fifteen));
        hundred.setEnabled(false);
        assertTrue(service.update(hundred));
        fifteen.setEnabled(false);
        // Turning off 15 while it is the only enabled size is refused: update returns false, and
        // 15 stays enabled.
        assertEquals(false, service.update(fifteen));
        assertEquals(Arrays.asList(15), service.getAllEnabledRangeStacksizes());
    }

    /**
     * Maps each table name to its create statement, sorted by name in a TreeMap. The name filter
     * leaves out SQLite's internal tables, and the cursor is read to the end and closed before
     * returning.
     */
    private static Map<String, String> schemaOf(SQLiteDatabase db) {
        Map<String, String> schema = new TreeMap<>();
        Cursor cursor = db.rawQuery("select name, sql from sqlite_master where type = ? and name not like ?", new String[]{"table", "sqlite_%"});
        while (cursor.moveToNext()) {
            schema.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return schema;
    }
}
