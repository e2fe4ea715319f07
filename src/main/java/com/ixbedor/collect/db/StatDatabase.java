/*
 * Keeps stat records in one SQLite table until they are uploaded. Callers insert records, query
 * one event id's rows in insertion order, and delete the rows an upload has sent. All three
 * methods synchronize on the single instance, so within the process they do not interleave.
 */
package com.ixbedor.collect.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistent queue of stat records, keyed by event id (19 user, 41 xml, 45 error, 101 operation,
 * 102 ad). Records stay until an upload succeeds and deletes them.
 */
public class StatDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "stat_db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "t_stat";

    /**
     * A single shared helper, so every caller uses the same lock and database.
     */
    private static StatDatabase instance;

    public static synchronized StatDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the instance from holding an Activity.
            instance = new StatDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private StatDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reused, which the ordering by id in query
        // relies on.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event_id INTEGER, data TEXT, params TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A record that already has an id replaces its row, so putting back a failed upload does not
     * queue it twice.
     */
    public synchronized void insert(List<StatRecord> records) {
        if (records == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // One transaction makes a batch all-or-nothing: if an insert throws, endTransaction runs
        // without setTransactionSuccessful and rolls back the rows inserted before it.
        db.beginTransaction();
        try {
            for (StatRecord record : records) {
                ContentValues values = new ContentValues();
                // A record without a positive id lets SQLite assign one. A stored record keeps its
                // id, so re-inserting record 7 after a failed upload replaces row 7 instead of
                // adding row 8.
                if (record.id > 0) {
                    values.put("id", record.id);
                }
                values.put("event_id", record.eventId);
                values.put("data", record.data);
                values.put("params", record.params);
                long id = db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // insertWithOnConflict returns -1 on error; the record's id is then left as it
                // was.
                if (id > 0) {
                    record.id = id;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The records of one event id, oldest first.
     */
    public synchronized List<StatRecord> query(int eventId) {
        List<StatRecord> records = new ArrayList<StatRecord>();
        // Sorted by id ascending, which is insertion order for new rows.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "event_id", "data", "params"},
                "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                StatRecord record = new StatRecord();
                record.id = cursor.getLong(0);
                record.eventId = cursor.getInt(1);
                record.data = cursor.getString(2);
                record.params = cursor.getString(3);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /**
     * Records never stored (id 0) are skipped.
     */
    public synchronized void delete(List<StatRecord> records) {
        if (records == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        for (StatRecord record : records) {
            if (record.id > 0) {
                db.delete(TABLE, "id = ?", new String[]{String.valueOf(record.id)});
            }
        }
    }
}
