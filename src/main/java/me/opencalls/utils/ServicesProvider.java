package me.opencalls.utils;

import android.content.Context;

import java.util.HashMap;

import me.opencalls.log.ILog;
import me.opencalls.log.Logger;

/**
 * Process-wide registry holding one instance per class key in a static map. The constructor only
 * sets the static context.
 */
public class ServicesProvider {
    private static HashMap<Class , Object> instances = new HashMap<>();
    private static Context context;
    private final static ILog logger = Logger.get();

    public ServicesProvider(Context context) {
        logger.d("create ServicesProvider");
        ServicesProvider.context = context;

    }

    public static boolean contains(Class c) {
        return instances.containsKey(c);
    }
    public static void add(Class c, Object item) {
        instances.put(c, item);
    }
    /**
     * Throws rather than returning null when nothing is registered for the class.
     */
    public static <T> T get(Class<T> c) {
        if (instances.containsKey(c)) {
            return c.cast(instances.get(c));
        } else {
            throw new RuntimeException("class "+c+" not found");
        }
    }

    /**
     * Creating needs a public no-argument constructor. Any failure is logged and rethrown as a
     * RuntimeException.
     */
    public static <T>  T getOrCreate(Class<T> c) {
        if (contains(c)) {
            return get(c);
        }
        try {
            logger.d("Instance type: "+c+" not found, try create." );
            T instance = c.newInstance();
            instances.put(c, instance);
            return instance ;
        } catch (Exception e) {
            logger.e(e,"Can't instantiate type: "+c);
            throw new RuntimeException(e);
        }
    }
}
