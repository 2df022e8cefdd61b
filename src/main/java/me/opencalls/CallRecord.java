package me.opencalls;

/**
 * A call's recording, a file in the records folder.
 */
public class CallRecord {
    private final String path;

    public CallRecord(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
