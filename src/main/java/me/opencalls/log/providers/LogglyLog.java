package me.opencalls.log.providers;

import com.github.tony19.timber.loggly.LogglyTree;

import me.opencalls.log.ILog;

import timber.log.Timber;

/**
 * All instances share one LogglyTree in Timber's global forest, so creating two doesn't send every
 * message to Loggly twice.
 */
public class LogglyLog implements ILog {
    private static LogglyTree tree;
    private String tag;

    public LogglyLog(String token, String tag) {
        if (!Timber.forest().contains(tree)) {
            tree = new LogglyTree(token);
            Timber.plant(tree);
        }
        this.tag = tag;
    }

    @Override
    public void d(String message) {
        Timber.d(prepareMessage(message));
    }

    @Override
    public void w(String message) {
        Timber.w(prepareMessage(message));
    }

    @Override
    public void w(Throwable t, String message) {
        Timber.w(t, prepareMessage(message));
    }

    @Override
    public void e(String message) {
        Timber.e(prepareMessage(message));
    }

    @Override
    public void e(Throwable t) {
        // Passes an empty message so only the tag and stack trace are logged.
        Timber.e(t, prepareMessage(""));
    }

    @Override
    public void e(Throwable t, String message) {
        Timber.e(t, prepareMessage(message));
    }

    /**
     * Output is "tag:message"; each % is doubled, so "50%" becomes "50%%". A null message throws
     * from replace.
     */
    private String prepareMessage(String message) {
        String messageWithEscapedChars = message.replace("%", "%%");
        return tag + ":" + messageWithEscapedChars;
    }
}
