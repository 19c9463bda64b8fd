/*
 * Part of the stand-in for the React Native host (see README.md): a Robolectric shadow that keeps
 * a native array's values (see ShadowReadableNativeMap).
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReadableNativeArray.class, isInAndroidSdk = false)
public class ShadowReadableNativeArray {
    /**
     * Unlike React Native's arrays filled from JS, an array that nothing has pushed into reads as
     * empty.
     */
    final List<Object> values = new ArrayList<>();

    @Implementation
    protected Object[] importArray() {
        return values.toArray();
    }

    @Implementation
    protected Object[] importTypeArray() {
        return values.stream().map(ShadowReadableNativeMap::typeOf).toArray();
    }
}
