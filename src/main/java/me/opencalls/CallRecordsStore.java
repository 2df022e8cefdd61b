package me.opencalls;

import android.content.Context;

import java.io.File;

/**
 * Recordings are files in the app's folder "records", each named by its call id.
 */
public class CallRecordsStore {
    private final Context context;

    public CallRecordsStore(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the call has no recording.
     */
    public CallRecord get(String callId) {
        File file = new File(new File(context.getFilesDir(), "records"), callId);
        return file.exists() ? new CallRecord(file.getPath()) : null;
    }
}
