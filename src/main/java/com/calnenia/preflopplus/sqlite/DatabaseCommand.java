/*
 * Base for a database operation that returns a T: execute() runs against a database that must be
 * set first, and every cursor opened through rawQuery is kept so the caller can close it
 * afterwards.
 */
package com.calnenia.preflopplus.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseCommand<T> {

    private SQLiteDatabase database;
    private List<Cursor> cursors = new ArrayList<>();

    public abstract T execute();

    public List<Cursor> getCursors() {
        return cursors;
    }

    public Cursor rawQuery(String query, String[] args) {
        Cursor cursor = getDatabase().rawQuery(query, args);
        cursors.add(cursor);
        return cursor;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }
}
