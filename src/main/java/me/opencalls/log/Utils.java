package me.opencalls.log;

import android.text.TextUtils;

public class Utils {

    /**
     * Returns "[Class:method:line]: " for the first stack frame after the frames of c, or "[]: "
     * if there is none. Matching uses startsWith, so nested classes of c count as c.
     */
    public static String getLocation(Class c) {
        String className = c.getName();

        StackTraceElement[] stackTraceElements =
                Thread.currentThread().getStackTrace();
        boolean inClass = false;
        for (StackTraceElement stackTraceElement : stackTraceElements)
            try {
                if (inClass) {
                    if (!stackTraceElement.getClassName().startsWith(className)) {
                        return "[" + getClassName(Class.forName(stackTraceElement.getClassName())) + ":" + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber()
                                + "]: ";
                    }
                } else if (stackTraceElement.getClassName().startsWith(className)) {
                    inClass = true;
                }

            } catch (ClassNotFoundException e) {
            }
        return "[]: ";
    }

    private static String getClassName(Class<?> c) {
        if (c != null) {
            if (!TextUtils.isEmpty(c.getSimpleName())) {
                return c.getSimpleName();
            } else {
                // Anonymous classes have an empty simple name, so the enclosing class is named
                // instead.
                return getClassName(c.getEnclosingClass());
            }
        }
        return "";
    }
}
