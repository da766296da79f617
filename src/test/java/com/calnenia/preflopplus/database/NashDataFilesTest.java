/*
 * Checks that the raw data resources the code opens by name are present and readable. These are
 * the Nash chart files loaded through PreFlopDatabase and used by NashShoveCallCalculator, open
 * ranges from OpenRangeDatabase, built-in ranges inserted into range_spot, and the premium range
 * CSV files with their unlock into the database. The loops walk the options
 * AvailableOptionsGenerator offers, so each combination reachable from the chart settings is
 * looked up. Database queries go through DatabaseCommandExecutor with raw SQL.
 */
package com.calnenia.preflopplus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.AvailableOptions;
import com.calnenia.preflopplus.nash.AvailableOptionsGenerator;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.NashChartState;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashCell;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.nash.calculator.NashResult;
import com.calnenia.preflopplus.nash.calculator.NashShoveCallCalculator;
import com.calnenia.preflopplus.ranges.HeroAction;
import com.calnenia.preflopplus.ranges.InBuiltRangeTablesizes;
import com.calnenia.preflopplus.ranges.PremiumRangeInitializer;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.RangeType;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.opencsv.CSVReaderHeaderAware;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The raw data files the code opens by name: Nash charts, open ranges, built-in and premium ranges. */
@RunWith(RobolectricTestRunner.class)
public class NashDataFilesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultFileLoadsAndGivesAChartWithPlaysThatWidensAsTheStackShrinks() {
        // Loads the default chart file, which the calculator and the lookups below read.
        PreFlopDatabase.initialize(context);

        // The chart screen clears the villain for a shove (no villain to choose).
        final NashChartState state = new NashChartState();
        state.setVillainPosition(null);
        final NashShoveCallCalculator calculator = new NashShoveCallCalculator(context);

        final NashResult tenBb = calculator.calculate(state);
        // The default state with the villain cleared gives one cell per hand.
        assertEquals(NashHand.values().length, tenBb.getResults().size());
        final int playsAtTen = countPlays(tenBb);
        // Some hands are played and some are not, so the chart is neither empty nor all plays.
        assertTrue(playsAtTen > 0);
        assertTrue(playsAtTen < NashHand.values().length);

        state.setEffectiveStacksize(EffectiveStacksize.FIVE);
        final NashResult fiveBb = calculator.calculate(state);
        assertNotEquals(playsAtTen, countPlays(fiveBb));
        // At five big blinds, more hands get a positive probability than with the default stack.
        assertTrue(countPlays(fiveBb) > playsAtTen);

