/*
 * Exercises PokerSessionService on a Robolectric database: creating cash games and tournaments,
 * reading them back, updating, pausing, finishing, resuming and deleting, plus its effect on the
 * LicenseRegistry session counter. The cash helper gives every session the same odd blinds, so
 * rounding and signs are checked in passing. The execute and count helpers run raw SQL through
 * DatabaseCommandExecutor, to plant rows the service would not write or to count rows it does not
 * expose.
 */
package com.calnenia.preflopplus.bankroll.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnenia.preflopplus.bankroll.BankrollService;
import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PokerSessionServiceTest {

    private Context context;
    private PokerSessionService service;
    private long bankrollId;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        service = new PokerSessionService(context);
        bankrollId = new BankrollService(context).fetch().getId();
    }

    /**
     * Starts the session an hour ago with blinds -0.5 and 1.009. The service drops the sign and
     * the fraction of a cent, so these become 50 and 100 cents, not 101.
     */
    private PokerSession cash(String location, String buyIn) {
        return service.createCashGame(bankrollId, new Date(System.currentTimeMillis() - TimeUtil.ONE_HOUR), location,
                new BigDecimal(buyIn), GameType.NLH, TablesizeType.values()[0], new BigDecimal("-0.5"), new BigDecimal("1.009"));
    }

    @Test
    public void aCashGameStoresBlindsAndBuyInAsPositiveWholeCents() {
        PokerSession session = cash("Crown", "-200");

        assertEquals(50, session.getCashFields().getSmallBlindInCents().longValue());
        assertEquals(100, session.getCashFields().getBigBlindInCents().longValue());
        // The first bullet holds the buy-in in cents with the sign dropped: -200 becomes 20000.
        assertEquals(20000, session.getFirstBullet().getBuyInInCents().longValue());
        assertTrue(session.isInProgress());
        // A cash session carries cash fields and no tournament fields.
        assertNull(session.getTournamentFields());
    }

    @Test
    public void aTournamentKeepsItsSpeedAndKnownTags() {
        PokerSession session = service.createTournamentGame(bankrollId, new Date(), "Online", new BigDecimal("55"), GameType.NLH,
                TablesizeType.values()[0], TournamentSpeed.TURBO, Arrays.asList(TournamentTag.BOUNTY, TournamentTag.SHOTCLOCK));
        assertEquals(TournamentSpeed.TURBO, session.getTournamentFields().getSpeed());
        assertEquals(Arrays.asList(TournamentTag.BOUNTY, TournamentTag.SHOTCLOCK), session.getTournamentFields().getTags());

        // Writes an unknown tag name straight into the comma-separated tags column, which the
        // service API cannot do.
        execute("update session set tournament_tags = 'BOUNTY,NO_SUCH_TAG' where id = ?", session.getId());
        // Reading back keeps the known tag and drops the unknown one instead of failing.
        assertEquals(Collections.singletonList(TournamentTag.BOUNTY), service.get(session.getId()).getTournamentFields().getTags());

        // Nulls and an empty tag list on update leave the tournament fields with no speed and no
        // tags, while the location changes.
        service.update(session.getId(), "Home", GameType.NLH, TablesizeType.values()[0], null, null, null,
                Collections.<TournamentTag>emptyList(), new Date(1000));
        PokerSession updated = service.get(session.getId());
        assertEquals("Home", updated.getLocation());
        assertNull(updated.getTournamentFields().getSpeed());
        assertTrue(updated.getTournamentFields().getTags().isEmpty());
    }

    @Test
    public void finishingClosesTheOpenBreakAndResumingReopensTheSession() {
        PokerSession session = cash("Crown", "100");
        // pause takes a bullet id, not the session id, and opens a break on that bullet.
        service.pause(session.getCurrentBullet().getId());
        assertTrue(service.get(session.getId()).isOnBreak());

        Date end = new Date();
        // markCompleted closes the open break and keeps the winnings in whole cents: 150.255 gives
        // 15025.
        PokerSession finished = service.markCompleted(session.getId(), new BigDecimal("150.255"), 2, end);

        assertFalse(finished.isOnBreak());
        assertEquals(end, finished.getEndTime());
        assertEquals(15025, finished.getSessionFinished().getWinningInCents().longValue());
        assertEquals(2, finished.getSessionFinished().getPosition().intValue());
        // The total is winnings minus buy-ins: 15025 - 10000 = 5025.
        assertEquals(5025, finished.getTotalInCents());

        // Resuming removes the finished record, so the total falls back to the buy-in alone,
        // -10000.
        service.resume(session.getId());
        PokerSession resumed = service.get(session.getId());
        assertTrue(resumed.isInProgress());
        assertNull(resumed.getSessionFinished());
        assertEquals(-10000, resumed.getTotalInCents());
    }

    @Test
    public void deleteTakesTheBulletsAndTheirActionsWithTheSession() {
        PokerSession kept = cash("Crown", "100");
        PokerSession deleted = cash("Star", "100");
        BulletService bullets = new BulletService(context);
        long bulletId = deleted.getCurrentBullet().getId();
        bullets.createAddOn(bulletId, new BigDecimal("5"), null);
        bullets.createBreak(bulletId, new Date(), null);
        bullets.createCashout(bulletId, new BigDecimal("50"), new Date());
        bullets.createMiscExpense(bulletId, new BigDecimal("2"), new Date(), "Tip");
        // Adds a second bullet to the session about to be deleted, so the delete has to remove
        // more than one.
        bullets.createBuyIn(deleted.getId(), new BigDecimal("100"));

        service.delete(deleted.getId());

        assertEquals(1, service.getCount());
        // The kept session is the only one the bankroll still lists.
        assertEquals(kept.getId(), new BankrollService(context).fetch().getPokerSessions().get(0).getId());
        assertTrue(bullets.getAllBulletsForSession(deleted.getId()).isEmpty());
        // Known locations come from the stored sessions, so "Star" goes away with its only
        // session.
        assertEquals(1, service.getKnownLocations().size());
        assertEquals("Crown", service.getKnownLocations().get(0).getLocation());
        // The kept session has no actions, so any row left in these four tables would belong to
        // the deleted one.
        assertEquals(0, count("select count(1) from bullet_break") + count("select count(1) from bullet_add_on")
                + count("select count(1) from bullet_cashout") + count("select count(1) from bullet_misc_expenses"));
    }

    @Test
    public void everyNewSessionCountsTowardsTheTrialLimit() {
        // The registry is created before the sessions and is never told of them, so it reads a
        // count the service stores.
        LicenseRegistry licenseRegistry = new LicenseRegistry(context);
        for (int i = 0; i < 10; i++) {
            cash("Crown", "1");
        }
        assertEquals(10, licenseRegistry.getPokerSessionsCreated());
        assertTrue("ten sessions are free", licenseRegistry.isPokerSessionUnlocked());

        // An eleventh session within a week of the last one locks new sessions.
        cash("Crown", "1");
        assertFalse("the eleventh within a week is not", licenseRegistry.isPokerSessionUnlocked());

        // Moving the last creation time back a week and an hour unlocks one more.
        licenseRegistry.setTimeOfLastPokerSessionCreated(System.currentTimeMillis() - TimeUtil.ONE_WEEK - TimeUtil.ONE_HOUR);
        assertTrue("a week after the last one, one more is", licenseRegistry.isPokerSessionUnlocked());
    }

    /**
     * Runs one SQL statement with bound arguments inside a DatabaseCommand; a Void command returns
     * null.
     */
    private void execute(final String sql, final Object... args) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                getDatabase().execSQL(sql, args);
                return null;
            }
        });
    }

    /**
     * Returns the first column of the first row, so the query must yield at least one row, as a
     * count query does.
     */
    private int count(final String sql) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {
                android.database.Cursor cursor = rawQuery(sql, new String[0]);
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        });
    }
}
