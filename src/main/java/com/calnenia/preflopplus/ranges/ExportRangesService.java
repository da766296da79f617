/*
 * Exports stored ranges as CSV files in a zip on external storage and backs each CSV up to the
 * server. Both public entry points hand a list of ranges to doExportFor. It drops premium ranges,
 * writes one CSV per remaining range from its range_spot rows, sends each file's text to the
 * server broker, then zips the files and reports an analytics event. Nothing is written and null
 * is returned when external storage is not mounted. ImportRangeDatabaseCommand reads this CSV
 * layout back.
 */
package com.calnenia.preflopplus.ranges;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.calnenia.preflopplus.server.PreflopPlusServerBroker;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.calnenia.preflopplus.util.io.CloseableUtility;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ExportRangesService {

    /**
     * Stands in for the commas between villain positions inside one CSV field, since commas
     * separate the fields; the importer swaps it back.
     */
    public static final String EXPORTED_VILLAIN_POSITION_SEPERATOR_CHAR = ";";
	private final Context context;
	private final RangeService rangeService;
    private final PreflopPlusServerBroker serverBroker;
	private final PreflopPlusFirebaseAnalyticsReporter analyticsReporter;

	/**
	 * Builds its own range, server and analytics collaborators from the given context.
	 */
	public ExportRangesService(Context context) {
		this.context = context;
		rangeService = new RangeService(context);
        serverBroker = new PreflopPlusServerBroker(context);
		analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(context);
	}

    /**
     * Takes the same path as exportAll with a one-element list, so a premium range is filtered out
     * here too and null comes back when storage is not mounted.
     */
    public ExportedRangeContent exportRange(final Long rangeId) {
        PreFlopPlusLogger.i("#exportRange range: [" + rangeId + "]");
        Range range = rangeService.get(rangeId);
        return doExportFor(new ArrayList<>(Arrays.asList(range)));
	}

	public ExportedRangeContent exportAll() {
        PreFlopPlusLogger.i("#exportAll ranges");
        final List<Range> allRanges = rangeService.getAllRanges();
        return doExportFor(allRanges);
	}

	private ExportedRangeContent doExportFor(final List<Range> ranges) {
		// Premium ranges are dropped before any file is written, so they appear neither in the zip
		// nor in the returned map.
		final List<Range> nonPremiumRanges = new ArrayList<>();
		for (Range range : ranges) {
			if (range.getRangeType() != RangeType.PREMIUM) {
				nonPremiumRanges.add(range);
			}
		}

        // Without mounted external storage the method stops here, so callers of both public
        // methods must handle a null result.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            PreFlopPlusLogger.i("Found media mounted to export to. Continuing");
            File cacheDir = context.getExternalCacheDir();
            File exportFileDir = new File(cacheDir, "/export");
            exportFileDir.mkdirs();

            // A LinkedHashMap keeps the entries in the order the ranges were exported.
            final Map<Range, String> rangeToSyncGuid = new LinkedHashMap<>();
            List<File> exportedRangeFiles = new ArrayList<>();

            for (Range range : nonPremiumRanges) {
                // The file name depends only on the range id, so exporting a range again
                // overwrites its earlier CSV in this directory.
                File rangeFile = new File(exportFileDir, "range_" + range.getId() + ".csv");
                PreFlopPlusLogger.i("Exporting range [" + range.getName() + "] with id [" + range.getId() + "] to file : [" + rangeFile.getAbsolutePath() + "]");
                exportToFile(rangeFile, range.getId(), range.getName());
                // Each CSV is read back and sent to the server as soon as it is written; a null
                // result becomes a readable placeholder so every exported range still gets a map
                // entry.
                String syncGuid = backupToServer(rangeFile);
                if (syncGuid == null) {
                    syncGuid = "(failed to backup to server)";
                }
                rangeToSyncGuid.put(range, syncGuid);
                exportedRangeFiles.add(rangeFile);
            }

            // All CSVs go into one zip in the same directory, and the CSV files themselves are
            // left in place.
            File zipFile = zipCsvs(exportFileDir, exportedRangeFiles);
            PreFlopPlusLogger.i("Zipped export file of ranges to [" + zipFile.getAbsolutePath() + "]");
            analyticsReporter.rangeExported();
            return new ExportedRangeContent(zipFile, rangeToSyncGuid);
        } else {
            PreFlopPlusLogger.w("No media mounted to export to. Aborting now!");
            return null;
        }
    }

    /**
     * Reads the whole CSV as UTF-8 and returns whatever the broker returns; an IOException is
     * printed and turned into null, which doExportFor replaces with its placeholder.
     */
    private String backupToServer(final File rangeFile) {
        String rawContent = null;
        try {
            rawContent = FileUtils.readFileToString(rangeFile, "UTF-8");
            return serverBroker.backupRangeSpot(rawContent);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the header row, then one row per range_spot row of the given range, ordered by table
     * size, stack size, hero action, hero position and villain position. IO failures are rethrown
     * unchecked and abort the whole export, and the writers are closed in finally.
     */
    private void exportToFile(File rangeFile, final Long rangeId, final String rangeName) {
		FileOutputStream fileOutputStream = null;
		OutputStreamWriter outputStreamWriter = null;
		BufferedWriter bufferedWriter = null;
		try {
			DatabaseCommandExecutor databaseCommandExecutor = new DatabaseCommandExecutor(context);

			fileOutputStream = new FileOutputStream(rangeFile);
			outputStreamWriter = new OutputStreamWriter(fileOutputStream);
			bufferedWriter = new BufferedWriter(outputStreamWriter);
			writeNewLine(bufferedWriter, getHeaders());

			// The anonymous command can only capture an effectively final local, and
			// bufferedWriter is reassigned from null, hence this copy.
			final BufferedWriter finalBufferedWriter = bufferedWriter;
			databaseCommandExecutor.execute(new DatabaseCommand<Void>() {
				@Override
				public Void execute() {
					String rangeSpotQueryText = "SELECT " +
							"rs.id as rs_id, rs.range_id as rs_range_id, rs.stacksize as rs_stacksize, rs.tablesize as rs_tablesize, rs.hero_position_type as rs_hero_position_type, rs.hero_action_type as rs_hero_action_type, rs.villain_position_type as rs_villain_position_type, rs.selected_hands as rs_selected_hands " +
							"FROM range_spot rs " +
							"WHERE rs_range_id = ? " +
							"ORDER BY rs_tablesize ASC, rs_stacksize ASC, rs_hero_action_type ASC, rs_hero_position_type ASC, rs_villain_position_type ASC";

					String[] rangeSpotQueryParams = new String[]{String.valueOf(rangeId)};
					Cursor rangeSpotCursor = rawQuery(rangeSpotQueryText, rangeSpotQueryParams);

					for (rangeSpotCursor.moveToFirst(); !rangeSpotCursor.isAfterLast(); rangeSpotCursor.moveToNext()) {
						List<String> newRow = new ArrayList<>();
						String stackSize = rangeSpotCursor.getString(rangeSpotCursor.getColumnIndex("rs_stacksize"));
						String tableSize = rangeSpotCursor.getString(rangeSpotCursor.getColumnIndex("rs_tablesize"));
						String heroAction = rangeSpotCursor.getString(rangeSpotCursor.getColumnIndex("rs_hero_action_type"));
						String heroPosition = rangeSpotCursor.getString(rangeSpotCursor.getColumnIndex("rs_hero_position_type"));
						String villainPositionsString = rangeSpotCursor.getString(rangeSpotCursor.getColumnIndex("rs_villain_position_type"));

                        // A null or blank villain value becomes an empty string, so replaceAll
                        // never runs on null and the row keeps an empty villain field.
                        if (StringUtils.isBlank(villainPositionsString)) {
                            villainPositionsString = "";
                        }

                        villainPositionsString = villainPositionsString.replaceAll(",", EXPORTED_VILLAIN_POSITION_SEPERATOR_CHAR);
						
						// Commas and line breaks in the name become spaces, as the rows are not quoted.
						newRow.add(rangeName.replaceAll("[,\\r\\n]", " "));
						newRow.add(tableSize);
						newRow.add(stackSize);
						newRow.add(heroAction);
						newRow.add(heroPosition);
						newRow.add(villainPositionsString);

						// Each selected hand becomes its own trailing column via getKey; for
						// example a spot with two hands gives eight fields: name, table size,
						// stack size, action, hero position, villain field and the two hand keys.
						final Set<RangeSpotCell> rangeSpotCells = RangeSpotCell.fromStorableString(rangeSpotCursor.getString(rangeSpotCursor.getColumnIndex("rs_selected_hands")));
						for (RangeSpotCell rangeSpotCell : rangeSpotCells) {
							newRow.add(rangeSpotCell.getKey());
						}
						writeNewLine(finalBufferedWriter, newRow);
					}
					return null;
				}
			});
			bufferedWriter.flush();

		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			CloseableUtility.close(bufferedWriter);
			CloseableUtility.close(outputStreamWriter);
			CloseableUtility.close(fileOutputStream);
		}
	}

	/**
	 * Rows are joined with commas and ended with CRLF. Fields are not quoted, so the range name
	 * is written without commas.
	 */
	private void writeNewLine(BufferedWriter bufferedWriter, List<String> list) {
		try {
			// StringUtils.join writes null elements as empty strings, so a null column from the
			// cursor leaves an empty field rather than the text null.
			String joinedString = StringUtils.join(list, ",");
			bufferedWriter.write(joinedString);
			bufferedWriter.write("\r\n");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Names the zip with the current time in milliseconds so successive exports get distinct
	 * names. Each CSV is copied in through a 4 KiB buffer as an entry named after the file alone.
	 * Closing the stream in finally completes the archive.
	 */
	private File zipCsvs(File parentDir, List<File> csvFiles) {
		ZipOutputStream zipOutputStream = null;
		File tmpZipFile = null;
		try {
			byte[] buffer = new byte[1024 * 4];
			String zipFileFn = "exported_ranges_" + System.currentTimeMillis() + ".zip";
			tmpZipFile = new File(parentDir, zipFileFn);
			zipOutputStream = new ZipOutputStream(new FileOutputStream(tmpZipFile));

			for (File csvFile : csvFiles) {
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream(csvFile);

					ZipEntry zipEntry = new ZipEntry(csvFile.getName());
					zipOutputStream.putNextEntry(zipEntry);

					int read = 0;
					while ((read = fileInputStream.read(buffer)) != -1) {
						zipOutputStream.write(buffer, 0, read);
					}

				} finally {
					CloseableUtility.close(fileInputStream);
				}
			}

		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			CloseableUtility.close(zipOutputStream);
		}
		return tmpZipFile;
	}

	/**
	 * Seven labels in the same column order as the data rows; the importer drops this line because
	 * TABLESIZE does not parse as a number.
	 */
	private List<String> getHeaders() {
		return new ArrayList<>(Arrays.asList("RANGE", "TABLESIZE", "STACKSIZE", "HERO ACTION", "HERO POSITION", "VILLAIN POSITION (can be empty)", "SELECTED HANDS (all remaining column seperated by commas)"));
	}

}
