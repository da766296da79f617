/*
 * Reads and writes bankroll adjustments in SQLite. Each operation is wrapped in a DatabaseCommand
 * and run by a new DatabaseCommandExecutor built from the stored Context. An adjustment lives as a
 * row in the adjustment table plus a linking row in bankroll_event, whose type is ADJUSTMENT and
 * whose foreign_type_id holds the adjustment id. create writes both rows, delete removes both, and
 * the list query joins them by bankroll. Amounts arrive as dollars in BigDecimal and are stored as
 * whole cents; dates are stored as epoch milliseconds.
 */
package com.calnenia.preflopplus.bankroll.adjustments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.bankroll.BankrollEventType;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.PreflopConverter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BankrollAdjustmentService {

    private final Context context;

    public BankrollAdjustmentService(Context context) {
        this.context = context;
    }

    /**
     * Fills a list captured by the command and returns it; with no matching rows the list is
     * empty.
     */
    public List<BankrollAdjustment> fetchAllForBankroll(final Long bankrollId) {

        final List<BankrollAdjustment> adjustments = new ArrayList<BankrollAdjustment>();

        DatabaseCommandExecutor dce = new DatabaseCommandExecutor(context);
        dce.execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute() {

                // The bankroll_event type is matched against the enum name string, so renaming
                // ADJUSTMENT would stop existing rows from matching. Columns are read by position:
                // 3 to 6 are the adjustment id, date, amount and note.
                Cursor c = rawQuery("SELECT " + "be.id as be_id, " + "be.type as be_type, "
                        + "be.bankroll_id as be_bankroll_id, " + "adj.id as adj_id, " + "adj.adjusted_on as adj_adjusted_on, "
                        + "adj.total_in_cents as adj_total_in_cents, " + "adj.note as adj_note " + "FROM bankroll_event be, adjustment adj "
                        + "WHERE bankroll_id = ? AND be.foreign_type_id = adj.id AND be_type = ?", new String[]{
                        bankrollId.toString(), BankrollEventType.ADJUSTMENT.name()});

                c.moveToFirst();
                while (!c.isAfterLast()) {

                    long id = c.getLong(3);
                    String adjustedOnString = c.getString(4);
                    // adjusted_on is read as text and parsed back into the epoch milliseconds that
                    // create stored.
                    Date adjustedOn = new Date(Long.valueOf(adjustedOnString));
                    long totalInCents = c.getLong(5);
                    String note = c.getString(6);

                    BankrollAdjustment adjustment = new BankrollAdjustment(id, adjustedOn, totalInCents, note);
                    adjustments.add(adjustment);

                    c.moveToNext();

                }

                return null;

            }
        });

        return adjustments;

    }

    /**
     * Removes the adjustment row first and then its bankroll_event link. The link is matched by id
     * and by the ADJUSTMENT type, so events of other types that share the same foreign id are
     * kept.
     */
    public void delete(final Long bankrollAdjustmentId) {

        DatabaseCommandExecutor dce = new DatabaseCommandExecutor(context);
        dce.execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute() {

                getDatabase().execSQL("delete from adjustment where id = ?", new Object[]{bankrollAdjustmentId});
                getDatabase().execSQL("delete from bankroll_event where foreign_type_id = ? AND type = ?",
                        new Object[]{bankrollAdjustmentId, BankrollEventType.ADJUSTMENT.name()});
                return null;

            }
        });
    }

    /**
     * Converts the dollar value to cents, inserts the adjustment row, then uses the row id
     * returned by insert as foreign_type_id in a new bankroll_event row. A negative value stores a
     * negative total, which BankrollAdjustment reports as not an addition through isAdd.
     */
    public void create(final long bankrollId, final BigDecimal adjustmentValue, final String note, final Date adjustedOnDate) {

        DatabaseCommandExecutor dce = new DatabaseCommandExecutor(context);
        dce.execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute() {

                BigDecimal totalInCents = PreflopConverter.convertDollarsToCents(adjustmentValue);

                ContentValues adjContentValues = new ContentValues();
                adjContentValues.put("adjusted_on", adjustedOnDate.getTime());
                // BigDecimal.longValue drops any fraction of a cent left after the conversion.
                adjContentValues.put("total_in_cents", totalInCents.longValue());
                adjContentValues.put("note", note);

                long adjId = getDatabase().insert("adjustment", null, adjContentValues);

                getDatabase().execSQL("insert into bankroll_event"
                                + "(id, type, bankroll_id, foreign_type_id) values (NULL, ?, ?, ?)",
                        new Object[]{BankrollEventType.ADJUSTMENT.name(), bankrollId, adjId});
                return null;
            }
        });

    }

    /**
     * Looks up the adjustment by its id alone and returns null when no row matches.
     */
    public BankrollAdjustment get(final long bankrollAdjustmentId) {

        DatabaseCommandExecutor dce = new DatabaseCommandExecutor(context);
        return dce.execute(new DatabaseCommand<BankrollAdjustment>() {

            @Override
            public BankrollAdjustment execute() {

                // select * relies on the table's column order being id, adjusted_on,
                // total_in_cents, note.
                Cursor cursor = rawQuery("select * from adjustment where id = ? ", new String[] {String.valueOf(bankrollAdjustmentId)});
                if(cursor.moveToFirst()) {

                    long id = cursor.getLong(0);
                    String adjustedOnString = cursor.getString(1);
                    Date adjustedOn = new Date(Long.valueOf(adjustedOnString));
                    long totalInCents = cursor.getLong(2);
                    String note = cursor.getString(3);
                    return new BankrollAdjustment(id, adjustedOn, totalInCents, note);
                }
                else {
                    return null;
                }
            }
        });
    }

    /**
     * Rewrites the amount, date and note of an existing row. The bankroll_event link is untouched,
     * so the adjustment stays with its bankroll.
     */
    public void update(final long bankrollAdjustmentId, final BigDecimal adjustmentValue, final String note, final Date adjustedOnDate) {

        DatabaseCommandExecutor dce = new DatabaseCommandExecutor(context);
        dce.execute(new DatabaseCommand<Void>() {

            @Override
            public Void execute() {
                BigDecimal totalInCents = PreflopConverter.convertDollarsToCents(adjustmentValue);

                getDatabase().execSQL("update adjustment set total_in_cents = ?, adjusted_on = ?, note = ? where id = ? ",
                        new Object[] {totalInCents.longValue(), adjustedOnDate.getTime(), note , bankrollAdjustmentId});
                return null;
            }
        });
    }


}
