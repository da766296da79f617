/*
 * Imports CSV text in the layout ExportRangesService writes into the range_spot rows of one range
 * and returns how many lines were stored. Existing spots of the range are first read into a
 * key-to-id map. Each line is then validated field by field and its hands are converted to the
 * stored string form. The spot is updated if its key is known and inserted otherwise. Lines that
 * fail a check are logged and skipped without stopping the loop.
 */
package com.calnenia.preflopplus.ranges;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.nash.VillainPosition;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

class ImportRangeDatabaseCommand extends DatabaseCommand<Integer> {

	private final String rawContent;
	/**
	 * Every imported line is attached to this range; the range name in the first field is never
	 * read.
	 */
	private final Long rangeId;

	public ImportRangeDatabaseCommand(String rawContent, Long rangeId) {
		this.rawContent = rawContent;
		this.rangeId = rangeId;
	}

	@Override
	public Integer execute() {
		int successfulImportedLines = 0;

		// The map is built once and not updated as lines are inserted, so two lines for the same
		// new spot each insert a row.
		final Map<RawRangeSpotKey, String> rangeSpotKeyToIdMap = getExistingRangeSpotKeysToIds();
		final Set<RawRangeSpotKey> existingRangeSpotKeys = rangeSpotKeyToIdMap.keySet();
		// Splitting on runs of CR and LF handles CRLF endings and skips blank lines; text starting
		// with a line break yields a leading empty line that fails the field count.
		final String [] lines = rawContent.split("[\\r\\n]+");
		PreFlopPlusLogger.i("Found ["+lines.length+"] lines to import for rangeId ["+rangeId+"]");

		for (String line : lines) {
			// String.split drops trailing empty strings, so a line reaches seven fields only with
			// at least one hand column; an empty villain field in the middle is kept.
			String [] fields = line.split(",");
			// Index 6 holds the first hand, so at least seven fields are needed.
			if(fields.length < 7) {//ZERO INDEXING!!!
				PreFlopPlusLogger.w("Line does not contain enough fields: " + line);
				continue;
			}

			String tableSizeText = fields[1];
			String stackSizeText = fields[2];
			String heroAction = fields[3];
			String heroPosition = fields[4];
			// The export joins villain positions with ";" (a comma would split the line); they are
			// matched and stored joined with ",", as range_spot holds them.
			String villainPositions = fields[5].replace(ExportRangesService.EXPORTED_VILLAIN_POSITION_SEPERATOR_CHAR, RangeSpotService.VILLAIN_POSITION_SEPARATOR_CHAR);

			boolean validLine = true;

			// Villain positions are checked first, but a bad one only sets validLine; it is
			// reported after the other fields pass.
			if (StringUtils.isNotBlank(villainPositions)) {
				String [] villainPositionValues = villainPositions.split(",");
				for (String villainPosition : villainPositionValues) {
					VillainPosition savedVillainPosition = VillainPosition.valueOfSafely(villainPosition);
					if (savedVillainPosition == null) {
						validLine = false;
						PreFlopPlusLogger.w("Found invalid villain position ["+villainPosition+"]. Aborting this line.");
						break;
					}
				}
			}

			// Numbers and enums are parsed only to validate the line, while the raw field texts
			// are what gets stored. The export's header line fails here because TABLESIZE is not a
			// number.
			Integer tableSize = parseNumber(tableSizeText);
			Integer stackSize = parseNumber(stackSizeText);
			HeroPosition savedHeroPosition = HeroPosition.valueOfSafely(heroPosition);
			HeroAction savedHeroAction = HeroAction.valueOfSafely(heroAction);
			// Only the first failing check is logged, and the line is not counted.
			if (tableSize == null) {
				PreFlopPlusLogger.w("Line does not contain a valid tablesize: " + line);
			} else if (stackSize == null) {
				PreFlopPlusLogger.w("Line does not contain a valid stacksize: " + line);
			} else if (savedHeroPosition == null) {
				PreFlopPlusLogger.w("Line does not contain a valid heroPosition: " + line);
			} else if (savedHeroAction == null) {
				PreFlopPlusLogger.w("Line does not contain a valid heroAction: " + line);
			} else {
				if (!validLine) {
					PreFlopPlusLogger.w("Line contains at least one invalid villainPosition: " + line);
					continue;
				}

				final Set<RangeSpotCell> storedRangeSpotCells = new HashSet<>();

				// Any hand that does not parse rejects the whole line, so nothing is written for
				// it.
				for (int i = 6; i < fields.length; i++) {
					String hand = fields[i];
					RangeSpotCell rangeSpotCell = RangeSpotCell.fromKeyedHandFrequencyString(hand);
					if (rangeSpotCell == null) {
						validLine = false;
						PreFlopPlusLogger.w("Found invalid hand ["+hand+"]. Aborting this line.");
						break;
					}
					storedRangeSpotCells.add(rangeSpotCell);
				}

				if (!validLine) {
					PreFlopPlusLogger.w("Line does contains at least one invalid hand: " + line);
					continue;
				}

				String handstoStoreInDb = RangeSpotCell.toStorableString(storedRangeSpotCells);

				// The key is built from the raw texts, the same kind of values
				// getExistingRangeSpotKeysToIds reads from the table, not from the parsed numbers
				// or enums.
				RawRangeSpotKey rangeSpotKey = new RawRangeSpotKey(stackSizeText, heroPosition, heroAction, villainPositions, tableSizeText);
				if (existingRangeSpotKeys.contains(rangeSpotKey)) {
					//UPDATE
					String existingRawRangeSpotId = rangeSpotKeyToIdMap.get(rangeSpotKey);
					PreFlopPlusLogger.i("Spot exists for this line ... updating for rangespotId[" + existingRawRangeSpotId + "]: " + line);

					// An update replaces only selected_hands of the matched row.
					ContentValues updateContentValues = new ContentValues();
					updateContentValues.put("selected_hands", handstoStoreInDb);
					SQLiteDatabase database = getDatabase();
					database.update("range_spot", updateContentValues, "id = ? ", new String[]{existingRawRangeSpotId});
				} else {
					//INSERT
					PreFlopPlusLogger.i("New spot for this line ... inserting: " + line);

					ContentValues insertContentValues = new ContentValues();
					insertContentValues.put("range_id", rangeId);
					insertContentValues.put("stacksize", stackSizeText);
					insertContentValues.put("tablesize", tableSizeText);
					insertContentValues.put("hero_position_type", heroPosition);
					insertContentValues.put("hero_action_type", heroAction);

					// A blank villain field leaves villain_position_type unset on insert.
					if (StringUtils.isNotBlank(villainPositions)) {
						insertContentValues.put("villain_position_type", villainPositions);
					}

					insertContentValues.put("selected_hands", handstoStoreInDb);
					SQLiteDatabase database = getDatabase();
					database.insert("range_spot", null, insertContentValues);
				}

				// Counted once an update or insert has been issued for the line.
				successfulImportedLines++;
			}
		}

		return successfulImportedLines;
	}


