/*
 * Runs a DatabaseCommand inside one transaction on the helper's writable database. Afterwards it
 * closes every cursor the command opened through rawQuery, ends the transaction and closes the
 * database. The transaction commits only if execute() returns normally; if it throws, the
 * transaction is never marked successful, so endTransaction rolls it back.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.List;

public class DatabaseCommandExecutor {

    private final Context context;

    public DatabaseCommandExecutor(Context context) {
        this.context = context;
    }

    public <T> T execute(DatabaseCommand<T> command) {
        // Locking on the class object, not the instance, serialises commands across all executors,
        // since they all open and close the database obtained through
        // PreflopPlusDatabaseHelper.getInstance.
        synchronized (DatabaseCommandExecutor.class) {
            return executeWithHelperProvided(command, PreflopPlusDatabaseHelper.getInstance(context));
        }
    }

    private <T> T executeWithHelperProvided(DatabaseCommand<T> command, PreflopPlusDatabaseHelper preflopPlusDatabaseHelper) {
        T result;
        SQLiteDatabase database = getDatabase(preflopPlusDatabaseHelper);
        command.setDatabase(database);
        database.beginTransaction();
        try {
            result = command.execute();
            database.setTransactionSuccessful();
        } finally {
            List<Cursor> cursors = command.getCursors();
            PreFlopPlusLogger.d("Cursor closing count: [" + cursors.size() + "]");
            for (Cursor cursor : cursors) {
                cursor.close();
            }

            database.endTransaction();
            database.close();
        }

        return result;
    }

    private SQLiteDatabase getDatabase(PreflopPlusDatabaseHelper preflopPlusDatabaseHelper) {
        return preflopPlusDatabaseHelper.getWritableDatabase();
    }
}
