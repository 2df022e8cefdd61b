package me.opencalls.log;

import java.util.Collection;

/**
 * Sends each message to every registered logger, adding the caller's location once so all of them
 * get the same text.
 */
public class Distributor implements ILog {
    private Collection<ILog> loggers;

    public Distributor(Collection<ILog> loggers) {
        // Kept by reference, so Logger's later add and remove calls reach this instance.
        this.loggers = loggers;
    }

    @Override
    public void d(String text) {
        text = addLocation(text);
        for (ILog logger : loggers) {
            logger.d(text);
        }
    }

    @Override
    public void w(String text) {
        text = addLocation(text);
        for (ILog logger : loggers) {
            logger.w(text);
        }
    }

    @Override
    public void w(Throwable t, String text) {
        text = addLocation(text);
        for (ILog logger : loggers) {
            logger.w(t, text);
        }
    }

    @Override
    public void e(String text) {
        text = addLocation(text);
        for (ILog logger : loggers) {
            logger.e(text);
        }
    }

    @Override
    public void e(Throwable t, String text) {
        text = addLocation(text);
        for (ILog logger : loggers) {
            logger.e(t, text);
        }
    }

    /**
     * No location is added when there is no message.
     */
    @Override
    public void e(Throwable t) {
        for (ILog logger : loggers) {
            logger.e(t);
        }
    }

    private static String addLocation(String text) {
        return Utils.getLocation(Distributor.class) + text;
    }
}
