package me.opencalls.call;

import android.content.Context;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.opencalls.Fixtures;
import me.opencalls.utils.CallUtils;
import me.opencalls.utils.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    @Test
    public void recordingIsTheFileNamedByTheCallId() throws Exception {
        Call call = Fixtures.savedCall(context, "+100");
        assertEquals("", call.getCallRecordPath());

        File record = new File(new File(context.getFilesDir(), "records"), call.getCallId());
        assertTrue(record.getParentFile().mkdirs() && record.createNewFile());
        assertEquals(record.getPath(), call.getCallRecordPath());
    }

    @Test
    public void saveAndLoadKeepEveryField() {
        Call call = new Call(0);
        call.setPhoneHistoryId(7);
        call.setRingTimestamp(100);
        call.setTimestamp(101);
        call.setNumber("+100");
        call.setDuration(30);
        call.setType(2);
        call.setName("Ann");
        call.setTags(Arrays.asList("work", "late"));
        call.setComment("note");
        call.setStateCompleted();
        call.save(context);
        assertTrue(call.getCallId().matches("[0-9a-f]{32}"));

        Call loaded = new Call(call.getDbId());
        loaded.load(context);
        assertEquals(call.toString(), loaded.toString());

        call.setComment("changed");
        call.save(context);
        assertEquals("changed", CallUtils.getCallByDbId(context, call.getDbId()).getComment());
        assertTrue(DbHelper.isCallExistByPhoneHistoryId(context, 7));
        assertFalse(DbHelper.isCallExistByPhoneHistoryId(context, 8));
    }

    @Test
    public void statesStepBackOneAndNewCallsAreNotSent() {
        assertEquals("sending (20)", Call.getStateToString(Call.STATE_SENDING));
        assertEquals("unexpected (7)", Call.getStateToString(7));

        Call fresh = new Call(0);
        Call completed = new Call(0);
        completed.setStateCompleted();
        List<Call> calls = Arrays.asList(fresh, completed);
        CallUtils.setCallsSendingState(calls);
        assertEquals(Call.STATE_NEW, fresh.getState());
        assertFalse(fresh.isStateChanged());
        assertEquals(Call.STATE_SENDING, completed.getState());

        CallUtils.setCallsPrevSate(calls);
        assertEquals(Call.STATE_COMPLETED, completed.getState());
        assertTrue(completed.isStateChanged());
        completed.setPrevState();
        assertEquals(Call.STATE_SENDING, completed.getState());
    }

    @Test
    public void lookupsTakeCompletedOldestFirstAndSentNewestFirst() {
        List<Integer> completed = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            completed.add(Fixtures.savedCall(context, "+" + i).getDbId());
        }
        Call sentOld = sent(Fixtures.savedCall(context, "+5"));
        Call sentNew = sent(Fixtures.savedCall(context, "+6"));

        assertEquals(completed.subList(0, 4), dbIds(CallUtils.getCompletedCallsForRequest(context)));
        assertEquals(Arrays.asList(sentNew.getDbId(), sentOld.getDbId()), dbIds(CallUtils.getSendedCalls(context, 0)));
        assertEquals(sentOld.getCallId(), CallUtils.getCallByDbId(context, sentOld.getDbId()).getCallId());
        assertEquals(sentOld.getDbId(), CallUtils.getCallByCallId(context, sentOld.getCallId()).getDbId());
        assertNull(CallUtils.getCallByDbId(context, null));
        assertNull(CallUtils.getCallByCallId(context, null));
    }

    @Test
    public void jsonRenamesColumnsAndDropsNullsAndState() throws Exception {
        Call call = new Call(0);
        call.setNumber("+100");
        call.save(context);
        JSONArray json = new JSONArray(CallUtils.toJSON(Arrays.asList(call)));
        assertEquals("{\"callId\":\"" + call.getCallId() + "\",\"ringDate\":0,\"phone\":\"+100\",\"date\":0,"
                + "\"duration\":0,\"direction\":0,\"tags\":[]}", json.getJSONObject(0).toString());
    }

    @Test
    public void upgradeStartsAnEmptyTable() {
        Fixtures.savedCall(context, "+100");
        DbHelper helper = DbHelper.getInstance(context);
        helper.onUpgrade(helper.getWritableDatabase(), DbHelper.DB_VERSION, DbHelper.DB_VERSION + 1);
        assertTrue(CallUtils.getCompletedCalls(context, 0).isEmpty());
    }

    private Call sent(Call call) {
        call.setStateSended();
        call.save(context);
        return call;
    }

    private static List<Integer> dbIds(List<Call> calls) {
        List<Integer> ids = new ArrayList<>();
        for (Call call : calls) {
            ids.add(call.getDbId());
        }
        return ids;
    }
}
