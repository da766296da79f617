/*
 * Forces the database open once by fetching the helper's writable database and closing it at once,
 * then logs and returns the elapsed time in milliseconds.
 */
package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

public class DatabaseInitializer {

    public static long initialize(Context context) {
        long initializationStartedAt = System.currentTimeMillis();
        SQLiteDatabase writableDatabase = PreflopPlusDatabaseHelper.getInstance(context).getWritableDatabase();
        writableDatabase.close();
        // The time comes from wall-clock readings, so a clock change during the call skews the
        // reported figure.
        long initializationTimeInMilliseconds = System.currentTimeMillis() - initializationStartedAt;
        PreFlopPlusLogger.i("Finished initializing database in " + initializationTimeInMilliseconds + "ms");
        return initializationTimeInMilliseconds;
    }
}
