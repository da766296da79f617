package com.calnenia.preflopplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The one helper for the app's SQLite database. A new database is built, and an old one brought
 * up to date, by running the MigrationTo steps in order of toVersion, so both paths end with the
 * same schema.
 */
public class PreflopPlusDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "preflopplus.db";
    private static final int DATABASE_VERSION = 36;

    private static PreflopPlusDatabaseHelper instance;

    private final Context applicationContext;

    /**
     * Versions 14 to 17, 21, 23 and 30 to 32 have no step of their own.
     */
    private final List<MigrationTo> migrations = new ArrayList<>(Arrays.asList(
            new Migration0001(),
            new Migration0002(),
            new Migration0003(),
            new Migration0004(),
            new Migration0005(),
            new Migration0006(),
            new Migration0007(),
            new Migration0008(),
            new Migration0009(),
            new Migration0010(),
            new Migration0011(),
            new Migration0012(),
            new Migration0013(),
            new Migration0018(),
            new Migration0019(),
            new Migration0020(),
            new Migration0022(),
            new Migration0024(),
            new Migration0025(),
            new Migration0026(),
            new Migration0027(),
            new Migration0028(),
            new Migration0029(),
            new MigrationInitializePreflopDefaultRange(),
            new Migration0034(),
            new Migration0035(),
            new Migration0036()));

    /**
     * One helper per application; a different application context (a fresh test application, for
     * instance) gets its own helper, since the database file belongs to it.
     */
    public static synchronized PreflopPlusDatabaseHelper getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new PreflopPlusDatabaseHelper(applicationContext);
        }
        return instance;
    }

    private PreflopPlusDatabaseHelper(Context applicationContext) {
        super(applicationContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.applicationContext = applicationContext;
        Collections.sort(migrations, new Comparator<MigrationTo>() {
            @Override
            public int compare(MigrationTo migration1, MigrationTo migration2) {
                return Integer.compare(migration1.toVersion(), migration2.toVersion());
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        PreFlopPlusLogger.i("Creating database at version [" + DATABASE_VERSION + "]");
        migrate(db, 0, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PreFlopPlusLogger.i("Upgrading database from version [" + oldVersion + "] to [" + newVersion + "]");
        migrate(db, oldVersion, newVersion);
    }

    /**
     * Runs every step above oldVersion up to and including newVersion. SQLiteOpenHelper wraps the
     * call in one transaction, so a failing step leaves the database at oldVersion.
     */
    private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (MigrationTo migration : migrations) {
            int toVersion = migration.toVersion();
            if (toVersion > oldVersion && toVersion <= newVersion) {
                long start = System.currentTimeMillis();
                migration.onUpgrade(db, applicationContext);
                PreFlopPlusLogger.i("Migrated database to version [" + toVersion + "] in [" + (System.currentTimeMillis() - start) + "]ms");
            }
        }
    }
}
