package me.opencalls.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import me.opencalls.call.Call;
import me.opencalls.log.ILog;
import me.opencalls.log.Logger;

import org.json.JSONArray;

public final class CallUtils {
    private final static ILog logger = Logger.get();

    /**
     * Oldest first by default.
     */
    private static List<Call> getCallsByState(final Context context, final int state, final int limit) {
        return getCallsByState(context, state, limit, true);
    }

    /**
     * Returns an empty list if the database is null. A limit of zero or less means no limit. State
     * 10, limit 4 and ascending give "select * from callsHistoryData where state=10 order by _id
     * asc limit 4". The ints are concatenated, so no quoting is needed.
     */
    private static List<Call> getCallsByState(final Context context, final int state, final int limit, boolean sortAsc) {
        DbHelper dbHelper = DbHelper.getInstance(context);
        List<Call> callList = new ArrayList<>();
        String sql = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            sql = "select * from " + DbHelper.DB_NAME + " where state=" + state + " order by _id ";
            if (sortAsc) {
                sql += "asc";
            } else {
                sql += "desc";
            }
            if (limit > 0) {
                sql += " limit " + limit;
            }
            Cursor cursor = db.rawQuery(sql, new String[]{});
            while (cursor.moveToNext()) {
                callList.add(Call.createFormDB(cursor));
            }
            cursor.close();
        }
        logger.d("getCalls state=" + Call.getStateToString(state) +"; sql="+sql+"; results="+callList.size());
        return callList;
    }

    /**
     * At most the four oldest completed calls go into one request.
     */
    public static List<Call> getCompletedCallsForRequest(final Context context) {
        return getCompletedCalls(context, 4);
    }

    public static List<Call> getCompletedCalls(final Context context, final int limit) {
        return getCallsByState(context, Call.STATE_COMPLETED, limit);
    }

    public static List<Call> getSendedCalls(final Context context, final int limit) {
        // Newest first, since the order is descending.
        return getCallsByState(context, Call.STATE_SENT, limit, false);
    }

    /**
     * New calls keep their state; all others are marked sending.
     */
    public static void setCallsSendingState(List<Call> calls) {
        for (Call call : calls) {
            if (call.getState() != Call.STATE_NEW) {
                call.setStateSending();
            }
        }
    }

    public static void setCallsSendedState(List<Call> calls) {
        for (Call call : calls) {
            if (call.getState() != Call.STATE_NEW) {
                call.setStateSended();
            }
        }
    }

    /**
     * Unlike the setters above, this also applies to new calls.
     */
    public static void setCallsPrevSate(List<Call> calls) {
        for (Call call : calls) {
            call.setPrevState();
        }
    }

    /**
     * Only calls that report a state change are written back.
     */
    public static void saveCallsIfStateChanged(Context context, List<Call> calls) {
        for (Call call : calls) {
            if (call.isStateChanged()) {
                call.save(context);
            }
        }
    }

    public static String toJSON(List<Call> calls) {
        JSONArray jsonArray = new JSONArray();
        for (Call call : calls) {
            jsonArray.put(call.toJSON());
        }
        return jsonArray.toString();
    }

    /**
     * Returns "" when nothing matches or the lookup throws. If several contacts share the number,
     * only the first row is used.
     */
    public static String getContactDisplayNameByNumber(Context context, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String name = "";

        Cursor contactLookup = null;

        try {
            contactLookup = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (contactLookup != null && contactLookup.getCount() > 0) {
                contactLookup.moveToNext();
                name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            }
        } catch (Exception e) {
            logger.e(e, "getContactDisplayNameByNumber");
        } finally {
            if (contactLookup != null) {
                contactLookup.close();
            }
        }
        logger.d("found name: " + name + " by number: " + number);

        return name;
    }

    /**
     * Returns the first matching row, or null when nothing matches or any error occurs. A null id
     * gives "_id=null", which matches no row.
     */
    public synchronized static Call getCallByDbId(Context context, Integer id) {

        try {
            DbHelper dbHelper = DbHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db != null) {
                String sql = "select * from " + DbHelper.DB_NAME + " where _id=" + id;
                Cursor cursor = db.rawQuery(sql, new String[]{});
                try {
                    while (cursor.moveToNext()) {
                        return Call.createFormDB(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Throwable t) {
            logger.e(t,"Db Error!");
        }
        return null;
    }

    /**
     * String.valueOf turns a null callId into the text "null", which is then searched for
     * literally.
     */
    public synchronized static Call getCallByCallId(Context context, String callId) {

        try {
            DbHelper dbHelper = DbHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db != null) {
                String sql = "select * from " + DbHelper.DB_NAME + " where callId=?";
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(callId)});
                try {
                    while (cursor.moveToNext()) {
                        return Call.createFormDB(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Throwable t) {
            logger.e(t, "Db Error!");
        }
        return null;
    }
}
