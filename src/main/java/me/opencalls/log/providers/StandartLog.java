package me.opencalls.log.providers;

import android.util.Log;

import me.opencalls.log.ILog;

/**
 * Writes straight to logcat under one fixed tag.
 */
public class StandartLog implements ILog {
    private String tag;

    public StandartLog(String tag) {
        this.tag = tag;
    }

    @Override
    public void d(String message) {
        Log.d(tag, message);
    }

    @Override
    public void w(String message) {
        Log.w(tag, message);
    }

    @Override
    public void w(Throwable t, String message) {
        Log.w(tag, message, t);
    }

    @Override
    public void e(String message) {
        Log.e(tag, message);
    }

    @Override
    public void e(Throwable t, String message) {
        Log.e(tag, message, t);
    }

    @Override
    public void e(Throwable t) {
        // The empty message leaves the log entry holding just the throwable's stack trace.
        Log.e(tag, "", t);
    }

}
