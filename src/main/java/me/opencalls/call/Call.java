package me.opencalls.call;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;

import me.opencalls.CallRecord;
import me.opencalls.CallRecordsStore;
import me.opencalls.log.ILog;
import me.opencalls.log.Logger;
import me.opencalls.utils.Crypt;
import me.opencalls.utils.DbHelper;
import me.opencalls.utils.JsonUtil;
import me.opencalls.utils.ServicesProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single call, stored as a row of callsHistoryData and built either from that table or from the
 * phone's call log.
 */
public class Call {
    public static final int STATE_NEW = 0;
    public static final int STATE_COMPLETED = 10;
    public static final int STATE_SENDING = 20;
    public static final int STATE_SENT = 30;
    public static final int STATE_ERROR = 100;
    private static final ILog logger = Logger.get();
    private static final String TABLE_HISTORY = "callsHistoryData";
    private int dbId;
    private String callId;
    private int phoneHistoryId;
    private long ringTimestamp;
    private long timestamp;
    private String number;
    private int duration = 0;
    private int type;
    private String name;
    private Collection<String> tags = new ArrayList<>();
    private String comment;
    /**
     * New objects start as STATE_NEW; prevState defaults to 0, which equals STATE_NEW, so
     * isStateChanged is false until a different state is set.
     */
    private int state = STATE_NEW;
    private int prevState;

    private Call() {
    }

    public Call(int dbId) {
        setDbId(dbId);
    }

    public int getDbId() {
        return dbId;
    }

    private void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public int getPhoneHistoryId() {
        return phoneHistoryId;
    }

    public void setPhoneHistoryId(int phoneHistoryId) {
        this.phoneHistoryId = phoneHistoryId;
    }

    public long getRingTimestamp() {
        return ringTimestamp;
    }

