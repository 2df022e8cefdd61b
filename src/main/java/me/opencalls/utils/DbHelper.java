package me.opencalls.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import me.opencalls.log.ILog;
import me.opencalls.log.Logger;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * DB_NAME is both the table name here and the database file name in the constructor.
     */
    public static final String CREATE_SQL = "create table "
            + DbHelper.DB_NAME
            + "("
            + "_id integer primary key autoincrement, "
            + "callId text not null, "
            + "phoneHistoryId integer, "
            + "ringTimestamp numeric not null, "
            + "timestamp numeric, "
            + "number text, "
            + "duration integer, "
            + "type text, "
            + "name text, "
            + "tags text, "
            + "comment text, "
            + "state integer default 0 "
            + ");";

    public final static String DB_NAME = "callsHistoryData";
    public static final String DROP_SQL = "DROP TABLE IF EXISTS "+DB_NAME;
    /**
     * Raising this runs onUpgrade, which drops the table and loses every stored call.
     */
    public static final int DB_VERSION = 30;
    private final static ILog logger = Logger.get();
    private static DbHelper instance;


    public static DbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an Activity or Service.
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DbHelper(Context context) {
        super(context, DbHelper.DB_NAME, null, DbHelper.DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        logger.d("execSQL: " + CREATE_SQL);
        db.execSQL(CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.w("Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        logger.d("execSQL: " + DROP_SQL);
        // The drop must come first, because CREATE_SQL fails if the table already exists.
        db.execSQL(DROP_SQL);
        onCreate(db);
    }
    /**
     * Throws instead of returning null, unlike the null checks in CallUtils.
     */
    public static SQLiteDatabase getReadableDB(Context context) {
        DbHelper dbHelper = getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db == null) {
            throw new RuntimeException("db is null");
        }
        return db;
    }
    /**
     * True if at least one row has this phoneHistoryId; "limit 1" stops after the first match.
     */
    public static boolean isCallExistByPhoneHistoryId(Context context, int historyId) {

        SQLiteDatabase db = getReadableDB(context);

        String sql = "select * from "+ DbHelper.DB_NAME + " where phoneHistoryId="+historyId+" limit 1";

        Cursor cursor = db.rawQuery(sql, new String[]{});
        boolean result = false;
        if (cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }
}
