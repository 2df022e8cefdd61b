package me.opencalls.log;

/**
 * A logging backend; Logger passes every message to all registered ones.
 */
public interface ILog {
    void d(String message);

    void w(String message);

    void w(Throwable t, String message);

    void e(String message);

    void e(Throwable t, String message);

    void e(Throwable t);
}