    public void setRingTimestamp(long ringTimestamp) {
        this.ringTimestamp = ringTimestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getName(String defaultName) {
        return (name == null || name.isEmpty()) ? defaultName : name;
    }

    public boolean isNameExist() {
        return name != null && !name.isEmpty();
    }

    public void setName(String name) {
        this.name = name;
    }

    public Collection<String> getTags() {
        return tags;
    }

    public void setTags(Collection<String> tags) {
        this.tags = tags;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getState() {
        return state;
    }

    /**
     * Every state change goes through here so the previous state is kept for isStateChanged and
     * setPrevState.
     */
    private void setState(int state) {
        logger.d("set state for DbId=" + getDbId() + " state=" + getStateToString(state) + " number=" + getNumber());
        this.prevState = getState();
        this.state = state;
    }

    /**
     * Unknown codes map to "unexpected"; the number is always appended, e.g. 20 gives "sending
     * (20)".
     */
    public static String getStateToString(int state) {
        String stateToString;
        if (state == STATE_SENDING) {
            stateToString = "sending";
        } else if (state == STATE_SENT) {
            stateToString = "sended";
        } else if (state == STATE_ERROR) {
            stateToString = "error";
        } else if (state == STATE_COMPLETED) {
            stateToString = "completed";
        } else if (state == STATE_NEW) {
            stateToString = "new";
        } else {
            stateToString = "unexpected";
        }
        return stateToString + " (" + state + ")";

    }

    /**
     * Compares with the state before the last setState, not with the stored row; setting the same
     * state twice makes this false.
     */
    public boolean isStateChanged() {
        return state != prevState;
    }

    public void setStateCompleted() {
        setState(STATE_COMPLETED);
    }

    public void setStateUpdated() {
        setStateCompleted();
    }

    public void setStateSending() {
        setState(STATE_SENDING);
    }

    public void setStateSended() {
        setState(STATE_SENT);
    }

    public void setStateError() {
        setState(STATE_ERROR);
    }

    /**
     * Keeps only one step of history: prevState becomes the current state, so calling this twice
     * returns to where it began.
     */
    public void setPrevState() {
        setState(prevState);
    }

    /**
     * The current time is mixed in so two calls with the same number and ring time still get
     * different ids; a null number enters as the text "null".
     */
    private void generateCallId() {
        logger.d("Generate CallId number=" + getNumber() + " RTS=" + getRingTimestamp());
        setCallId(Crypt.md5(getRingTimestamp() + getNumber() + System.currentTimeMillis()));
    }

    public String getCallRecordPath() {

        // Returns an empty string, not null, when no recording is stored for this call id.
        CallRecord record = ServicesProvider.get(CallRecordsStore.class).get(getCallId());
        return record != null ? record.getPath() : "";
    }

    public void save(Context context) {
        // Serializes save and load on the same instance, so a load cannot interleave with the
        // insert that assigns dbId.
        synchronized (this) {

            // An id is assigned before the first write so the stored row always carries one.
            if (getCallId() == null) {
                generateCallId();
            }
            try {
                SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
                if (db != null) {
                    // dbId 0 means the row was never inserted; the row id returned by insert
                    // becomes the new dbId.
                    if (getDbId() == 0) {
                        logger.d("id=0 add new call: " + toStringShort());
                        setDbId((int) db.insert(TABLE_HISTORY, null, toContentValues()));
                    } else {
                        logger.d("update call id=" + getDbId());
                        db.update(TABLE_HISTORY, toContentValues(), Rows.DB_ID + "=?", new String[]{String.valueOf(getDbId())});
                    }
                }
            } catch (Throwable e) {
                // Failures are logged and swallowed; callers get no signal that nothing was
                // written.
                logger.e(e, "Db Error!");
            }
        }
    }

    public void load(Context context) {
        synchronized (this) {
            try {
                SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
                if (db != null) {
                    // If no row has this id, the fields stay as they were.
                    Cursor cursor = db.rawQuery("select * from " + TABLE_HISTORY + " where " + Rows.DB_ID + "=" + getDbId(), new String[]{});
                    if (cursor.moveToNext()) {
                        fetchFromAppDbRow(cursor);
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                logger.e(e, "Db Error!");
            }
        }
    }

    /**
     * Reads the row the cursor is on, so the caller must position it first. The stored dbId is
     * kept, so save updates that row.
     */
    public static Call createFormDB(Cursor cursor) {
        Call call = new Call();
        call.fetchFromAppDbRow(cursor);
        return call;
    }

    /**
     * Call log entries have no dbId, so a later save inserts a new row; the log's _id goes into
     * phoneHistoryId.
     */
    public static Call createFormPhoneHistory(Cursor cursor) {
        Call call = new Call();
        call.fetchFromPhoneHistoryRow(cursor);
        // The call log has no separate ring time, so the call time is used; this must run after
        // the fetch that sets the timestamp.
        call.setRingTimestamp(call.getTimestamp());
        return call;
    }

    /**
     * Some keys differ from the column names (ringDate, phone, date, direction), and dbId and
     * state are not sent. A null value drops its key, as JSONObject.put does.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put(Rows.CALLID, getCallId());
            json.put("ringDate", getRingTimestamp());
            json.put("phone", getNumber());
            json.put("date", getTimestamp());
            json.put(Rows.DURATION, getDuration());
            json.put("direction", getType());
            json.put(Rows.NAME, getName());
            json.put(Rows.TAGS, new JSONArray(getTags()));
            json.put(Rows.COMMENT, getComment());
        } catch (JSONException e) {
            logger.e("JSONException: " + e);
        }
        return json;
    }

    private ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // _id is left out for new rows so the database assigns it on insert.
        if (getDbId() != 0) {
            values.put(Rows.DB_ID, getDbId());
        }
        values.put(Rows.CALLID, getCallId());
        values.put(Rows.PHONE_HISTORY_ID, getPhoneHistoryId());
        values.put(Rows.RING_TIMESTAMP, getRingTimestamp());
        values.put(Rows.TIMESTAMP, getTimestamp());
        values.put(Rows.NUMBER, getNumber());
        values.put(Rows.DURATION, getDuration());
        values.put(Rows.TYPE, getType());
        values.put(Rows.NAME, getName());
        // Tags are kept as JSON text and parsed back in fetchFromAppDbRow.
        values.put(Rows.TAGS, JsonUtil.toJson(getTags()));
        values.put(Rows.COMMENT, getComment());
        values.put(Rows.STATE, getState());
        return values;
    }

    private void fetchFromAppDbRow(Cursor cursor) {
        setDbId(cursor.getInt(cursor.getColumnIndex(Rows.DB_ID)));
        setCallId(cursor.getString(cursor.getColumnIndex(Rows.CALLID)));
        setPhoneHistoryId(cursor.getInt(cursor.getColumnIndex(Rows.PHONE_HISTORY_ID)));
        setRingTimestamp(cursor.getLong(cursor.getColumnIndex(Rows.RING_TIMESTAMP)));
        setTimestamp(cursor.getLong(cursor.getColumnIndex(Rows.TIMESTAMP)));
        setNumber(cursor.getString(cursor.getColumnIndex(Rows.NUMBER)));
        setDuration(cursor.getInt(cursor.getColumnIndex(Rows.DURATION)));
        setType(cursor.getInt(cursor.getColumnIndex(Rows.TYPE)));
        setName(cursor.getString(cursor.getColumnIndex(Rows.NAME)));
        setTags(JsonUtil.fromJson(cursor.getString(cursor.getColumnIndex(Rows.TAGS)), String.class));
        setComment(cursor.getString(cursor.getColumnIndex(Rows.COMMENT)));
        // Going through setState means prevState holds the in-memory state from before the load,
        // so a fresh object reads as changed unless the row is STATE_NEW.
        setState(cursor.getInt(cursor.getColumnIndex(Rows.STATE)));
    }

    private void fetchFromPhoneHistoryRow(Cursor cursor) {
        setPhoneHistoryId(cursor.getInt(cursor.getColumnIndex("_id")));
        setNumber(cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER)));
        // the call log keeps milliseconds, calls are stored in seconds
        setTimestamp(cursor.getLong(cursor.getColumnIndex(android.provider.CallLog.Calls.DATE)) / 1000L);
        setName(cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME)));
        setType(cursor.getInt(cursor.getColumnIndex(android.provider.CallLog.Calls.TYPE)));
        setDuration(cursor.getInt(cursor.getColumnIndex(android.provider.CallLog.Calls.DURATION)));
    }

    @Override
    public String toString() {
        return "*** Call: \n" +
                "dbId=" + getDbId() + "\n" +
                "callId=" + getCallId() + "\n" +
                "phoneHistoryId=" + getPhoneHistoryId() + "\n" +
                "number=" + getNumber() + "\n" +
                "ringTimestamp=" + getRingTimestamp() + "\n" +
                "timestamp=" + getTimestamp() + "\n" +
                "duration=" + getDuration() + "\n" +
                "type=" + getType() + "\n" +
                "name=" + getName() + "\n" +
                "tags=" + getTags() + "\n" +
                "comment=" + getComment() + "\n" +
                "state=" + getStateToString(getState()) + "\n";
    }

    public String toStringShort() {
        return "*** Call: \n" +
                "dbId=" + getDbId() + "\n" +
                "phoneHistoryId=" + getPhoneHistoryId() + "\n" +
                "number=" + getNumber() + "\n" +
                "name=" + getName() + "\n" +
                "tags=" + getTags() + "\n" +
                "comment=" + getComment() + "\n" +
                "state=" + getStateToString(getState()) + "\n";
    }

    public String toStringOneLine() {
        return "call: " +
                "number=" + getNumber() + " " +
                "type=" + getType() + " " +
                "timestamp=" + getTimestamp() + " ";
    }

    public final class Rows {
        public static final String DB_ID = "_id";
        public static final String CALLID = "callId";
        public static final String NUMBER = "number";
        public static final String PHONE_HISTORY_ID = "phoneHistoryId";
        public static final String RING_TIMESTAMP = "ringTimestamp";
        public static final String TIMESTAMP = "timestamp";
        public static final String DURATION = "duration";
        public static final String TYPE = "type";
        public static final String NAME = "name";
        public static final String TAGS = "tags";
        public static final String COMMENT = "comment";
        public static final String STATE = "state";

        private Rows() {
        }
    }

}
