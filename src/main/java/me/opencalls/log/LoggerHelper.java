package me.opencalls.log;

import android.content.Context;

import me.opencalls.log.providers.LogglyLog;
import me.opencalls.log.providers.StandartLog;
import me.opencalls.utils.AndroidUtils;

public class LoggerHelper {
    public static void addStandartLogger() {
        Logger.add(new StandartLog("opencalls"));
    }

    /**
     * Removes by class, so it drops whichever StandartLog was added.
     */
    public static void removeStandartLogger() {
        Logger.remove(StandartLog.class);
    }

    public static void addRemoteLogger(Context context) {
        // Repeat calls keep the first remote logger, since Logger.add ignores a class already
        // registered.
        Logger.add(new LogglyLog("YOUR_LOGGLY_TOKEN",
                AndroidUtils.getAndroidId(context) + ":3.28"));
    }

    public static void removeRemoteLogger() {
        Logger.remove(LogglyLog.class);
    }
}
