package com.calnenia.preflopplus.bankroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.calnenia.preflopplus.AppStarter;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;
import com.calnenia.preflopplus.bankroll.session.GameType;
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

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ExportBankrollServiceTest {

    private Context context;
    private long bankrollId;

    @Before
    public void setUp() {
        AppStarter.ensureStandInServer();
        context = RuntimeEnvironment.getApplication();
        bankrollId = new BankrollService(context).fetch().getId();
    }

    @Test
    public void writesOneCsvPerEventAndBulletWithoutBreakingTheColumns() throws IOException {
        // The export writes to external storage, so it must be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The note holds a comma and a newline, to check that they cannot split a row or a column.
        new BankrollAdjustmentService(context).create(bankrollId, new BigDecimal("120"), "Won, big\nnight", new Date(1000));
        new PokerSessionService(context).createTournamentGame(bankrollId, new Date(2000), "Casino, Wien",
                new BigDecimal("55"), GameType.NLH, TablesizeType.NINE, TournamentSpeed.TURBO,
                Arrays.asList(TournamentTag.BOUNTY, TournamentTag.DEEPSTACK));

        ExportedBankrollContent content = new ExportBankrollService(context).exportAll();

        Map<String, String> entries = read(content);
        // The TreeMap sorts the names, so the order is fixed. There is one CSV per adjustment,
        // session and bullet, each indexed from 0, plus bankroll.csv and a README.
        assertEquals("[README.txt, adjustment_0.csv, bankroll.csv, session_0.csv, session_0_bullet_0.csv]", entries.keySet().toString());
        // Rows are split on CRLF, and row 1 is the first after the header. 120 becomes 12000
        // cents. The comma and the newline each become a space, so "Won, big\nnight" turns into
        // "Won  big night".
        assertEquals("1000,12000,Won  big night", entries.get("adjustment_0.csv").split("\r\n")[1]);
        // The comma in "Casino, Wien" becomes a space, so it stays in one column. The tags are
        // joined with a ';' after each one, and the session row's second column is left empty.
        assertEquals("2000,,Casino  Wien,TOURNAMENT,NLH,NINE,,,TURBO,BOUNTY;DEEPSTACK;,,",
                entries.get("session_0.csv").split("\r\n")[1]);
        // The tournament's 55 buy-in appears as 5500 cents on the bullet's NEW BULLET row.
        assertTrue(entries.get("session_0_bullet_0.csv").split("\r\n")[1].endsWith(",NEW BULLET,5500,,,"));
        // Takes the first guid of the export's bankroll-to-guid map and asks the server for that
        // backup.
        String guid = content.getBankrollToSyncGuid().values().iterator().next();
        assertNotNull("the server keeps the zip under the guid", new PreflopPlusServerBroker(context).restoreBankroll(guid));
    }

    @Test
    public void withoutMountedStorageThereIsNothingToExport() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        // Null is the result when nothing can be exported.
        assertNull(new ExportBankrollService(context).exportAll());
    }

    /**
     * Reads every zip entry into a map sorted by entry name.
     */
    private static Map<String, String> read(ExportedBankrollContent content) throws IOException {
        Map<String, String> entries = new TreeMap<>();
        try (ZipFile zip = new ZipFile(content.getExportFile())) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                entries.put(entry.getName(), new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }
}
