/*
 * Converts between org.json trees and plain Java values in both directions. toMap and fromJson
 * call each other to walk nested objects and arrays, while toJSON walks maps, iterables and plain
 * objects the other way. Neither direction keeps any state between calls.
 */
package com.cydara.bbcmembership.apiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns API answers (JSON) into maps for React Native, and data objects into JSON.
 */
public class JsonToMapUtil {

    /** JSON objects become maps and JSON arrays lists, all the way down; JSON null becomes null. */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The value goes through fromJson, so a nested object becomes a nested map, not a
            // JSONObject.
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        // Strings, numbers and booleans pass through unchanged. JSONObject.NULL is matched by
        // identity.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Maps become JSON objects and collections JSON arrays; strings, numbers and booleans stay as
     * they are; any other object becomes a JSON object of its fields, the values written as text.
     */
    public static Object toJSON(Object object) throws JSONException {
        if (object == null) {
            return JSONObject.NULL;
        }
        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                // Keys become text through String.valueOf, so a null key becomes "null".
                json.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
            }
            return json;
        }
        // Any Iterable, including a set, becomes an array in iteration order.
        if (object instanceof Iterable) {
            JSONArray json = new JSONArray();
            for (Object value : (Iterable<?>) object) {
                json.put(toJSON(value));
            }
            return json;
        }
        // Only these three types stay raw; any other value type falls through to reading its
        // fields below.
        if (object instanceof String || object instanceof Number || object instanceof Boolean) {
            return object;
        }
        JSONObject json = new JSONObject();
        // Only the class's own declared fields are read, not inherited ones, and static fields are
        // skipped. Each value, even a nested object or null, is written as String.valueOf text;
        // for example, an int field holding 3 becomes "3".
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // setAccessible lets private fields be read.
            field.setAccessible(true);
            try {
                json.put(field.getName(), String.valueOf(field.get(object)));
            } catch (IllegalAccessException e) {
                throw new JSONException(e.toString());
            }
        }
        return json;
    }
}
