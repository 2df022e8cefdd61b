package me.opencalls.log;

import java.util.LinkedHashMap;

public final class Logger {

    /**
     * Holds one logger per class, called in the order they were added.
     */
    private static LinkedHashMap<Class<? extends ILog>, ILog> loggers = new LinkedHashMap<>();

    /**
     * Built over the live values view, so later add and remove calls take effect without
     * rebuilding it.
     */
    private static ILog distributor = new Distributor(loggers.values());

    public static void add(ILog logger) {
        if (loggers.containsKey(logger.getClass())) {
            return;
        }
        loggers.put(logger.getClass(), logger);
    }

    public static void remove(Class<? extends ILog> logger) {
        if (loggers.containsKey(logger)) {
            loggers.remove(logger);
        }
    }

    public static ILog get() {
        return distributor;
    }

}
