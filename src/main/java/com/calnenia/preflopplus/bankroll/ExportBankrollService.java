/*
 * Writes a bankroll and its history as a set of small CSV files plus a readme, zips them, and
 * uploads the zip for backup. exportAll fetches the bankroll from BankrollService and hands it to
 * doExportFor. doExportFor writes every file into one cache directory, collects the files in a
 * list, passes that list to zipCsvs and then sends the zip through the server broker. Each CSV
 * holds a header row and data rows, built as lists of strings and joined by writeNewLine. Free
 * text goes through escapeStringForCsvFile first because values are never quoted. Write failures
 * are rethrown unchecked, except for the readme.
 */
package com.calnenia.preflopplus.bankroll;

import android.content.Context;
import android.os.Environment;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustment;
import com.calnenia.preflopplus.bankroll.session.Bullet;
import com.calnenia.preflopplus.bankroll.session.BulletAction;
import com.calnenia.preflopplus.bankroll.session.BulletAddOn;
import com.calnenia.preflopplus.bankroll.session.BulletBreak;
import com.calnenia.preflopplus.bankroll.session.BulletCashout;
import com.calnenia.preflopplus.bankroll.session.BulletExpense;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionCashFields;
import com.calnenia.preflopplus.bankroll.session.PokerSessionFinished;
import com.calnenia.preflopplus.bankroll.session.PokerSessionTournamentFields;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.server.PreflopPlusServerBroker;
import com.calnenia.preflopplus.util.io.CloseableUtility;
import com.calnenia.preflopplus.util.io.ReadRawResourceService;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ExportBankrollService
{

	/**
	 * Labels written into the Event Type column of bullet files, one for each kind of row that
	 * exportBulletToFile emits.
	 */
	public static final String BULLET_TYPE_EXPENSE = "EXPENSE";
	public static final String BULLET_TYPE_CASHOUT = "CASHOUT";
	public static final String BULLET_TYPE_BREAK = "BREAK";
	public static final String BULLET_TYPE_NEW = "NEW BULLET";
	public static final String BULLET_TYPE_ADD_ON = "ADD ON";
	/**
	 * Each exported tag name is followed by this character, so all of a session's tags share one
	 * CSV column without using the comma delimiter.
	 */
	public static final String EXPORTED_TOURNAMENT_TAG_SEPERATOR_CHAR = ";";

	/**
	 * Source of the bankroll that exportAll exports.
	 */
	private final BankrollService bankrollService;
	/**
	 * Receives the finished zip; the path it returns is reported back to the caller.
	 */
	private final PreflopPlusServerBroker serverBroker;
	/**
	 * Used for the external cache directory and for reading the readme raw resource.
	 */
	private final Context context;

	public ExportBankrollService(Context c)
	{
		context = c;
		bankrollService = new BankrollService(c);
		serverBroker = new PreflopPlusServerBroker(c);
	}

	/**
	 * Returns null when external storage is not mounted, as decided in doExportFor.
	 */
	public ExportedBankrollContent exportAll()
	{
		PreFlopPlusLogger.i("#exportAll ranges");
		Bankroll bankroll = bankrollService.fetch();
		return doExportFor(bankroll);
	}

	/**
	 * Files are numbered by separate counters for adjustments and sessions, in the bankroll's
	 * chronological event order. So adjustment_0 is the oldest adjustment and session_1 the second
	 * oldest session, whatever lies between them. Fixed names mean a rerun overwrites the CSVs of
	 * an earlier export.
	 */
	private ExportedBankrollContent doExportFor(Bankroll bankroll)
	{
		// Nothing is written and null is returned unless the external storage state is exactly
		// mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			PreFlopPlusLogger.i("Found media mounted to export to. Continuing");

			File sd = context.getExternalCacheDir();
			File exportDirectory = new File(sd, "/export/bankroll");
			// The result of mkdirs is not checked; a missing directory surfaces later as a
			// FileNotFoundException from the writers, rethrown as RuntimeException.
			exportDirectory.mkdirs();

			List<File> bankrollContent = new ArrayList<>();
			File explainedFile = new File(exportDirectory, "README.txt");
			// Files are added to the list in writing order, and the zip keeps that order: readme,
			// bankroll.csv, then the event files.
			exportReadmeFile(explainedFile);
			bankrollContent.add(explainedFile);

			File bankrollFile = new File(exportDirectory, "bankroll.csv");
			exportBankrollFile(bankroll, bankrollFile);
			bankrollContent.add(bankrollFile);

			List<BankrollEvent> bankrollEvents = bankroll.getEventsInChronologicalOrder();

			// Holds exactly one entry: this bankroll mapped to its server path or to the failure
			// text.
			Map<Bankroll, String> pathOnServerPerBankroll = new LinkedHashMap<>();

			int adjustmentCount = 0;
			int sessionCount = 0;
			for (int i = 0; i < bankrollEvents.size(); i++)
			{
				BankrollEvent currentEvent = bankrollEvents.get(i);
				PreFlopPlusLogger.i("Exporting bankroll Event [" + currentEvent.getType() + "] with id [" + bankroll.getId() + "]");
				// Events that are neither adjustments nor sessions are skipped and advance no
				// counter.
				if (currentEvent instanceof BankrollAdjustment)
				{
					File adjustmentFile = new File(exportDirectory, "adjustment_" + adjustmentCount + ".csv");
					PreFlopPlusLogger.d("Export adjustmentFile file is at [" + adjustmentFile.getAbsolutePath() + "]");
					exportAdjustmentToFile(adjustmentFile, (BankrollAdjustment) currentEvent);
					bankrollContent.add(adjustmentFile);
					adjustmentCount++;
				}
				else if (currentEvent instanceof PokerSession)
				{
					PokerSession session = (PokerSession) currentEvent;
					File sessionFile = new File(exportDirectory, "session_" + sessionCount + ".csv");
					PreFlopPlusLogger.d("Export sessionFile file is at [" + sessionFile.getAbsolutePath() + "]");
					exportSessionToFile(sessionFile, session);
					bankrollContent.add(sessionFile);

					List<Bullet> bullets = session.getBullets();
					// Bullet indexes restart at 0 for each session, e.g. the second session's
					// third bullet goes to session_1_bullet_2.csv.
					for (int bulletCounter = 0; bulletCounter < bullets.size(); bulletCounter++)
					{
						Bullet currentBullet = bullets.get(bulletCounter);
						File bulletFile = new File(exportDirectory, "session_" + sessionCount + "_bullet_" + bulletCounter + ".csv");
						PreFlopPlusLogger.d("Export bulletFile file is at [" + bulletFile.getAbsolutePath() + "]");
						exportBulletToFile(bulletFile, currentBullet);
						bankrollContent.add(bulletFile);
					}

					sessionCount++;
				}
			}

			// Only the files listed in bankrollContent are zipped, so zips left by earlier exports
			// in the same directory are not nested into the new one.
			File exportBankrollFile = zipCsvs(exportDirectory, bankrollContent);

			String bankrollPathOnServer = serverBroker.backupBankrollSpot(exportBankrollFile);
			// A null path from the broker is replaced by readable text, so the caller always gets
			// a string for the bankroll.
			if (bankrollPathOnServer == null)
			{
				bankrollPathOnServer = "(failed to backup to server)";
			}

			pathOnServerPerBankroll.put(bankroll, bankrollPathOnServer);

			PreFlopPlusLogger.i("Zipped export file of bankroll to [" + exportBankrollFile.getAbsolutePath() + "]");

			ExportedBankrollContent content = new ExportedBankrollContent(exportBankrollFile, pathOnServerPerBankroll);

			return content;
		}
		else
		{
			PreFlopPlusLogger.w("No media mounted to export to. Aborting now!");
			return null;
		}
	}

	/**
	 * Writes two rows: the header, then one data row with the creation time as epoch milliseconds
	 * and the currency constant's name.
	 */
	private void exportBankrollFile(Bankroll bankroll, File file)
	{
		FileOutputStream outputStream = null;
		OutputStreamWriter streamWriter = null;
		BufferedWriter writer = null;
		try
		{
			outputStream = new FileOutputStream(file);
			streamWriter = new OutputStreamWriter(outputStream);
			writer = new BufferedWriter(streamWriter);
			List<String> lineToWrite = new ArrayList<>();
			lineToWrite.add("Created On, Currency");
			writeNewLine(writer, lineToWrite);

			lineToWrite = new ArrayList<>();
			lineToWrite.add(getTimeSafely(bankroll.getCreatedOn()));
			lineToWrite.add(bankroll.getCurrency().name());
			writeNewLine(writer, lineToWrite);

			writer.flush();
		} catch (FileNotFoundException e)
		{
			// Both exception types are rethrown unchecked, so one failed file aborts the whole
			// export.
			throw new RuntimeException(e);
		} catch (IOException e)
		{
			throw new RuntimeException(e);
		} finally
		{
			// Closing the BufferedWriter closes the streams beneath it; the later calls still
			// close the lower streams when construction failed before the writer existed.
			CloseableUtility.close(writer);
			CloseableUtility.close(streamWriter);
			CloseableUtility.close(outputStream);
		}
	}

	/**
	 * Copies the readme text from a raw resource as UTF-8. An IOException is printed and
	 * swallowed, so the export carries on and still lists the file.
	 */
	private void exportReadmeFile(File file)
	{
		try
		{
			FileUtils.write(file, ReadRawResourceService.readRawTextFile(context, R.raw.import_bankroll_explained), "UTF-8");
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes a twelve-column header and one data row in the same order. Optional parts become
	 * empty columns: winnings and position while the session has no finished record, tournament
	 * columns when there are no tournament fields, and blind columns when there are no cash
	 * fields.
	 */
	private void exportSessionToFile(File file, PokerSession session)
	{
		FileOutputStream outputStream = null;
		OutputStreamWriter streamWriter = null;
		BufferedWriter writer = null;
		try
		{
			outputStream = new FileOutputStream(file);
			streamWriter = new OutputStreamWriter(outputStream);
			writer = new BufferedWriter(streamWriter);

			List<String> lineToWrite = new ArrayList<>();
			lineToWrite.add("Start Time, End Time, Location, Session Type, Game Type, Tablesize, Winnings (In Cents), Position, Tournament Speed, Tournament Tags, Cash Game Small Blind (In Cents), Cash Game Big Blind (In Cents)");
			writeNewLine(writer, lineToWrite);

			lineToWrite = new ArrayList<>();
			lineToWrite.add(getTimeSafely(session.getStartTime()));
			lineToWrite.add(getTimeSafely(session.getEndTime()));
			// Location goes through escapeStringForCsvFile, so a comma or line break in it cannot
			// shift the columns that follow.
			lineToWrite.add(escapeStringForCsvFile(session.getLocation()));
			// These three calls use name() with no null check, so the session type, game type and
			// table size must be set.
			lineToWrite.add(session.getPokerSessionType().name());
			lineToWrite.add(session.getGameType().name());
			lineToWrite.add(session.getTablesizeType().name());
			String winningsNullIsEmpty = "";
			String positionNullIsEmpty = "";
			PokerSessionFinished sessionFinished = session.getSessionFinished();
			if (sessionFinished != null)
			{
				if (sessionFinished.getWinningInCents() != null)
				{
					winningsNullIsEmpty = sessionFinished.getWinningInCents().toString();
				}
				if (sessionFinished.getPosition() != null)
				{
					positionNullIsEmpty = sessionFinished.getPosition().toString();
				}
			}
			// Both columns are written even when empty, to keep the row aligned with the header.
			lineToWrite.add(winningsNullIsEmpty);
			lineToWrite.add(positionNullIsEmpty);

			// Tournament fields
			PokerSessionTournamentFields tournamentFields = session.getTournamentFields();

			String tournamentSpeed = "";
			String tournamentTags = "";
			if (tournamentFields != null)
			{
				if (tournamentFields.getSpeed() != null)
				{
					tournamentSpeed = tournamentFields.getSpeed().name();
				}

				List<TournamentTag> sortedList = tournamentFields.getTags();
				// Tags are appended in list order, each followed by the separator, e.g. tags A and
				// B give A;B; and no tags give an empty column.
				for (TournamentTag tag : sortedList)
				{
					tournamentTags += tag.name() + EXPORTED_TOURNAMENT_TAG_SEPERATOR_CHAR;
				}
			}
			lineToWrite.add(tournamentSpeed);
			lineToWrite.add(tournamentTags);

			// Cash fields
			PokerSessionCashFields cashFields = session.getCashFields();
			String smallBlind = "";
			String bigBlind = "";
			if (cashFields != null)
			{
				if (cashFields.getSmallBlindInCents() != null)
				{
					smallBlind = cashFields.getSmallBlindInCents().toString();
				}
				if (cashFields.getBigBlindInCents() != null)
				{
					bigBlind = cashFields.getBigBlindInCents().toString();
				}
			}
			lineToWrite.add(smallBlind);
			lineToWrite.add(bigBlind);

			writeNewLine(writer, lineToWrite);

			writer.flush();
		} catch (FileNotFoundException e)
		{
			throw new RuntimeException(e);
		} catch (IOException e)
		{
			throw new RuntimeException(e);
		} finally
		{
			CloseableUtility.close(writer);
			CloseableUtility.close(streamWriter);
			CloseableUtility.close(outputStream);
		}
	}

	/**
	 * Dates are exported as epoch milliseconds, e.g. a Date of 1500 ms gives 1500; null gives an
	 * empty column instead of failing.
	 */
	private String getTimeSafely(Date d)
	{
		if (d == null)
		{
			return "";
		}
		return String.valueOf(d.getTime());
	}

	/**
	 * Writes a six-column header, a first row typed NEW BULLET for the bullet's buy-in, then one
	 * row per action in the order getActions returns them.
	 */
	private void exportBulletToFile(File file, Bullet bullet)
	{
		FileOutputStream outputStream = null;
		OutputStreamWriter streamWriter = null;
		BufferedWriter writer = null;
		try
		{
			outputStream = new FileOutputStream(file);
			streamWriter = new OutputStreamWriter(outputStream);
			writer = new BufferedWriter(streamWriter);
			List<String> lineToWrite = new ArrayList<>();

			lineToWrite.add("Event Date, Event Type, Amount (In Cents), Expense Type, Break End, Note");
			writeNewLine(writer, lineToWrite);

			lineToWrite = new ArrayList<>();
			lineToWrite.add(getTimeSafely(bullet.getCreatedOn()));
			lineToWrite.add(BULLET_TYPE_NEW);
			lineToWrite.add(String.valueOf(bullet.getBuyInInCents()));
			lineToWrite.add(""); // NO EXPENSE TYPE ON A BUY IN
			lineToWrite.add(""); // NO END OF BREAK ON A BUY IN
			// The empty note column keeps the buy-in row at six columns, like the header.
			lineToWrite.add("");
			writeNewLine(writer, lineToWrite);

			for (BulletAction bulletAction : bullet.getActions())
			{
				lineToWrite = new ArrayList<>();

				// Each create method returns the first five columns, and the note is appended
				// below as the sixth. An action of none of these four kinds leaves the list empty,
				// so its row holds only the note.
				if (bulletAction instanceof BulletExpense)
				{
					lineToWrite = createBulletExpenseLine((BulletExpense) bulletAction);
				}
				else if (bulletAction instanceof BulletCashout)
				{
					lineToWrite = createBulletCashoutLine((BulletCashout) bulletAction);
				}
				else if (bulletAction instanceof BulletBreak)
				{
					lineToWrite = createBulletBreakLine((BulletBreak) bulletAction);
				}
				else if (bulletAction instanceof BulletAddOn)
				{
					lineToWrite = createBulletAddOnLine((BulletAddOn) bulletAction);
				}

				String bulletActionNote = "";
				// A note that is only whitespace is written as an empty column, because
				// escapeStringForCsvFile returns blank input unchanged.
				if (StringUtils.isNotBlank(bulletAction.getNote()))
				{
					bulletActionNote = escapeStringForCsvFile(bulletAction.getNote());
				}
				lineToWrite.add(bulletActionNote); // the last column is for notes

				writeNewLine(writer, lineToWrite);
			}

			writer.flush();
		} catch (FileNotFoundException e)
		{
			throw new RuntimeException(e);
		} catch (IOException e)
		{
			throw new RuntimeException(e);
		} finally
		{
			CloseableUtility.close(writer);
			CloseableUtility.close(streamWriter);
			CloseableUtility.close(outputStream);
		}
	}

	/**
	 * Add-on row: creation time, the ADD ON label, the amount in cents, then empty expense-type
	 * and break-end columns.
	 */
	private List<String> createBulletAddOnLine(BulletAddOn bulletAddon)
	{
		List<String> lineToWrite = new ArrayList<>();
		lineToWrite.add(getTimeSafely(bulletAddon.getCreatedOn()));
		lineToWrite.add(BULLET_TYPE_ADD_ON);
		lineToWrite.add(bulletAddon.getAmountInCents().toString()); // Add on amount
		lineToWrite.add(""); // NO EXPENSE TYPE ON AN ADD ON
		lineToWrite.add(""); // NO END OF BREAK ON AN ADD ON
		return lineToWrite;
	}

	/**
	 * The expense type is free text, so it is escaped the same way as notes.
	 */
	private List<String> createBulletExpenseLine(BulletExpense bulletExpense)
	{
		List<String> lineToWrite = new ArrayList<>();
		lineToWrite.add(getTimeSafely(bulletExpense.getCreatedOn()));
		lineToWrite.add(BULLET_TYPE_EXPENSE);
		lineToWrite.add(bulletExpense.getTotalInCents().toString()); // the amount of the expenditure
		lineToWrite.add(escapeStringForCsvFile(bulletExpense.getType()));
		lineToWrite.add(""); // NO END OF BREAK ON AN EXPENSE
		return lineToWrite;
	}

	private List<String> createBulletCashoutLine(BulletCashout bulletCashout)
	{
		List<String> lineToWrite = new ArrayList<>();
		lineToWrite.add(getTimeSafely(bulletCashout.getCreatedOn()));
		lineToWrite.add(BULLET_TYPE_CASHOUT);
		lineToWrite.add(bulletCashout.getTotalInCents().toString()); // the amount of the cashout
		lineToWrite.add(""); // NO EXPENSE TYPE ON A CASHOUT
		lineToWrite.add(""); // NO END OF BREAK ON A CASHOUT
		return lineToWrite;
	}

	/**
	 * A break uses the date column for its start and the break-end column for its stop; either
	 * becomes empty if null.
	 */
	private List<String> createBulletBreakLine(BulletBreak bulletBreak)
	{
		List<String> lineToWrite = new ArrayList<>();
		lineToWrite.add(getTimeSafely(bulletBreak.getStartAt()));
		lineToWrite.add(BULLET_TYPE_BREAK);
		lineToWrite.add(""); // NO AMOUNT ON A BREAK
		lineToWrite.add(""); // NO EXPENSE TYPE ON A BREAK
		lineToWrite.add(getTimeSafely(bulletBreak.getStopAt()));
		return lineToWrite;
	}

	/**
	 * Writes a three-column header and one data row. The note column is added only when the note
	 * is not blank, so rows without a note have two columns.
	 */
	private void exportAdjustmentToFile(File file, BankrollAdjustment adjustment)
	{
		FileOutputStream outputStream = null;
		OutputStreamWriter streamWriter = null;
		BufferedWriter writer = null;
		try
		{
			outputStream = new FileOutputStream(file);
			streamWriter = new OutputStreamWriter(outputStream);
			writer = new BufferedWriter(streamWriter);

			List<String> lineToWrite = new ArrayList<>();
			lineToWrite.add("Event Date, Total (In Cents), Note (optional)");
			writeNewLine(writer, lineToWrite);

			lineToWrite = new ArrayList<>();
			lineToWrite.add(getTimeSafely(adjustment.getTimestamp()));
			lineToWrite.add(String.valueOf(adjustment.getTotalInCents()));

			String note = adjustment.getNote();
			if (StringUtils.isNotBlank(note))
			{
				note = escapeStringForCsvFile(note);
				lineToWrite.add(note);
			}

			writeNewLine(writer, lineToWrite);

			writer.flush();
		} catch (FileNotFoundException e)
		{
			throw new RuntimeException(e);
		} catch (IOException e)
		{
			throw new RuntimeException(e);
		} finally
		{
			CloseableUtility.close(writer);
			CloseableUtility.close(streamWriter);
			CloseableUtility.close(outputStream);
		}
	}

	/**
	 * Values are never quoted, so each comma, line break and tab is replaced by a space to keep
	 * one value in one column. Replacements run in order, so a CRLF first loses its LF and then
	 * its CR, e.g. a,b CRLF c becomes a b, two spaces, c. Null and blank input is returned
	 * unchanged.
	 */
	private String escapeStringForCsvFile(String note)
	{
		if (StringUtils.isNotBlank(note))
		{
			return note.replaceAll(",", " ").replaceAll("\n", " ").replaceAll("\n\r", " ").replaceAll("\r\n", " ").replaceAll("\t", " ").replaceAll("\r", " ");
		}
		return note;
	}

	/**
	 * Joins the values with commas and ends the row with CRLF. No quoting is applied, so callers
	 * escape free text first.
	 */
	private void writeNewLine(BufferedWriter writer, List<String> lineToWrite)
	{
		try
		{
			writer.write(StringUtils.join(lineToWrite, ","));
			writer.write("\r\n");
		} catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * The zip is named with the current epoch milliseconds, so each export makes a new archive
	 * beside the CSVs. Entries are named by file name only, giving a flat archive, and each file
	 * is copied through a 4096-byte buffer.
	 */
	private File zipCsvs(File targetDirectory, List<File> csvFiles)
	{
		FileInputStream fileInputStream = null;
		byte[] buffer = new byte[4096];
		ZipOutputStream zipOutputStream = null;
		try
		{
			String zipFileName = "exported_bankroll_" + System.currentTimeMillis() + ".zip";
			File zipFile = new File(targetDirectory, zipFileName);
			zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));

			for (File fileToZip : csvFiles)
			{
				try
				{
					fileInputStream = new FileInputStream(fileToZip);
					// putNextEntry closes the previous entry, and closing the stream in the
					// finally block finishes the last one.
					zipOutputStream.putNextEntry(new ZipEntry(fileToZip.getName()));

					int length;

					while ((length = fileInputStream.read(buffer)) != -1)
					{
						zipOutputStream.write(buffer, 0, length);
					}
				} finally
				{
					// Each input stream is closed right after its copy, before the next file is
					// opened.
					CloseableUtility.close(fileInputStream);
				}
			}

			return zipFile;
		} catch (FileNotFoundException e)
		{
			throw new RuntimeException(e);
		} catch (IOException e)
		{
			throw new RuntimeException(e);
		} finally
		{
			CloseableUtility.close(zipOutputStream);
		}
	}

}
