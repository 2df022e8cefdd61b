package me.opencalls;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.opencalls.call.Call;
import me.opencalls.utils.CallUtils;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CallTrackingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TableProvider callLog;
    private TableProvider contacts;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        // Nothing listens there, so the send that follows each change leaves the calls completed.
        Fixtures.setServerUrl(context, "http://localhost:" + Fixtures.freePort() + "/");
        callLog = Robolectric.setupContentProvider(TableProvider.class, CallLog.AUTHORITY);
        callLog.columns = new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
                CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DURATION};
        contacts = Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        contacts.columns = new String[]{ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME};
        contacts.byNumber = true;
        contacts.rows.add(new Object[]{"+200", 1, "Bob"});
        Robolectric.buildService(MainService.class).create();
    }

    @Test
    public void eachNewCallLogEntryIsStoredOnceAsACompletedCall() throws Exception {
        changeCallLog();
        assertEquals(Arrays.asList(), describe(CallUtils.getCompletedCalls(context, 0)));

        callLog.rows.add(new Object[]{1, "+100", 1700000000123L, "Ann", CallLog.Calls.INCOMING_TYPE, 30});
        callLog.rows.add(new Object[]{2, "+200", 1700000100000L, null, CallLog.Calls.OUTGOING_TYPE, 5});
        changeCallLog();
        changeCallLog();
        assertEquals(Arrays.asList(
                "1 call: number=+100 type=1 timestamp=1700000000 Ann 30",
                "2 call: number=+200 type=2 timestamp=1700000100 Bob 5"),
                describe(CallUtils.getCompletedCalls(context, 0)));
    }

    @Test
    public void aFailedContactLookupLeavesTheNameEmpty() throws Exception {
        contacts.failure = new SecurityException("no contacts permission");
        callLog.rows.add(new Object[]{3, "+200", 1700000200000L, null, CallLog.Calls.MISSED_TYPE, 0});
        changeCallLog();
        assertEquals(Arrays.asList("3 call: number=+200 type=3 timestamp=1700000200  0"),
                describe(CallUtils.getCompletedCalls(context, 0)));
    }

    private void changeCallLog() throws Exception {
        context.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        Fixtures.awaitSending();
    }

    private static List<String> describe(List<Call> calls) {
        List<String> described = new ArrayList<>();
        for (Call call : calls) {
            described.add(call.getPhoneHistoryId() + " " + call.toStringOneLine() + call.getName() + " " + call.getDuration());
        }
        return described;
    }

    /** Answers every query with its rows; by number, with those whose first column is the URI's end. */
    public static class TableProvider extends ContentProvider {
        String[] columns;
        boolean byNumber;
        RuntimeException failure;
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (failure != null) {
                throw failure;
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                if (!byNumber || row[0].equals(uri.getLastPathSegment())) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