        // The default file holds every stack size for every shove seat.
        final AvailableOptions options = new AvailableOptionsGenerator().generateOptionsFor(new NashChartState());
        for (final HeroPosition hero : options.getHeroPositions()) {
            for (final EffectiveStacksize stacksize : EffectiveStacksize.values()) {
                // Default shove-or-call, ante and table size with a null villain give the key for
                // a shove chart.
                final DataLookupKey key = new DataLookupKey(NashChartState.DEFAULT_SHOVE_OR_CALL, NashChartState.DEFAULT_ANTE,
                        NashChartState.DEFAULT_TABLESIZE, hero, null, stacksize);
                assertNotNull(key.toString(), new PreFlopDatabase(context).get(key));
            }
        }
    }

    @Test
    public void everyNashFileTheCodeCanNameOpensWithARowForEverySeatAtTenBigBlinds() {
        final PreFlopDatabase database = new PreFlopDatabase(context);
        final AvailableOptionsGenerator generator = new AvailableOptionsGenerator();
        for (final Ante ante : Ante.values()) {
            for (final TableSize tableSize : TableSize.values()) {
                for (final ShoveOrCall shoveOrCall : ShoveOrCall.values()) {
                    final String filename = new LoadedFiletypeKey(ante, tableSize, shoveOrCall).getFilename();
                    // getIdentifier returns 0 when no raw resource has that name, so a missing
                    // file fails here with its name.
                    assertNotEquals(filename, 0, context.getResources().getIdentifier(filename, "raw", context.getPackageName()));

                    final NashChartState state = new NashChartState();
                    state.setAnte(ante);
                    state.setTableSize(tableSize);
                    state.setShoveOrCall(shoveOrCall);
                    final AvailableOptions options = generator.generateOptionsFor(state);
                    // Shove spots offer no villain, so a single null villain is used for them.
                    final List<VillainPosition> villains = options.getVillainPositions().isEmpty()
                            ? Collections.<VillainPosition>singletonList(null) : options.getVillainPositions();
                    for (final VillainPosition villain : villains) {
                        // With a villain picked, only the heroes the generator keeps for that
                        // villain are checked.
                        final List<HeroPosition> heroes = villain == null ? options.getHeroPositions()
                                : generator.adjustHeroesForSelectedVillain(villain, new ArrayList<>(options.getHeroPositions()));
                        // Each villain must leave at least one hero seat.
                        assertFalse(filename + " " + villain, heroes.isEmpty());
                        for (final HeroPosition hero : heroes) {
                            final DataLookupKey key = new DataLookupKey(shoveOrCall, ante, tableSize, hero, villain, EffectiveStacksize.TEN);
                            final NashRawData rawData = database.get(key);
                            assertNotNull(filename + " " + key, rawData);
                            // Each chart row has as many values as there are hands.
                            assertEquals(NashHand.values().length, rawData.getData().size());
                            // Call/rejam spots also need a non-empty open range for the same key.
                            if (shoveOrCall == ShoveOrCall.CALL_REJAM) {
                                assertFalse("open range for " + key, OpenRangeDatabase.getValidOpeningRangeFor(context, key).isEmpty());
                            }
                        }
                    }
                }
            }
        }
    }

    @Test
    public void builtInRangeMigrationInsertsRanges() {
        final List<String> hands = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<String>>() {
            @Override
            public List<String> execute() {
                // Reads the selected-hands text of each spot in built-in ranges.
                final Cursor cursor = rawQuery("select rs.selected_hands from range_spot rs join range r on rs.range_id = r.id where r.range_type = ?",
                        new String[]{RangeType.BUILT_IN.name()});
                final List<String> selectedHands = new ArrayList<>();
                while (cursor.moveToNext()) {
                    selectedHands.add(cursor.getString(0));
                }
                return selectedHands;
            }
        });
        // More than a hundred spots must exist, and none may be empty or contain "null", the text
        // Java writes when a null is joined into a string.
        assertTrue(hands.size() > 100);
        for (final String selected : hands) {
            assertFalse(selected, selected.isEmpty() || selected.contains("null"));
        }
    }

    @Test
    public void premiumRangeFilesParseAndUnlockInsertsSpots() throws Exception {
        for (final PremiumRangeType type : PremiumRangeType.values()) {
            for (final Map.Entry<InBuiltRangeTablesizes, String> entry : type.getDataFactory().createTablesizeToRangeFilenames().entrySet()) {
                final int id = context.getResources().getIdentifier(entry.getValue(), "raw", context.getPackageName());
                assertNotEquals(entry.getValue(), 0, id);
                // CSVReaderHeaderAware skips the header row, so rows holds only data.
                final List<String[]> rows = new CSVReaderHeaderAware(new InputStreamReader(context.getResources().openRawResource(id))).readAll();
                assertFalse(rows.isEmpty());
                for (final String[] row : rows) {
                    final String line = Arrays.toString(row);
                    // Column 1 is the big-blind count and must match the type's first active stack
                    // size.
                    assertEquals(line, type.getActiveStacksizes().get(0).getBbs(), Integer.parseInt(row[1]));
                    assertTrue(line, type.getActiveHeroActions().contains(HeroAction.valueOf(row[2])));
                    // valueOf throws for an unknown name, which fails the test.
                    HeroPosition.valueOf(row[3]);
                    // Hand keys start at column 5, so a row needs at least one.
                    assertTrue(line, row.length > 5);
                    for (int i = 5; i < row.length; i++) {
                        // Each hand key must parse and give back exactly the same key.
                        assertEquals(line, row[i], NashHand.valueFromKey(row[i]).getKey());
                    }
                }
            }

            // unlock reports completion through the listener, so the latch holds the test until it
            // fires or 60 seconds pass.
            final CountDownLatch done = new CountDownLatch(1);
            new PremiumRangeInitializer(context).unlock(type, new PreflopGeneralListener() {
                @Override
                public void onEvent() {
                    done.countDown();
                }
            });
            assertTrue(done.await(60, TimeUnit.SECONDS));
            final Integer spots = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
                @Override
                public Integer execute() {
                    // Counts the spots in ranges tagged with the type's name, which the unlock
                    // should have inserted.
                    final Cursor cursor = rawQuery("select count(*) from range_spot rs join range r on rs.range_id = r.id where r.in_app_identifying_key = ?",
                            new String[]{type.name()});
                    cursor.moveToFirst();
                    return cursor.getInt(0);
                }
            });
            assertTrue(type.name(), spots > 0);
        }
    }

    /**
     * Counts hands with a positive probability; a hand with zero is not played.
     */
    private static int countPlays(final NashResult result) {
        int plays = 0;
        for (final NashCell cell : result.getResults()) {
            if (cell.getProbability().signum() > 0) {
                plays++;
            }
        }
        return plays;
    }
}
