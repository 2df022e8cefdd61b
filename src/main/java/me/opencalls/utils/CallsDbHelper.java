/*
 * Keeps one SQLite table of call history records, created when the database is first opened and
 * dropped and rebuilt when an older schema version is found. getInstance lazily builds a single
 * helper bound to the application context. The static helpers open a readable database through
 * that shared helper and query the table directly.
 */
package me.opencalls.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import me.opencalls.log.ILog;
import me.opencalls.log.Logger;

public class CallsDbHelper extends SQLiteOpenHelper {
    private static final ILog logger = Logger.get();


    public static final int DB_VERSION = 30;
    public static final String DB_NAME = "callsHistoryData";

    /**
     * The table is named after DB_NAME; callId and ringTimestamp are required, and state starts at
     * 0 when an insert omits it.
     */
    public static final String CREATE_SQL = "create table " + DB_NAME + "(_id integer primary key autoincrement, " +
            "callId text not null, " +
            "phoneHistoryId integer, " +
            "ringTimestamp numeric not null, " +
            "timestamp numeric, " +
            "number text, " +
            "duration integer, " +
            "type text, " +
            "name text, " +
            "tags text, " +
            "comment text, " +
            "state integer default 0 " +
            ");";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + DB_NAME;

    private static CallsDbHelper instance;



    /**
     * Built on the first call and reused afterwards; the application context is used so the helper
     * does not keep the caller's context alive.
     */
    public static CallsDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CallsDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private CallsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        logger.d("execSQL: " + CREATE_SQL);
        db.execSQL(CREATE_SQL);
    }


    /**
     * Any version increase discards every stored row: a database at version 29 opened with version
     * 30 is dropped and recreated empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.w("Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        logger.d("execSQL: " + DROP_SQL);
        db.execSQL(DROP_SQL);
        onCreate(db);
    }

    /**
     * Fails with a RuntimeException rather than returning null, so callers can use the result
     * without a null check.
     */
    public static SQLiteDatabase getReadableDB(Context context) {
        CallsDbHelper callsDbHelper = CallsDbHelper.getInstance(context);
        SQLiteDatabase db = callsDbHelper.getReadableDatabase();
        if (db == null) {
            throw new RuntimeException("db is null");
        }
        return db;
    }


    /**
     * Returns true as soon as one row has this phoneHistoryId; limit 1 keeps the query from
     * scanning for more, and the cursor is closed before returning.
     */
    public static boolean isCallExistByPhoneHistoryId(Context context, int phoneHistoryId) {
        SQLiteDatabase db = getReadableDB(context);
        String sql = "select * from " + DB_NAME + " where phoneHistoryId=" + phoneHistoryId + " limit 1";
        Cursor cursor = db.rawQuery(sql, new String[0]);
        boolean exist = cursor.moveToNext();
        cursor.close();
        return exist;
    }

}
