/*
 * Robolectric tests that call RNLocationStateCheck's promise methods the way JS would.
 * ProgramStart boots the program and returns the registered module. The first test switches the
 * shadow GPS and network providers and reads the isOpen flag from each resolved map. The second
 * checks that resolving starts the system location settings screen and resolves with isOpen true.
 * It then checks that the same call rejects once the program's activity is destroyed.
 */
package com.alridor.locationstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.facebook.react.bridge.ReadableMap;

import hk.com.cydara.bigbigchannel.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/** RNLocationStateCheck as JS calls it. */
@RunWith(RobolectricTestRunner.class)
public class RNLocationStateCheckTest {

    /**
     * Each call gets a fresh Answer because a promise settles only once; the value is expected to
     * be a map with an isOpen entry.
     */
    private static boolean isOpen(RNLocationStateCheck module) {
        ProgramStart.Answer answer = new ProgramStart.Answer();
        module.checkLocationOpt(answer.promise);
        return ((ReadableMap) answer.await(1000).value).getBoolean("isOpen");
    }

    @Test
    public void checkLocationOptIsOpenWhileGpsOrNetworkIsOn() {
        ProgramStart program = ProgramStart.start();
        RNLocationStateCheck module = program.module("RNLocationStateCheck");
        ShadowLocationManager location = shadowOf((LocationManager) program.app.getSystemService(Context.LOCATION_SERVICE));

        // GPS is off but network is on, and the result is still open, so either provider is
        // enough.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(isOpen(module));

        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off, isOpen is false.
        assertEquals(false, isOpen(module));
    }

    @Test
    public void resolvedLocationOptOpensTheLocationSettingsAndResolves() {
        ProgramStart program = ProgramStart.start();
        RNLocationStateCheck module = program.module("RNLocationStateCheck");
        ProgramStart.Answer answer = new ProgramStart.Answer();

        module.resolvedLocationOpt(answer.promise);

        // The next activity started by the program's screen must be the system location settings
        // screen.
        Intent started = shadowOf(program.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());
        assertTrue(((ReadableMap) answer.await(1000).value).getBoolean("isOpen"));

        // With the program's screen gone, the call is refused.
        program.activityController.pause().stop().destroy();
        // A new Answer is needed because the first promise has already resolved.
        answer = new ProgramStart.Answer();
        module.resolvedLocationOpt(answer.promise);
        // Only the presence of an error is checked, not its code.
        assertNotNull(answer.await(1000).error);
    }
}
