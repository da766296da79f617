/*
 * Reads an opening-range CSV from the app's raw resources, chosen by ante and table size. It takes
 * the first row whose hero position and stack size match the key, and returns every NashHand that
 * has a positive score in that row. Columns 0 to 5 hold row metadata; from column 6 on, there is
 * one score per NashHand, in NashHand.values() order. Rows that are too short are skipped. If no
 * row matches, the method logs a warning and returns an empty list. IOException is rethrown
 * unchecked, and the load time is logged on every exit path.
 */
package com.calnenia.preflopplus.database;

import android.content.Context;

import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.opencsv.CSVReaderHeaderAware;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OpenRangeDatabase {

    public static List<NashHand> getValidOpeningRangeFor(final Context context, final DataLookupKey dataLookupKey) {
        PreFlopPlusLogger.i("Loading open range data from [" + dataLookupKey + "]");
        // The name uses only the ante and the table size, so keys that differ only in shoveOrCall
        // or villain position read the same file.
        final String resourceFilename = "ante" + dataLookupKey.getAnte().getFilenameKey() + "tablesize" + dataLookupKey.getTableSize().getPlayersCount() + "open25x";
        final long start = System.currentTimeMillis();
        final List<NashHand> validOpeningRange = new ArrayList<>();
        try {
            // getIdentifier returns 0 when no resource has this name, and openRawResource then
            // throws Resources.NotFoundException. That exception is unchecked, so the IOException
            // handler below does not catch it.
            final int resourceId = context.getResources().getIdentifier(resourceFilename, "raw", context.getPackageName());
            try (final InputStream resourceStream = context.getResources().openRawResource(resourceId);
                 final InputStreamReader reader = new InputStreamReader(resourceStream);
                 final CSVReaderHeaderAware csvReader = new CSVReaderHeaderAware(reader)) {
            // CSVReaderHeaderAware consumes the first line as a header, so allRows holds only the
            // data rows.
            final List<String[]> allRows = csvReader.readAll();
            final NashHand[] nashHands = NashHand.values();

            for (final String[] line : allRows) {
                // A row needs 6 leading columns plus one per NashHand. With N hands, a row of N+5
                // fields is skipped instead of causing an index error.
                if (line.length < nashHands.length + 6) {
                    PreFlopPlusLogger.w("Ignoring this line as not found enough values to read in from CSV for line : [" + StringUtils.join(line) + "]");
                    continue;
                }

                final String heroPositionString = line[3];
                // valueOf throws IllegalArgumentException for an unknown name, which aborts the
                // whole load rather than skipping the row.
                final HeroPosition heroPosition = HeroPosition.valueOf(heroPositionString.trim());
                if (!dataLookupKey.getHeroPosition().equals(heroPosition)) { continue; } // Continue reading as we haven't found the correct hero position yet
                final String stacksizeString = line[5];
                final EffectiveStacksize effectiveStacksize = EffectiveStacksize.valueOf(stacksizeString.trim());
                if (!dataLookupKey.getStacksize().equals(effectiveStacksize)) { continue; } // Continue reading as we haven't found the correct stacksize yet

                for (int i = 0; i < nashHands.length; i++) {
                    final String nashScoreString = line[i + 6];
                    // A non-numeric cell throws NumberFormatException, which is not caught here.
                    final BigDecimal nashScore = new BigDecimal(nashScoreString.trim());
                    final NashHand nashHand = nashHands[i];
                    // Only strictly positive scores count; for example "0.4" adds the hand, while
                    // "0" or "-0.1" leave it out.
                    if (nashScore.floatValue() > 0) {
                        validOpeningRange.add(nashHand);
                    }
                }

                // if we've found a row with the stacksize and hero position above, we return immediately
                return new ArrayList<>(validOpeningRange);
            }
            }
        } catch (IOException ioException) {
            // Wraps the IOException in an unchecked exception, so callers need no throws clause.
            throw new RuntimeException(ioException);
        } finally {
            // Runs on the early return and on exceptions too, so every load logs its duration.
            PreFlopPlusLogger.d("Load of open range file [" + resourceFilename + "] took [" + (System.currentTimeMillis() - start) + "]ms");
        }
        // Reached when the file has no data rows, no row matches, or every row was too short.
        PreFlopPlusLogger.w("Failed to find any open range data for key [" + dataLookupKey + "]");
        return new ArrayList<>();
    }
}
