/*
 * Loads Nash shove/call chart rows from CSV raw resources into static maps shared by all
 * instances, and serves them on demand. Each entry is stored under its full lookup key and also
 * grouped by ante, shove/call and table size. `initialize` loads only the default file. `get` and
 * `getRandomCombination` load a missing file lazily through the stored Context. Each file is
 * parsed into temporary maps and then merged into the shared maps while holding the DATABASE lock,
 * and readers take the same lock.
 */
package com.calnenia.preflopplus.database;

import android.content.Context;

import com.calnenia.preflopplus.nash.Ante;
import com.calnenia.preflopplus.nash.EffectiveStacksize;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.NashChartState;
import com.calnenia.preflopplus.nash.SeatPosition;
import com.calnenia.preflopplus.nash.ShoveOrCall;
import com.calnenia.preflopplus.nash.TableSize;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.nash.calculator.NashHand;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.opencsv.CSVReaderHeaderAware;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PreFlopDatabase {

    private final static boolean EAGERLY_LOAD_ON_BOOTSTRAP = false;

    /**
     * Holds one entry per full key, so a later row or file with the same key replaces the earlier
     * entry. It also serves as the lock object guarding all three static maps.
     */
    private final static Map<DataLookupKey, NashRawData> DATABASE = new HashMap<>();
    /**
     * Lists here only grow: merges append to an existing list rather than replacing it, and
     * `getRandomCombination` shuffles them in place.
     */
    private final static Map<CommonOptionType, List<NashRawData>> DATABASE_BY_COMMON_TYPES = new HashMap<>();
    /**
     * Built from the ante/table size/shove-call values actually found in loaded rows, not from the
     * requested filename. `getRandomCombination` checks it to decide whether to lazy-load.
     */
    private final static Set<LoadedFiletypeKey> LOADED_FILETYPE_KEYS = new HashSet<>();

    private final Context context;

    /**
     * Kept only so `get` and `getRandomCombination` can open raw resources when a file has not
     * been loaded yet.
     */
    public PreFlopDatabase(final Context context) {
        this.context = context;
    }

    /**
     * Initialize the database with the default data file. Blocks its executing thread.
     *
     * @param initContext Context used to open the raw resource
     */
    public static synchronized void initialize(final Context initContext) {
        // The method is static synchronized, so two concurrent `initialize` calls run one after
        // the other. It loads just the default ante/table size/shove-call file; every other file
        // waits for a lookup that needs it.
        final long start = System.currentTimeMillis();
        final Ante defaultAnte = NashChartState.DEFAULT_ANTE;
        final TableSize defaultTablesize = NashChartState.DEFAULT_TABLESIZE;
        final ShoveOrCall defaultShoveOrCall = NashChartState.DEFAULT_SHOVE_OR_CALL;
        PreFlopPlusLogger.i("Default ante, tablesize, shove/call is [" + defaultAnte + "/" +
                defaultTablesize + "/" + defaultShoveOrCall + "] so initializing that file first");
        initializeForKey(initContext, defaultAnte, defaultTablesize, defaultShoveOrCall);

        PreFlopPlusLogger.i("Skipping eager load of all data... going to load on demand");

        PreFlopPlusLogger.i("Initialized all data in [" + (System.currentTimeMillis() - start) + "]ms");
    }

    /**
     * Loads the data file for the given ante, table size and shove/call.
     *
     * @param initContext
     * @param ante
     * @param tablesize
     * @param shoveOrCall
     */
    private static void initializeForKey(final Context initContext, final Ante ante,
                                         final TableSize tablesize, final ShoveOrCall shoveOrCall) {
        // The filename comes from the key, but the rows inside the file decide which keys and
        // groups end up registered.
        LoadedFiletypeKey fileTypeKey = new LoadedFiletypeKey(ante, tablesize, shoveOrCall);
        final String filename = fileTypeKey.getFilename();
        initializeDatabaseForFile(initContext, filename);
    }

    private static void initializeDatabaseForFile(final Context initContext, final String filename) {
        PreFlopPlusLogger.i("Loading data from [" + filename + "]");

        // Parsing goes into local maps so the shared maps are locked only for the final merge, not
        // during I/O. A parse failure partway through therefore leaves the shared maps untouched.
        Map<DataLookupKey, NashRawData> tempFileMap = new HashMap<>();
        Map<CommonOptionType, List<NashRawData>> tempFileMapByCommonTypes = new HashMap<>();
        Set<LoadedFiletypeKey> tempLoadedFiletypeKeys = new HashSet<>();

        final long start = System.currentTimeMillis();
        try {

            // Android returns 0 when no raw resource has this name, and `openRawResource(0)` then
            // throws `Resources.NotFoundException`, which is unchecked and not caught here.
            final int resourceId = initContext.getResources().getIdentifier(filename, "raw", initContext.getPackageName());

            List<String[]> nextLines;
            try (InputStream inputStream = initContext.getResources().openRawResource(resourceId);
                 CSVReaderHeaderAware reader = new CSVReaderHeaderAware(new InputStreamReader(inputStream))) {
                // `CSVReaderHeaderAware` consumes the first line as the header, so `readAll`
                // returns only data rows.
                nextLines = reader.readAll();
            }
            for (String[] nextLine : nextLines) {
                // Row layout is six key columns followed by one value per NashHand, in enum order;
                // with N hands a row needs 6+N columns. Shorter rows are logged and skipped, and
                // columns beyond that count are ignored.
                if (nextLine.length < 6 + NashHand.values().length) {
                    PreFlopPlusLogger.w("Ignoring this line as not found enough values to read in from CSV for line : [" + StringUtils.join(nextLine) + "]");
                    continue;
                }

                // `valueOf` throws IllegalArgumentException for an unrecognised name, aborting the
                // whole file before anything is merged.
                final ShoveOrCall shoveOrCall = ShoveOrCall.valueOf(nextLine[0].trim());
                final Ante ante = Ante.valueOf(nextLine[1].trim());
                final TableSize tablesize = TableSize.valueOf(nextLine[2].trim());
                final HeroPosition heroPosition = HeroPosition.valueOf(nextLine[3].trim());
                final String villainPositionString = nextLine[4].trim();
                // A blank villain column yields a null villain position, and that null becomes
                // part of the lookup key.
                final VillainPosition villainPosition = StringUtils.isBlank(villainPositionString)?null:VillainPosition.valueOf(villainPositionString);
                final EffectiveStacksize stacksize = EffectiveStacksize.valueOf(nextLine[5].trim());

                // Read in data
                List<BigDecimal> actions = new ArrayList<>();
                for (int i = 0; i < NashHand.values().length; i++) {
                    int index = 6 + i;
                    String action = nextLine[index].trim();
                    // A non-numeric cell throws NumberFormatException, which likewise aborts the
                    // entire file load.
                    BigDecimal actionAsBigDecial = new BigDecimal(action);
                    actions.add(actionAsBigDecial);
                }

                // Add data
                final DataLookupKey key = new DataLookupKey(shoveOrCall, ante, tablesize, heroPosition, villainPosition, stacksize);
                final NashRawData nashRawData = new NashRawData(actions, key);
                // A repeated key within one file overwrites the earlier map entry, yet both rows
                // are still appended to the group list below.
                tempFileMap.put(key, nashRawData);

                // Index by common types
                CommonOptionType commonOptionType = new CommonOptionType(ante, shoveOrCall, tablesize);
                final List<NashRawData> commonTypeList = addRawDataKeyedByTypeSafely(tempFileMapByCommonTypes, commonOptionType);
                commonTypeList.add(nashRawData); // at this point we know this commontype list exists so just add to it!

                // Remember which file type has been loaded
                LoadedFiletypeKey loadedFiletypeKey = new LoadedFiletypeKey(ante, tablesize, shoveOrCall);
                tempLoadedFiletypeKeys.add(loadedFiletypeKey);

            }

            // Now add new data filemap to current global filemap
            synchronized (DATABASE) {
                DATABASE.putAll(tempFileMap);
                for (Map.Entry<CommonOptionType, List<NashRawData>> entry : tempFileMapByCommonTypes.entrySet()) {
                    // Appends into any existing group list instead of replacing it, so groups
                    // loaded earlier keep their entries.
                    List<NashRawData> listToAddTo = addRawDataKeyedByTypeSafely(DATABASE_BY_COMMON_TYPES, entry.getKey());
                    listToAddTo.addAll(entry.getValue());
                }
                LOADED_FILETYPE_KEYS.addAll(tempLoadedFiletypeKeys);
            }

            PreFlopPlusLogger.d("Load of file [" + filename + "] took [" + (System.currentTimeMillis() - start) + "]ms");

        } catch (IOException e) {
            // The IOException is wrapped as unchecked; by this point nothing from the file has
            // been merged.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the list stored under the given key, creating and storing an empty one if absent.
     *
     * @param mapToModify
     * @param type
     * @param <T>
     * @return
     */
    private static <T> List<NashRawData> addRawDataKeyedByTypeSafely(final Map<T, List<NashRawData>> mapToModify, T type) {
        // This is a get-or-create: the returned list is the one stored in the map, so callers add
        // to it directly.
        List<NashRawData> listForFiletype = mapToModify.get(type);
        if (listForFiletype == null) {
            listForFiletype = new ArrayList<>();
            mapToModify.put(type, listForFiletype);
        }
        return listForFiletype;
    }

    public NashRawDataCombination getRandomCombination(Set<ShoveOrCall> shoveOrCalls,
                                                             Set<Ante> antes,
                                                             Set<TableSize> tableSizes,
                                                             Set<EffectiveStacksize> stacksizes,
                                                             Set<SeatPosition> seatPositions) {
        // An empty criteria set means any value, chosen by the enum's own random pick.
        final ShoveOrCall shoveOrCall = getRandomFromSet(shoveOrCalls, ShoveOrCall.getRandom());
        final Ante ante = getRandomFromSet(antes, Ante.getRandom());
        final TableSize tableSize = getRandomFromSet(tableSizes, TableSize.getRandom());

        LoadedFiletypeKey fileTypeKey = new LoadedFiletypeKey(ante, tableSize, shoveOrCall);
        // The group's file is loaded only if no earlier load registered this ante/table
        // size/shove-call combination.
        if (!LOADED_FILETYPE_KEYS.contains(fileTypeKey)) {
            initializeForKey(context, ante, tableSize, shoveOrCall);
        }

        synchronized (DATABASE) {
            final List<NashRawData> dataByCommonTypes = DATABASE_BY_COMMON_TYPES.get(new CommonOptionType(ante, shoveOrCall, tableSize));
            // The shuffle reorders the shared list in place while the lock is held, so stored
            // group order is not stable between calls.
            Collections.shuffle(dataByCommonTypes);
            // Go through shuffled random combinations until we find one whose stacksize and seat position
            // match the required sets
            for (NashRawData indexedCombination : dataByCommonTypes) {
                DataLookupKey dataLookupKey = indexedCombination.getDataLookupKey();
                PreFlopPlusLogger.d("Found data lookup key [" + dataLookupKey + "]. Checking if it matches the training criteria");
                EffectiveStacksize stacksize = dataLookupKey.getStacksize();
                SeatPosition heroSeat = dataLookupKey.getHeroPosition().getSeatPosition();
                // The first shuffled entry whose stacksize and hero seat are both in the requested
                // sets wins. An empty stacksize or seat set matches nothing, which always leads to
                // the global fallback.
                if (!stacksizes.contains(stacksize)) {
                    PreFlopPlusLogger.d("This datas stacksize [" + stacksize + "] is not included in training criteria. Skipping.");
                    continue;
                } else if (!seatPositions.contains(heroSeat)) {
                    PreFlopPlusLogger.d("This datas hero seat [" + heroSeat + "] is not included in training criteria. Skipping.");
                    continue;
                } else {
                    PreFlopPlusLogger.i("Using data matching training criteria with key : " + dataLookupKey);
                    return new NashRawDataCombination(indexedCombination, dataLookupKey);
                }
            }

            PreFlopPlusLogger.w("Could not find any data matching the required training criteria... Loading combination from GLOBAL dataset.");
            // The fallback ignores every criterion, including ante, table size and shove/call, and
            // takes a random key from all data loaded so far.
            final List<DataLookupKey> allOptions = new ArrayList<>(DATABASE.keySet());
            Collections.shuffle(allOptions);
            final DataLookupKey randomKey = allOptions.get(0);
            // The key came from DATABASE, so this lookup hits the cache without triggering a load.
            final NashRawData randomDataLookupEntry = get(randomKey);
            final List<NashRawData> singletonRandomDataLookupListFromGlobalList = new ArrayList<>(Arrays.asList(randomDataLookupEntry));
            return new NashRawDataCombination(singletonRandomDataLookupListFromGlobalList.get(0), randomKey);

        }
    }

    private <T> T getRandomFromSet(Set<T> set, T defaultValueIfEmpty) {
        if (set.isEmpty()) {
            return defaultValueIfEmpty;
        } else {
            // The set is copied before shuffling so the caller's set is not touched; element 0 of
            // the shuffled copy is a uniform pick.
            List<T> shuffledList = new ArrayList<>(set);
            Collections.shuffle(shuffledList);
            return shuffledList.get(0);
        }
    }

    /**
     * Looks the key up, and on a miss loads the file for the key's ante/table size/shove-call,
     * then looks again. It returns null if that file has no row for the key.
     */
    public NashRawData get(final DataLookupKey key) {
        NashRawData rawData;

        synchronized (DATABASE) {
            rawData = DATABASE.get(key);
        }

        if (rawData == null) {
            PreFlopPlusLogger.i("Could not find cahced data for key... will now initialize and then try re-load for : " + key);
            // The lock is not held while loading; the loader takes it itself for the merge.
            initializeForKey(context, key.getAnte(), key.getTableSize(), key.getShoveOrCall());
        } else {
            PreFlopPlusLogger.i("Found cached data for key: " + key);
        }

        synchronized (DATABASE) {
            return DATABASE.get(key);
        }
    }

}
