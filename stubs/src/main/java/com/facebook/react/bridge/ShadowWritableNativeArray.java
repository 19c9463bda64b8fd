/*
 * Part of the stand-in for the React Native host (see README.md): a Robolectric shadow that keeps
 * what is pushed into a native array (see ShadowReadableNativeMap).
 */
package com.facebook.react.bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WritableNativeArray.class, isInAndroidSdk = false)
public class ShadowWritableNativeArray extends ShadowReadableNativeArray {

    @Implementation
    protected void pushNull() {
        values.add(null);
    }

    @Implementation
    protected void pushBoolean(boolean value) {
        values.add(value);
    }

    @Implementation
    protected void pushDouble(double value) {
        values.add(value);
    }

    @Implementation
    protected void pushInt(int value) {
        values.add((double) value);
    }

    @Implementation
    protected void pushString(String value) {
        values.add(value);
    }

    /**
     * The array is kept by reference, so later pushes into it show up here; React Native consumes
     * the pushed array instead.
     */
    @Implementation
    protected void pushNativeArray(WritableNativeArray array) {
        values.add(array);
    }

    @Implementation
    protected void pushNativeMap(WritableNativeMap map) {
        values.add(map);
    }
}
