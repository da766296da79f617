/*
 * Imports a bankroll from a directory of unzipped CSV files into SQLite inside one transaction,
 * and returns how many adjustments and sessions were added. execute first picks the bankroll id.
 * It either wipes all bankroll tables and inserts a new bankroll row from bankroll.csv, or it
 * reuses the first existing bankroll row. It then scans adjustment_N.csv and session_N.csv by
 * index, starting at 0. Each session's bullets and their add-ons, breaks, cashouts and expenses
 * come from session_N_bullet_M.csv files and are linked through the row ids that the inserts
 * return. The first line of every CSV is skipped.
 */
package com.calnenia.preflopplus.bankroll;

import android.content.ContentValues;
import android.database.Cursor;

import com.calnenia.preflopplus.billing.LicenseRegistry;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

class ImportBankrollDatabaseCommand extends DatabaseCommand<Integer> {

    /**
     * Index of the first adjustment and session file looked up, so scanning starts at
     * adjustment_0.csv and session_0.csv.
     */
    public static final int STARTING_INDEX = 0;

    /**
     * Every CSV is looked up by bare file name directly inside this directory, never in a
     * subdirectory.
     */
    private final File explodedDirectory;
    private LicenseRegistry licenseRegistry;
    /**
     * Read only in execute, where it chooses between adding to the existing bankroll and replacing
     * all bankroll data.
     */
    private boolean merge;

    public ImportBankrollDatabaseCommand(File explodedDirectory, LicenseRegistry licenseRegistry, boolean merge) {
        this.explodedDirectory = explodedDirectory;
        this.licenseRegistry = licenseRegistry;
        this.merge = merge;
    }

