/*
 * Unlocks a premium range pack by inserting a new range row, filling it with range_spot rows read
 * from CSV raw resources bundled with the app, and then flagging the pack as purchased. unlock
 * runs on a background thread in a fixed order: database work first, then markPurchased, then the
 * listener. The listener therefore only fires after the range is stored and flagged. Each table
 * size that the pack's data factory maps to a raw filename contributes one file of spots to the
 * same range id. Bad CSV lines are logged and skipped.
 */
package com.calnenia.preflopplus.ranges;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.opencsv.CSVReaderHeaderAware;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class PremiumRangeInitializer {

    private final Context context;
    private final PurchasedPremiumRangesRegistry premiumRangesRegistry;

    public PremiumRangeInitializer(Context context) {
        this.context = context;
        this.premiumRangesRegistry = new PurchasedPremiumRangesRegistry(context);
    }

    /**
     * onComplete runs on the new background thread, not the caller's thread, and is called without
     * a null check. An exception escaping doUnlock ends the thread before markPurchased and
     * onComplete run.
     */
    public void unlock(final PremiumRangeType premiumRangeType, final PreflopGeneralListener onComplete) {
        new Thread() {
            @Override
            public void run() {
                doUnlock(premiumRangeType);
                premiumRangesRegistry.markPurchased(premiumRangeType);
                onComplete.onEvent();
            }
        }.start();
    }

    /**
     * No existing-row check is made, so unlocking the same type twice inserts two separate range
     * rows, each with its own spots.
     */
    private void doUnlock(final PremiumRangeType premiumRangeType) {
        PreFlopPlusLogger.i("Unlocking premium range [" + premiumRangeType + "]");
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {

            public Void execute() {
                ContentValues cv = new ContentValues();
                cv.put("name", premiumRangeType.getLabel());
                cv.put("range_type", RangeType.PREMIUM.name());
                cv.put("sort_order", premiumRangeType.getOrder());
                cv.put("in_app_identifying_key", premiumRangeType.name());
                // SQLiteDatabase.insert returns the new row id, or -1 on error; every spot
                // inserted below is linked to this id through range_id.
                long createdRangeId = getDatabase().insert("range", null, cv);
                Map<InBuiltRangeTablesizes, String> tablesizeToRangeFilenames = premiumRangeType.getDataFactory().createTablesizeToRangeFilenames();
                for (Map.Entry<InBuiltRangeTablesizes, String> entry : tablesizeToRangeFilenames.entrySet()) {
                    insertAllSpotsForFile(createdRangeId, entry.getKey(), entry.getValue());
                }
                return null;
            }

            // The raw resource is looked up by name at runtime. getIdentifier returns 0 for an
            // unknown name, which makes openRawResource throw; that is caught below, so a missing
            // file only skips that table size.
            private void insertAllSpotsForFile(long createdRangeId, InBuiltRangeTablesizes tablesize, String rangeFilename) {
                try {
                    int rawId = context.getResources().getIdentifier(rangeFilename, "raw", context.getPackageName());
                    try (InputStream ins = context.getResources().openRawResource(rawId);
                         CSVReaderHeaderAware csvReader = new CSVReaderHeaderAware(new InputStreamReader(ins))) {
                    // CSVReaderHeaderAware consumes the first line as the header, so readAll
                    // yields only data rows. Columns are read by position: 1 stacksize, 2 action,
                    // 3 hero position, 4 villain position, and 5 onward one hand key each; column
                    // 0 is never read.
                    for (String[] cols : csvReader.readAll()) {
                        if (cols.length < 5) {
                            PreFlopPlusLogger.w("Ignoring this line as not found enough values to read in from CSV for line : [" + StringUtils.join(cols) + "]");
                            continue;
                        }
                        String stacksizeRaw = cols[1];
                        // A missing or non-numeric value becomes -1 and, like 0 or a negative
                        // number, fails the check below; for example "abc" gives -1 and the line
                        // is skipped.
                        int stacksize = NumberUtils.toInt(stacksizeRaw, -1);
                        if (stacksize < 1) {
                            PreFlopPlusLogger.w("Stacksize value [" + stacksizeRaw + "] is not allowed. Ignoring this line: " + ArrayUtils.toString(cols));
                            continue;
                        }
                        String actionType = cols[2];
                        String heroPositionType = cols[3];
                        String villainPositionValueRaw = cols[4];
                        String villainPositionValue;
                        // A blank villain column becomes null, so insertData leaves
                        // villain_position_type unset. Otherwise semicolons become commas, e.g.
                        // "UTG;MP" is stored as "UTG,MP".
                        if (StringUtils.isBlank(villainPositionValueRaw)) {
                            villainPositionValue = null;
                        } else {
                            villainPositionValue = villainPositionValueRaw.replaceAll(";", ",");
                        }
                        // Every column from index 5 on becomes one NashHand. A line with exactly
                        // five columns yields no hands and is skipped below.
                        List<NashHand> hands = new ArrayList<NashHand>();
                        if (cols.length >= 6) {
                            for (int columnsI = 5; columnsI < cols.length; columnsI++) {
                                hands.add(NashHand.valueFromKey(cols[columnsI]));
                            }
                        }
                        if (hands.isEmpty()) {
                            PreFlopPlusLogger.w("Skipping [" + actionType + "," + heroPositionType + "," +
                                    villainPositionValue + "," + stacksizeRaw + "] because it has no hands specified.");
                            continue;
                        }
                        // HeroAction.valueOf and HeroPosition.valueOf throw on an unknown name.
                        // That exception reaches the catch outside the loop, so the rest of this
                        // file is abandoned, while rows already inserted from it remain.
                        insertData(getDatabase(), createdRangeId, hands,
                                stacksize,
                                HeroAction.valueOf(actionType),
                                HeroPosition.valueOf(heroPositionType),
                                villainPositionValue,
                                tablesize);
                    }
                    }
                } catch (Exception e) {
                    // Failures are only logged. The loop in execute goes on to the next table-size
                    // file for the same range.
                    PreFlopPlusLogger.w("Failure to load in range", e);
                }
            }

        });
    }

    /**
     * Writes one range_spot row. The table size is stored as its player count in text, e.g. SIX
     * becomes "6".
     */
    private void insertData(SQLiteDatabase db, long createdRangeId,
                            List<NashHand> hands, int stacksize, HeroAction heroAction,
                            HeroPosition heroPosition, String villainPosition, InBuiltRangeTablesizes tablesize) {
        ContentValues cv = new ContentValues();
        cv.put("range_id", createdRangeId);
        cv.put("stacksize", stacksize);
        cv.put("tablesize", String.valueOf(tablesize.getPlayers()));
        cv.put("hero_position_type", heroPosition.name());
        cv.put("hero_action_type", heroAction.name());
        if (villainPosition != null) {
            cv.put("villain_position_type", villainPosition);
        }
        // Hands are joined with "%" using each NashHand's string form, e.g. three hands give
        // "h1%h2%h3".
        String handValue = StringUtils.join(hands, "%");
        PreFlopPlusLogger.d("Hand is: " + handValue);
        cv.put("selected_hands", handValue);
        db.insert("range_spot", null, cv);
    }

}
