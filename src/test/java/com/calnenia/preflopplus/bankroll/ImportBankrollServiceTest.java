package com.calnenia.preflopplus.bankroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;
import com.calnenia.preflopplus.bankroll.session.Bullet;
import com.calnenia.preflopplus.bankroll.session.BulletService;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.server.PreflopPlusServerBroker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImportBankrollServiceTest {

    private Context context;
    private long bankrollId;
    private ImportBankrollService importService;

    @Before
    public void setUp() {
        AppStarter.ensureStandInServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        bankrollId = new BankrollService(context).fetch().getId();
        importService = new ImportBankrollService(context);
    }

    @Test
    public void replaceBringsBackTheExportedSessionWithEveryBulletAction() {
        // A deposit of 300, that is +30000 cents, dated before the session.
        new BankrollAdjustmentService(context).create(bankrollId, new BigDecimal("300"), "Deposit", new Date(1000));
        PokerSessionService sessions = new PokerSessionService(context);
        PokerSession session = sessions.createTournamentGame(bankrollId, new Date(2000), "Casino Wien", new BigDecimal("55"),
                GameType.NLH, TablesizeType.NINE, TournamentSpeed.TURBO, Arrays.asList(TournamentTag.BOUNTY, TournamentTag.DEEPSTACK));
        // Creating the tournament also creates its first bullet, which carries the 55 buy-in.
        Long bulletId = session.getFirstBullet().getId();
        BulletService bullets = new BulletService(context);
        // Four actions are added to the bullet: an add-on, a break, a misc expense and a cashout.
        // The restored bullet must carry all four.
        bullets.createAddOn(bulletId, new BigDecimal("20"), "late add-on");
        bullets.createBreak(bulletId, new Date(3000), new Date(4000));
        bullets.createMiscExpense(bulletId, new BigDecimal("4.50"), new Date(5000), "Tip");
        bullets.createCashout(bulletId, new BigDecimal("180"), new Date(6000));
        // Completes the session with a cashout of 0, finishing position 3, at 7000 ms.
        sessions.markCompleted(session.getId(), new BigDecimal("0"), 3, new Date(7000));
        // Keeps the bankroll as exported, to compare its total after the import.
        Bankroll exported = new BankrollService(context).fetch();
        String guid = exportGuid();
        // This -999 adjustment exists only locally, after the export. A replace must drop it.
        new BankrollAdjustmentService(context).create(bankrollId, new BigDecimal("-999"), "not in the export", new Date(8000));

        // false replaces the bankroll. The count of 2 is the deposit plus the session.
        assertEquals(2, importService.importForGuid(guid, false));

        Bankroll imported = new BankrollService(context).fetch();
        // The total matches the export, which shows the -999 adjustment is gone.
        assertEquals(exported.getTotalInCents(), imported.getTotalInCents());
        assertEquals(2, imported.getEventsInChronologicalOrder().size());
        PokerSession restored = imported.getPokerSessions().get(0);
        assertEquals("Casino Wien", restored.getLocation());
        assertEquals(Arrays.asList(TournamentTag.BOUNTY, TournamentTag.DEEPSTACK), restored.getTournamentFields().getTags());
        assertEquals(TournamentSpeed.TURBO, restored.getTournamentFields().getSpeed());
        assertEquals(Integer.valueOf(3), restored.getSessionFinished().getPosition());
        Bullet bullet = restored.getFirstBullet();
        // The 55 buy-in comes back as 5500 cents.
        assertEquals(Long.valueOf(5500), bullet.getBuyInInCents());
        assertEquals(4, bullet.getActions().size());
    }

    @Test
    public void mergeAddsTheImportToTheBankrollAlreadyThere() {
        new BankrollAdjustmentService(context).create(bankrollId, new BigDecimal("75"), "", new Date(1000));
        String guid = exportGuid();

        // true merges into the current bankroll. Only the one exported adjustment is imported.
        assertEquals(1, importService.importForGuid(guid, true));

        Bankroll merged = new BankrollService(context).fetch();
        assertEquals(bankrollId, (long) merged.getId());
        // The same id is kept, and 7500 existing plus 7500 imported gives 15000 cents.
        assertEquals(15000, merged.getTotalInCents());
    }

    @Test
    public void blankOrUnknownIdImportsNothingAndKeepsTheBankroll() {
        new BankrollAdjustmentService(context).create(bankrollId, new BigDecimal("75"), "", new Date(1000));

        // A whitespace-only guid and an unknown guid both return 0.
        assertEquals(0, importService.importForGuid("  ", false));
        assertEquals(0, importService.importForGuid("no-such-backup", false));

        // The existing 7500 cents are untouched.
        assertEquals(7500, new BankrollService(context).fetch().getTotalInCents());
    }

    @Test
    public void skipsEntriesOutsideTheImportFolderAndSessionsWithoutTheirBullet() throws IOException {
        // A hand-built zip, so names and rows can be set that no export would write.
        File zip = File.createTempFile("crafted", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "bankroll.csv", "Created On, Currency\r\n1000,AUD\r\n");
            // A relative name with "../" that would resolve outside the import folder.
            put(out, "../../escaped.csv", "Event Date, Total (In Cents)\r\n1000,100\r\n");
            put(out, "adjustment_0.csv", "Event Date, Total (In Cents), Note (optional)\r\n1000,2500\r\n");
            // session_0 has no matching bullet file, so it must be skipped.
            put(out, "session_0.csv", "header\r\n2000,3000,Lost bullet,CASH,NLH,SIX,,,,,50,100\r\n");
            put(out, "session_1.csv", "header\r\n4000,5000,Home game,CASH,NLH,SIX,1000,,,,50,100\r\n");
            // This bullet file gives session_1 its bullet: a 10000-cent buy-in and a 12000-cent
            // cashout.
            put(out, "session_1_bullet_0.csv", "header\r\n4000,NEW BULLET,10000,,,\r\n4500,CASHOUT,12000,,,\r\n");
        }
        // Uploads the zip straight to the server to get a guid for it.
        String guid = new PreflopPlusServerBroker(context).backupBankrollSpot(zip);

        // 2 counts adjustment_0 and session_1. The escaped entry and the bulletless session add
        // nothing.
        assertEquals(2, importService.importForGuid(guid, false));

        Bankroll imported = new BankrollService(context).fetch();
        // The currency comes from the bankroll.csv row.
        assertEquals(Currency.AUD, imported.getCurrency());
        assertEquals("Home game", imported.getPokerSessions().get(0).getLocation());
        assertEquals(1, imported.getPokerSessions().size());
        // No escaped.csv may exist in the bankroll/import folder of the external cache.
        assertFalse(new File(context.getExternalCacheDir(), "bankroll/import/escaped.csv").exists());
    }

    /**
     * Exports everything and returns the first guid from the export's map.
     */
    private String exportGuid() {
        return new ExportBankrollService(context).exportAll().getBankrollToSyncGuid().values().iterator().next();
    }

    /**
     * Writes one entry with the text as UTF-8 bytes.
     */
    private static void put(ZipOutputStream out, String name, String text) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }
}
