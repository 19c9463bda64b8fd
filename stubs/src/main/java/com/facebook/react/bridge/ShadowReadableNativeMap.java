/*
 * Part of the stand-in for the React Native host (see README.md): a Robolectric shadow. React
 * Native's native maps keep their values in its native library; here the shadow keeps them, so
 * that a map made by Arguments.makeNativeMap or a promise's error holds and gives back its data.
 */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReadableNativeMap.class, isInAndroidSdk = false)
public class ShadowReadableNativeMap {
    /** Values as the native side holds them: null, Boolean, Double, String, native maps and arrays. */
    final Map<String, Object> values = new LinkedHashMap<>();

    @Implementation
    protected String[] importKeys() {
        return values.keySet().toArray(new String[0]);
    }

    @Implementation
    protected Object[] importValues() {
        return values.values().toArray();
    }

    @Implementation
    protected Object[] importTypes() {
        return values.values().stream().map(ShadowReadableNativeMap::typeOf).toArray();
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Double) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        }
        // Every other value, whatever its class, is typed as Array here, whereas React Native
        // reads each value's type from its native library.
        return value instanceof ReadableNativeMap ? ReadableType.Map : ReadableType.Array;
    }
}
