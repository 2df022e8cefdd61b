package me.opencalls.log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import me.opencalls.Fixtures;
import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private final List<String> remote = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                remote.add(message);
            }
        });
    }

    @Test
    public void messagesReachEveryLoggerWithTheCallersPlace() {
        LoggerHelper.addStandartLogger();
        LoggerHelper.addRemoteLogger(RuntimeEnvironment.getApplication());
        ShadowLog.clear();
        Logger.get().d("50% done");
        String expected = "\\[LoggerTest:messagesReachEveryLoggerWithTheCallersPlace:\\d+\\]: 50% done";
        assertTrue(logcat().get(0).matches(expected));
        assertEquals(1, remote.size());
        assertTrue(remote.get(0).matches(".*:3\\.28:" + expected.replace("%", "%%")));

        LoggerHelper.removeRemoteLogger();
        Logger.get().w("later");
        assertEquals(1, remote.size());
        assertEquals(2, logcat().size());
        LoggerHelper.removeStandartLogger();
        Logger.get().e("gone");
        assertEquals(2, logcat().size());
    }

    private static List<String> logcat() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("opencalls")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
