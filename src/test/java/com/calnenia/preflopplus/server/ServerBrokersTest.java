/*
 * Exercises PreflopPlusServerBroker and FeedBabyServerBroker against the local server that
 * AppStarter.ensureStandInServer starts. Each test builds a fresh broker on the Robolectric
 * application context and checks a round trip. Range spot JSON and bankroll zip backups come back
 * unchanged by the guid they return. Unknown guids give an empty string or null. The installation
 * time check returns null for a new token and later returns the first recorded time.
 * registerBackdoorKey returns false.
 */
package com.calnenia.preflopplus.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnenia.preflopplus.AppStarter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The server brokers against the stand-in server (stubs/.../stubserver/StandInServer). */
@RunWith(RobolectricTestRunner.class)
public class ServerBrokersTest {

    /**
     * Names the system property the brokers read the server address from.
     */
    private static final String SERVER_URL_PROPERTY = "preflopplus.server.url";

    @BeforeClass
    public static void pointBrokersAtStandInServer() throws IOException {
        // The brokers read the property into static constants once per Robolectric sandbox, so one
        // server is started for the whole test JVM and left running.
        AppStarter.ensureStandInServer();
    }

    @Test
    public void rangeSpotBackupThenRestoreGivesTheSameJson() {
        PreflopPlusServerBroker broker = new PreflopPlusServerBroker(context());
        String json = "{\"name\":\"BTN open\",\"hands\":[\"AA\",\"AKs\",\"T9s\"],\"stack\":25}";

        String guid = broker.backupRangeSpot(json);

        assertNotNull(guid);
        // Strings are compared exactly, so key order and spacing of the JSON must survive the
        // round trip.
        assertEquals(json, broker.restoreRangeSpot(guid));
        // An unknown guid gives an empty string here rather than null.
        assertEquals("", broker.restoreRangeSpot("unknown-guid"));
    }

    @Test
    public void bankrollZipRoundTrips() throws IOException {
        PreflopPlusServerBroker broker = new PreflopPlusServerBroker(context());
        File zip = File.createTempFile("bankroll", ".zip");
        // try-with-resources closes the ZipOutputStream, which writes the archive's central
        // directory, before the file is sent.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("bankroll.csv"));
            out.write("id,name,amount\n1,Live,250.00\n".getBytes("UTF-8"));
            out.closeEntry();
        }

        String guid = broker.backupBankrollSpot(zip);
        File restored = broker.restoreBankroll(guid);

        assertNotNull(restored);
        // Raw bytes are compared, so the file must come back unchanged, not merely as an
        // equivalent archive.
        assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(restored.toPath()));
        // Unlike the range spot, an unknown bankroll guid gives null.
        assertNull(broker.restoreBankroll("unknown-guid"));
    }

    @Test
    public void registerTimeOfInstallationKeepsTheFirstTime() {
        PreflopPlusServerBroker broker = new PreflopPlusServerBroker(context());
        // A random token keeps the first call unknown to the server, even though the server stays
        // up for the whole test JVM.
        String token = UUID.randomUUID().toString();
        long before = System.currentTimeMillis();

        // The first call for a token returns null and records the time. Later calls return that
        // first time, and the third call must not give a newer value.
        assertNull(broker.checkPreviousTimeOfInstallationFor(token));
        Long firstTime = broker.checkPreviousTimeOfInstallationFor(token);

        assertNotNull(firstTime);
        // The recorded time must fall between the start of the test and now, both in epoch
        // milliseconds.
        assertTrue(firstTime >= before && firstTime <= System.currentTimeMillis());
        assertEquals(firstTime, broker.checkPreviousTimeOfInstallationFor(token));
    }

    @Test
    public void backdoorKeyIsRefused() {
        assertFalse(new FeedBabyServerBroker(context()).registerBackdoorKey("SOME-PROMO-KEY"));
    }

    /**
     * Every broker is built on the Robolectric application context.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
