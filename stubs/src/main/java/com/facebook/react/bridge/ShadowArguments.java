/*
 * Part of the stand-in for the React Native host (see README.md): a Robolectric shadow. React
 * Native's maps and arrays for JS live in its native library; here Arguments hands out its own
 * Java-only ones instead, which hold and give back their values.
 */
package com.facebook.react.bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Arguments.class, isInAndroidSdk = false)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        // Unlike React Native's WritableNativeMap, a JavaOnlyMap comes back, so casting the result
        // to WritableNativeMap throws.
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