    /**
     * Adjustments are imported before sessions, but both attach to the same bankrollId. An
     * IOException anywhere yields 0 and rolls back all database changes made by the import.
     */
    @Override
    public Integer execute() {
        getDatabase().beginTransaction();
        try {

            long bankrollId;
            // In merge mode no existing rows are touched and imported rows are added alongside
            // them; if the bankroll table is empty, fetchExistingBankroll yields 0 and the new
            // events carry bankroll id 0.
            if (merge) {
                PreFlopPlusLogger.i("Merging bankrolls. Using existing Bankroll.");

                bankrollId = fetchExistingBankroll();
            } else {
                PreFlopPlusLogger.i("Replacing bankroll with import. So need to erase and insert the Bankroll from the import.");

                // The wipe of all existing data happens inside insertBankrollData, within this
                // same transaction, so it is undone together with the inserts when the import
                // fails.
                bankrollId = insertBankrollData();
            }

            // Adjustments and sessions are counted but bullets are not, so 2 adjustments and 3
            // sessions with any number of bullets return 5.
            int importedAdjustments = insertAdjustments(bankrollId);
            int importedSessions = insertSessions(bankrollId);

            PreFlopPlusLogger.i("Imported [" + importedAdjustments + "] adjustments and [" + importedSessions + "] sessions");

            // Without this call the endTransaction in finally discards every delete and insert
            // made above.
            getDatabase().setTransactionSuccessful();
            return importedAdjustments + importedSessions;
        } catch (IOException e) {
            PreFlopPlusLogger.e("Error during import ", e);
            return 0;
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Child tables that hold a bullet_id are cleared before bullet, bullet before session, and
     * bankroll_event before bankroll, so at no step does a remaining row refer to an already
     * removed parent row.
     */
    private void deleteEverything() {
        PreFlopPlusLogger.i("Deleted all existing bankroll data");

        getDatabase().execSQL("delete from bullet_cashout");
        getDatabase().execSQL("delete from bullet_misc_expenses");
        getDatabase().execSQL("delete from bullet_break");
        getDatabase().execSQL("delete from bullet_add_on");
        getDatabase().execSQL("delete from bullet");
        getDatabase().execSQL("delete from session");
        getDatabase().execSQL("delete from adjustment");
        getDatabase().execSQL("delete from bankroll_event");
        getDatabase().execSQL("delete from bankroll");

        PreFlopPlusLogger.d("Deletion completed");
    }

    /**
     * Scans session_0.csv, session_1.csv and so on until the first missing session file. A session
     * without its session_N_bullet_0.csv, or with too few lines, is skipped but does not end the
     * scan. Example: session_0 and session_1 exist, session_1_bullet_0 is missing and session_2 is
     * absent, so only session 0 is imported and 1 is returned.
     */
    private int insertSessions(long bankrollId) throws IOException {
        int index = STARTING_INDEX;
        int totalSuccessfullyImported = 0;
        boolean entriesExist = true;
        while (entriesExist) {
            PreFlopPlusLogger.d("Handling session [" + index + "]");

            String currentSessionFileName = "session_" + index + ".csv";
            String currentBulletFileName = "session_" + index + "_bullet_0.csv";

            File sessionFile = new File(explodedDirectory, currentSessionFileName);
            File bulletFile = new File(explodedDirectory, currentBulletFileName);

            if (!sessionFile.exists()) {
                PreFlopPlusLogger.w("[" + currentSessionFileName + "] does not exist. Not importing any more sessions.");
                entriesExist = false;
            } else if (!bulletFile.exists()) {
                PreFlopPlusLogger.w("[" + bulletFile + "] does not exist. " +
                        "So even though this session file exists then it cannot be imported " +
                        "because the mandatory bullet doesnt exist. " +
                        "Continuing but not stopping yet as there might be more actually valid sessions.");
            } else {

                List<String> sessionLines = FileUtils.readLines(sessionFile, ImportBankrollService.ENCODING);
                List<String> bulletLines = FileUtils.readLines(bulletFile, ImportBankrollService.ENCODING);

                // Needs the skipped first line plus one data line; only the second line is read
                // and any later lines are ignored.
                if (sessionLines.size() >= 2) {

                    if (bulletLines.size() >= 2) {

                        // The limit of 12 keeps any commas after the eleventh separator inside
                        // cashStakesBigBlind instead of creating more fields.
                        String[] data = sessionLines.get(1).split(",", 12);

                        String startedAt = data[0];
                        String stoppedAt = data[1];
                        String title = data[2];
                        String isCash = data[3];
                        String cashStakes = data[4];
                        String tablesize = data[5];
                        String totalInCents = data[6];
                        String place = data[7];
                        String tournamentType = data[8];
                        String tournamentTags = data[9];
                        String cashStakesSmallBlind = data[10];
                        String cashStakesBigBlind = data[11];

                        ContentValues values = new ContentValues();
                        values.put("start_time_on", startedAt);
                        values.put("location", title);
                        values.put("type", isCash);
                        values.put("game_type", cashStakes);
                        values.put("tablesize_type", tablesize);

                        // Tags arrive separated by semicolons because commas separate CSV fields;
                        // they are stored comma-separated, so "a;b" becomes "a,b".
                        if (StringUtils.isNotBlank(tournamentTags)) {
                            values.put("tournament_tags", tournamentTags.replaceAll(";", ","));
                        }

                        // Optional cells are put only when not blank, so a blank cell leaves that
                        // column out of the insert rather than storing an empty string.
                        if (StringUtils.isNotBlank(totalInCents)) {
                            values.put("winning_in_cents", totalInCents);
                        }
                        if (StringUtils.isNotBlank(place)) {
                            values.put("position", place);
                        }
                        if (StringUtils.isNotBlank(stoppedAt)) {
                            values.put("end_time_on", stoppedAt);
                        }
                        if (StringUtils.isNotBlank(cashStakesSmallBlind)) {
                            values.put("cash_stakes_small_blind_in_cents", cashStakesSmallBlind);
                        }
                        if (StringUtils.isNotBlank(cashStakesBigBlind)) {
                            values.put("cash_stakes_big_blind_in_cents", cashStakesBigBlind);
                        }
                        if (StringUtils.isNotBlank(tournamentType)) {
                            values.put("tournament_speed_type", tournamentType);
                        }

                        // The returned row id links the session to its bankroll_event row and to
                        // every bullet inserted below.
                        long sessionId = getDatabase().insert("session", null, values);

                        getDatabase().execSQL("insert into bankroll_event(id, type, bankroll_id, foreign_type_id) values (NULL, ?, ?, ?)",
                                new Object[]{
                                        BankrollEventType.SESSION.name(),
                                        bankrollId,
                                        sessionId
                                });

                        totalSuccessfullyImported++;
                        // Called once for each session that is actually inserted, not for skipped
                        // files.
                        licenseRegistry.markPokerSessionCreated();

                        // Bullets are read after the session row exists because each bullet row
                        // needs sessionId.
                        insertBullets(index, sessionId);

                    } else {
                        PreFlopPlusLogger.w("Ignoring [" + currentSessionFileName + "] because the mandatory bullet does not have enough lines.");
                    }
                } else {
                    PreFlopPlusLogger.w("Ignoring [" + currentSessionFileName + "] because not enough lines.");
                }
            }

            index++;
        }

        return totalSuccessfullyImported;
    }

    /**
     * Reads session_N_bullet_0.csv, _1, and so on until the first missing file. Every line after
     * the first is one event, and its trimmed type picks the target table. Lines with a type other
     * than the five handled ones are skipped without a log.
     */
    private void insertBullets(int sessionIndex, long sessionId) throws IOException {
        int bulletIndex = 0;
        boolean entriesExist = true;

        while (entriesExist) {
            String currentBulletFileName = "session_" + sessionIndex + "_bullet_" + bulletIndex + ".csv";
            File bulletFile = new File(explodedDirectory, currentBulletFileName);

            if (!bulletFile.exists()) {
                PreFlopPlusLogger.w("[" + currentBulletFileName + "] does not exist. Not importing any more bullets.");
                entriesExist = false;
            } else {
                List<String> bulletLines = FileUtils.readLines(bulletFile, ImportBankrollService.ENCODING);
                if (bulletLines.size() >= 2) {

                    // Holds the id of the latest NEW BULLET row in this file; the add-ons, breaks,
                    // cashouts and expenses that follow attach to it. It restarts for each bullet
                    // file.
                    long parentBulletId = 0l;

                    for (int i = 1; i < bulletLines.size(); i++) {
                        String line = bulletLines.get(i);

                        // The limit of 6 keeps commas inside the note field; the note is read only
                        // when a sixth field is present and is empty otherwise.
                        String[] data = line.split(",", 6);

                        String createdAt = data[0];
                        String eventType = data[1];
                        String amount = data[2];
                        String extraType = data[3];
                        String extraAmount = data[4];

                        String extraNote = "";
                        if (data.length >= 6) {
                            extraNote = data[5];
                        }

                        // Trimming lets a padded value such as " ADD ON" still match the
                        // comparisons below.
                        eventType = eventType.trim();

                        if ("NEW BULLET".equals(eventType)) {
                            ContentValues values = new ContentValues();
                            values.put("buy_in_in_cents", amount);
                            values.put("session_id", sessionId);
                            values.put("created_on", createdAt);

                            parentBulletId = getDatabase().insert("bullet", null, values);
                        } else if ("ADD ON".equals(eventType)) {
                            ContentValues values = new ContentValues();
                            values.put("created_on", createdAt);
                            values.put("amount_in_cents", amount);
                            values.put("bullet_id", parentBulletId);
                            values.put("note", extraNote);

                            getDatabase().insert("bullet_add_on", null, values);
                        } else if ("BREAK".equals(eventType)) {
                            ContentValues values = new ContentValues();
                            values.put("break_start_at", createdAt);
                            values.put("bullet_id", parentBulletId);

                            // the break stop time is stored in the extra amount column
                            if (StringUtils.isNotBlank(extraAmount)) {
                                values.put("break_stop_at", extraAmount);
                            }

                            getDatabase().insert("bullet_break", null, values);
                        } else if ("CASHOUT".equals(eventType)) {
                            ContentValues values = new ContentValues();
                            values.put("created_on", createdAt);
                            values.put("bullet_id", parentBulletId);
                            values.put("total_in_cents", amount);

                            getDatabase().insert("bullet_cashout", null, values);
                        } else if ("EXPENSE".equals(eventType)) {
                            ContentValues values = new ContentValues();
                            values.put("created_on", createdAt);
                            values.put("bullet_id", parentBulletId);
                            // For expenses the extra type column becomes the expense type and the
                            // main amount column becomes the total.
                            values.put("type", extraType);
                            values.put("total_in_cents", amount);

                            getDatabase().insert("bullet_misc_expenses", null, values);
                        }
                    }
                } else {
                    PreFlopPlusLogger.w("Ignoring [" + currentBulletFileName + "] because not enough lines.");
                }
            }

            bulletIndex++;
        }
    }

    /**
     * Scans adjustment_0.csv, adjustment_1.csv and so on until the first missing file; a file with
     * fewer than two lines is skipped without ending the scan. Example: adjustment_0 has a data
     * line, adjustment_1 has only one line and adjustment_2 is absent, so 1 is returned.
     */
    private int insertAdjustments(long bankrollId) throws IOException {
        int index = STARTING_INDEX;
        int totalSuccessfullyImported = 0;
        boolean entriesExist = true;

        while (entriesExist) {
            PreFlopPlusLogger.d("Handling adjustment [" + index + "]");

            String currentFileName = "adjustment_" + index + ".csv";
            File adjustmentFile = new File(explodedDirectory, currentFileName);

            if (adjustmentFile.exists()) {
                List<String> adjustmentLines = FileUtils.readLines(adjustmentFile, ImportBankrollService.ENCODING);
                if (adjustmentLines.size() >= 2) {

                    // The limit of 3 keeps commas inside the note; a line with only two fields
                    // stores an empty note.
                    String[] data = adjustmentLines.get(1).split(",", 3);

                    String adjustedAt = data[0];
                    String total = data[1];

                    String note = "";
                    if (data.length >= 3) {
                        note = data[2];
                    }

                    ContentValues values = new ContentValues();
                    values.put("adjusted_on", adjustedAt);
                    values.put("total_in_cents", total);
                    values.put("note", note);

                    long adjustmentId = getDatabase().insert("adjustment", null, values);

                    getDatabase().execSQL("insert into bankroll_event(id, type, bankroll_id, foreign_type_id) values (NULL, ?, ?, ?)",
                            new Object[]{
                                    BankrollEventType.ADJUSTMENT.name(),
                                    bankrollId,
                                    adjustmentId
                            });

                    totalSuccessfullyImported++;
                } else {
                    PreFlopPlusLogger.w("Ignoring [" + currentFileName + "] because not enough lines.");
                }

            } else {
                PreFlopPlusLogger.w("[" + currentFileName + "] does not exist. Not importing any more adjustments.");
                entriesExist = false;
            }

            index++;
        }

        return totalSuccessfullyImported;
    }

    /**
     * bankroll.csv is read before anything is deleted, so if reading throws, the existing data is
     * still untouched when the rollback happens. With fewer than two lines, the current time in
     * milliseconds and the default Currency name are used instead.
     */
    private long insertBankrollData() throws IOException {
        File bankrollFile = new File(explodedDirectory, "bankroll.csv");
        List<String> bankrollLines = FileUtils.readLines(bankrollFile, ImportBankrollService.ENCODING);

        List<String> bankrollData;
        if (bankrollLines.size() >= 2) {

            // Only the first two fields, creation time and currency, are used; any further fields
            // are ignored.
            String[] data = bankrollLines.get(1).split(",");
            bankrollData = new ArrayList<String>(Arrays.asList(data[0], data[1]));
        } else {
            String currentDateInMillis = String.valueOf(System.currentTimeMillis());
            String defaultCurrencyName = Currency.getDefault().name();

            bankrollData = new ArrayList<String>(Arrays.asList(currentDateInMillis, defaultCurrencyName));
        }

        String createdAt = bankrollData.get(0);
        String currency = bankrollData.get(1);

        PreFlopPlusLogger.i("Inserting bankroll data [" + createdAt + "/" + currency + "]");

        ContentValues values = new ContentValues();
        values.put("created_on", createdAt);
        values.put("currency", currency);

        // The wipe runs after the values are prepared and just before the insert, so the new
        // bankroll becomes the only bankroll row.
        deleteEverything();

        return getDatabase().insert("bankroll", null, values);
    }

    /**
     * Returns the id from the first row the query yields, or 0 when the bankroll table has no
     * rows.
     */
    private long fetchExistingBankroll() {
        Cursor cursor = rawQuery("select id from bankroll", new String[0]);
        if (cursor.moveToFirst()) {
            return cursor.getLong(0);
        } else {
            return 0;
        }
    }
}
