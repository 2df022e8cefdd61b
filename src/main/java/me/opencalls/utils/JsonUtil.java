package me.opencalls.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.opencalls.log.ILog;
import me.opencalls.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonUtil {

    private final static ILog logger = Logger.get();

    /**
     * Relies on JSONArray wrapping each element, so this suits plain values such as Integer.
     */
    public static <T> String toJson(Collection<T> objects) {
        JSONArray jsonArray = new JSONArray(objects);
        return jsonArray.toString();
    }

    /**
     * An empty string gives an empty list, and malformed JSON is logged, keeping the items read so
     * far. A wrong element type makes cast throw an uncaught ClassCastException.
     */
    public static <T> Collection<T> fromJson(String json, Class<T> cType) {
        List<T> result = new ArrayList<>();

        if (json.isEmpty()) {
            return result;
        }

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                T item = cType.cast(jsonArray.get(i));
                result.add(item);
            }
        } catch (JSONException e) {
            logger.e(e);
        }
        return result;
    }
}
