/*
 * Part of the stand-in for the React Native host (see README.md): a Robolectric shadow. SoLoader
 * finds React Native's native libraries in the installed app's library folders; on the JVM there
 * are none, so setting it up does nothing, and a library asked for later is not found.
 */
package com.facebook.soloader;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static void init(Context context, int flags) {
    }
}