	/**
	 * Reads every spot of the range and maps its key to its id as text; if two rows give equal
	 * keys, the later row's id wins.
	 */
	private Map<RawRangeSpotKey, String> getExistingRangeSpotKeysToIds() {
		final Map<RawRangeSpotKey, String> rangeSpotKeyToIdMap = new HashMap<>();

        String rangeSpotQueryText = "SELECT " +
                "rs.id as rs_id, rs.range_id as rs_range_id, rs.stacksize as rs_stacksize, rs.hero_position_type as rs_hero_position_type, " +
                "rs.hero_action_type as rs_hero_action_type, rs.villain_position_type as rs_villain_position_type, rs.tablesize as rs_tablesize, rs.selected_hands as rs_selected_hands " +
                "FROM range_spot rs " +
                "WHERE rs_range_id = ?";

        String[] rangeSpotQueryParams = new String[]{String.valueOf(rangeId)};
        Cursor rangeSpotCursor = rawQuery(rangeSpotQueryText, rangeSpotQueryParams);

        for (rangeSpotCursor.moveToFirst(); !rangeSpotCursor.isAfterLast(); rangeSpotCursor.moveToNext()) {
            String spotId = rangeSpotCursor.getString(rangeSpotCursor.getColumnIndex("rs_id"));
            String stackSize = rangeSpotCursor.getString(rangeSpotCursor.getColumnIndex("rs_stacksize"));
            String tableSize = rangeSpotCursor.getString(rangeSpotCursor.getColumnIndex("rs_tablesize"));
            String villainPosition = rangeSpotCursor.getString(rangeSpotCursor.getColumnIndex("rs_villain_position_type"));
            String heroAction = rangeSpotCursor.getString(rangeSpotCursor.getColumnIndex("rs_hero_action_type"));
            String heroPosition = rangeSpotCursor.getString(rangeSpotCursor.getColumnIndex("rs_hero_position_type"));

            RawRangeSpotKey key = new RawRangeSpotKey(stackSize, heroPosition, heroAction, villainPosition, tableSize);
            rangeSpotKeyToIdMap.put(key, spotId);
        }

		return rangeSpotKeyToIdMap;
	}

	/**
	 * Returns null for blank or non-integer text, including values past the int range; surrounding
	 * spaces are trimmed, so ' 20 ' gives 20 and '9.5' gives null.
	 */
	private Integer parseNumber(String number) {
		if (StringUtils.isBlank(number)) {
			return null;
		}
		
		Integer parsedNumber = null;
		try {
			parsedNumber = Integer.valueOf(number.trim());
		} catch (NumberFormatException e) {
			parsedNumber = null;
		}
		return parsedNumber;
	}
}
