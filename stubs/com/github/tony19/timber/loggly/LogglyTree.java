package com.github.tony19.timber.loggly;

import timber.log.Timber;

/**
 * Stand-in for the Loggly Timber tree, which no registry serves: it sends nothing to Loggly but writes
 * each entry, with its token, to standard output.
 */
public class LogglyTree extends Timber.Tree {
    private final String token;

    public LogglyTree(String token) {
        this.token = token;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        System.out.println("loggly " + token + " " + priority + " " + message);
    }
}
