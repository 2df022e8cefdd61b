package me.opencalls.providers;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.CallLog;

import me.opencalls.MainService;
import me.opencalls.log.ILog;
import me.opencalls.log.Logger;

/**
 * Registers itself in the constructor, so building one is enough to start getting call log
 * changes.
 */
public class CallsHistoryContentObserver extends ContentObserver {

    private final static ILog logger = Logger.get();
    private Context context;

    public CallsHistoryContentObserver(Context context) {
        // A null handler makes onChange run on a binder thread.
        super(null);
        this.context = context;
        logger.d("Create CallsHistoryContentObserver");
        // With false, changes reported on child URIs of the calls URI are not delivered.
        context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, false, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        logger.d("CallsHistoryContentObserver->onChange");
        MainService.Companion.callsHistoryChanged(this.context);
    }

}
