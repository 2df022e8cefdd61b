package me.opencalls;

import android.content.Context;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import me.opencalls.call.Call;
import me.opencalls.utils.DbHelper;
import timber.log.Timber;

/**
 * Shared set-up. Robolectric makes a new Application for each test, but statics live on.
 */
public final class Fixtures {

    public static void reset() throws Exception {
        staticField(DbHelper.class, "instance").set(null, null);
        Timber.uprootAll();
    }

    /** Waits until every send run asked for so far has ended. */
    public static void awaitSending() throws Exception {
        ExecutorService executor = (ExecutorService) staticField(ApiService.class, "executor").get(null);
        executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
    }

    public static void setServerUrl(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("serverUrl", url).commit();
    }

    /** A port that nothing listens on. */
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A completed call, saved. */
    public static Call savedCall(Context context, String number) {
        Call call = new Call(0);
        call.setNumber(number);
        call.setName("Ann");
        call.setComment("note");
        call.setStateCompleted();
        call.save(context);
        return call;
    }

    private static Field staticField(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
