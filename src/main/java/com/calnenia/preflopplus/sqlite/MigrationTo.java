package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrades the database to a specific version.
 */
public interface MigrationTo {

    /**
     * @return The version this MigrationTo will move the database to
     */
    int toVersion();

    /**
     * Called with the database mid-upgrade; the application context gives access to resources and
     * preferences.
     */
    void onUpgrade(SQLiteDatabase db, Context applicationContext);
}
