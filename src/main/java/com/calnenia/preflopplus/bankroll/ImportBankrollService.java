/*
 * Downloads a bankroll archive for an import id, unzips it into a fresh folder under the app's
 * external cache, and passes that folder to ImportBankrollDatabaseCommand through a
 * DatabaseCommandExecutor. importForGuid returns the count the command reports. It returns 0 when
 * the id is blank, when no archive comes back, or when an IOException occurs while fetching or
 * unzipping. Whenever an archive file was returned, it is deleted afterwards, whether or not the
 * import succeeded. ENCODING is the charset the command uses to read each CSV.
 */
package com.calnenia.preflopplus.bankroll;

import android.content.Context;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.server.PreflopPlusServerBroker;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;

public class ImportBankrollService {

    public static final String ENCODING = "UTF-8";

    private final Context context;
    private final PreflopPlusServerBroker serverBroker;
    private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

    public ImportBankrollService(Context context) {
        this.context = context;
        this.serverBroker = new PreflopPlusServerBroker(context);
        this.analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
    }

    /**
     * A blank id returns 0 without contacting the server. The analytics event is sent after
     * doTheImport returns, whatever count it gives.
     */
    public int importForGuid(String importGuid, boolean merge) {

        long startTime = System.currentTimeMillis();

        int created = 0;

        File bankrollFile = null;

        try {
            if (StringUtils.isNotBlank(importGuid)) {
                bankrollFile = serverBroker.restoreBankroll(importGuid);

                if (bankrollFile != null) {
                    File explodedZip = explodeZip(bankrollFile);

                    created = doTheImport(explodedZip, merge);

                    analyticsReporter.importBankroll();

                    PreFlopPlusLogger.i("Successfully imported [" + created + "] bankroll items.");
                } else {
                    PreFlopPlusLogger.e("No bankroll zip file returned... aborting now");
                }
            }
        } catch (IOException e) {
            PreFlopPlusLogger.e("Error during import of Bankroll.", e);
        } finally {
            if (bankrollFile != null) {
                bankrollFile.delete();
            }

            long elapsed = System.currentTimeMillis() - startTime;

            PreFlopPlusLogger.i("Bankroll finished import in [" + elapsed + "]ms");
        }

        return created;
    }

    private int doTheImport(File bankrollDirectory, boolean merge) {
        ImportBankrollDatabaseCommand databaseCommand = new ImportBankrollDatabaseCommand(
                bankrollDirectory,
                new LicenseRegistry(context),
                merge);

        DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);
        Integer result = databaseCommandExecutor.execute(databaseCommand);

        return result.intValue();
    }

    private File explodeZip(File zipFile) throws IOException {
        File cacheDirectory = context.getExternalCacheDir();
        // The millisecond timestamp gives each import run its own directory, so files from an
        // earlier run are not mixed in.
        File destinationDirectory = new File(cacheDirectory, "/bankroll/import/exploded/" + System.currentTimeMillis());
        destinationDirectory.mkdirs();

        FileInputStream fis = new FileInputStream(zipFile);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        ZipEntry zipEntry;
        byte[] buffer = new byte[1024];
        int count;

        try {
            while ((zipEntry = zis.getNextEntry()) != null) {
                String filename = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    // No need to unzip directories
                } else {
                    // write the file to the disk
                    File unzippedFile = new File(destinationDirectory, filename);

                    if (!isInsideDirectory(destinationDirectory, unzippedFile)) {
                        PreFlopPlusLogger.w("Ignoring zip entry [" + filename + "] because it lies outside the import directory.");
                        zis.closeEntry();
                        continue;
                    }

                    FileOutputStream fos = new FileOutputStream(unzippedFile);

                    try {
                        // Copies the current entry in chunks of up to 1024 bytes until read
                        // returns -1 at the end of that entry.
                        while ((count = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                    zis.closeEntry();
                }
            }
        } finally {
            zis.close();
        }

        return destinationDirectory;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links, so an entry named
     * "../bankroll.csv" resolves to the parent directory and is rejected. Requiring the trailing
     * separator means a sibling such as ".../1234/a.csv" does not count as inside ".../123".
     */
    private boolean isInsideDirectory(File directory, File file) throws IOException {
        String directoryPath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(directoryPath + File.separator);
    }
}
