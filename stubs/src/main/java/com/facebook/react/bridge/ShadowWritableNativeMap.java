/*
 * Part of the stand-in for the React Native host (see README.md): a Robolectric shadow that keeps
 * what is put into a native map (see ShadowReadableNativeMap).
 */
package com.facebook.react.bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {

    @Implementation
    protected void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Implementation
    protected void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Implementation
    protected void putInt(String key, int value) {
        values.put(key, (double) value);
    }

    @Implementation
    protected void putNull(String key) {
        values.put(key, null);
    }

    @Implementation
    protected void putString(String key, String value) {
        values.put(key, value);
    }

    @Implementation
    protected void putNativeMap(String key, WritableNativeMap value) {
        values.put(key, value);
    }

    @Implementation
    protected void putNativeArray(String key, WritableNativeArray value) {
        values.put(key, value);
    }

    @Implementation
    protected void mergeNativeMap(ReadableNativeMap source) {
        values.putAll(((ShadowReadableNativeMap) Shadow.extract(source)).values);
    }
}
