/*
 * Reads the bankroll row from SQLite and attaches the adjustments and poker sessions loaded by
 * their own services. It also updates the stored currency. Each database access is wrapped in a
 * DatabaseCommand and run by a newly created DatabaseCommandExecutor.
 */
package com.calnenia.preflopplus.bankroll;

import android.content.Context;
import android.database.Cursor;

import com.calnenia.preflopplus.bankroll.adjustments.BankrollAdjustmentService;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.sqlite.DatabaseCommand;
import com.calnenia.preflopplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.Date;

public class BankrollService {

    private final Context context;
    private final BankrollAdjustmentService bankrollAdjustmentService;
    private final PokerSessionService pokerSessionService;

    public BankrollService(Context context) {
        this.context = context;
        this.bankrollAdjustmentService = new BankrollAdjustmentService(context);
        this.pokerSessionService = new PokerSessionService(context);
    }

    public Bankroll fetch() {

        long start = System.currentTimeMillis();

        Bankroll bankroll = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Bankroll>() {
            @Override
            public Bankroll execute() {
                // No where clause; only the first row returned is read.
                String statement = "select id, created_on, currency from bankroll";
                Cursor cursor = rawQuery(statement, new String[0]);

                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    String timestamp = cursor.getString(1);
                    // created_on holds epoch milliseconds as text, parsed to a long; a non-numeric
                    // value throws NumberFormatException.
                    Date createdOn = new Date(Long.valueOf(timestamp));
                    // valueOf needs the stored text to equal an enum constant name, as written by
                    // updateCurrency; any other value throws IllegalArgumentException.
                    Currency currency = Currency.valueOf(cursor.getString(2));
                    return new Bankroll(id, createdOn, currency);
                }

                // A null here means the table had no row, and fetch uses the result directly
                // below, so callers rely on a bankroll row already existing.
                return null;
            }
        });

        // Fetch all the bankroll events
        bankroll.addEvents(bankrollAdjustmentService.fetchAllForBankroll(bankroll.getId()));
        // Adjustments are added before sessions, so the bankroll's internal order is by source;
        // the chronological getters reorder by timestamp.
        bankroll.addEvents(pokerSessionService.fetchAllForBankroll(bankroll.getId()));

        PreFlopPlusLogger.i("Bankroll fetched in [" + (System.currentTimeMillis() - start) + "]ms");

        return bankroll;
    }


    public void updateCurrency(long bankrollId, final Currency currency) {

        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // Stores the enum name bound as a parameter, which is the form fetch reads back
                // with Currency.valueOf.
                getDatabase().execSQL(
                        "update bankroll set currency = ? where id = ? ",
                        new Object[] { currency.name(), bankrollId });
                return null;
            }
        });

    }

}
