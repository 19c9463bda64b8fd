/*
 * Checks what the RNGATagManager module hands Firebase Analytics for a run of pushes.
 * FirebaseAnalyticsCalls shadows FirebaseAnalytics and writes each logEvent and setUserProperty
 * call as a string into the static calls list. It then passes the call on to the SDK's own code
 * through the Real reflector. The test starts the program, sets the tag manager up, pushes five
 * maps, and compares the list with the expected strings and one stored preference.
 */
package hk.com.cydara.bigbigchannel.gatagmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.internal.FacebookInitProvider;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.firebase.analytics.FirebaseAnalytics;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** RNGATagManager's pushes, as the real Firebase Analytics SDK is handed them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RNGATagManagerModuleTest.FirebaseAnalyticsCalls.class)
public class RNGATagManagerModuleTest {

    /** Notes each call that Firebase Analytics is handed, then lets the real SDK take it. */
    @Implements(value = FirebaseAnalytics.class, isInAndroidSdk = false)
    public static class FirebaseAnalyticsCalls {
        /**
         * Shared by every shadow instance and read directly by the test. Entries read "name=value"
         * for user properties and "event {params}" for events, in call order.
         */
        static final List<String> calls = new ArrayList<>();
        @RealObject private FirebaseAnalytics real;

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Sorting the keys makes the string independent of the Bundle's key order; String
            // order puts capitals first, so "ID" comes before "event".
            TreeMap<String, Object> sorted = new TreeMap<>();
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
            calls.add(name + " " + sorted);
            // The @Direct reflector runs FirebaseAnalytics' own logEvent; calling real.logEvent
            // instead would be caught by this shadow again.
            reflector(Real.class, real).logEvent(name, params);
        }

        @Implementation
        protected void setUserProperty(String name, String value) {
            calls.add(name + "=" + value);
            reflector(Real.class, real).setUserProperty(name, value);
        }
    }

    @ForType(FirebaseAnalytics.class)
    interface Real {
        @Direct void logEvent(String name, Bundle params);

        @Direct void setUserProperty(String name, String value);
    }

    @Test
    public void pushesBecomeUserPropertiesAndEventsWithTheKeptScreen() {
        // Android creates the manifest's providers, Facebook's SDK's among them, as the program starts
        Robolectric.setupContentProvider(FacebookInitProvider.class, "hk.com.cydara.bigbigchannel.FacebookInitProvider");
        ProgramStart program = ProgramStart.start();
        RNGATagManagerModule tagManager = program.module("RNGATagManager");
        tagManager.enableLogging(true);
        tagManager.initializeContainer();
        tagManager.setUserId("u1");
        tagManager.setPushToken("token-1", "u1");
        tagManager.loginAsGuest();

        tagManager.push(JavaOnlyMap.of("event", "scnOpen", "scnName", "home", "deviceID", "d1", "userID", "u1"), true);
        tagManager.push(JavaOnlyMap.of("event", "btnClick", "label", "12.5", "ID", "p7"), true);
        // With false, the expected list holds no event for this push, and later events still carry
        // scnName=home, so its screen is not kept either.
        tagManager.push(JavaOnlyMap.of("event", "btnClick", "scnName", "player"), false);
        // A push without an event name: the event is named "eventName"
        tagManager.push(JavaOnlyMap.of("type", "clip"), true);
        // A value that JavaScript sends as null is left out.
        tagManager.push(JavaOnlyMap.of("event", "btnClick", "label", null), true);

        // As the expected strings show, deviceID and userID from the first push become user
        // properties and are left out of its event. The kept screen home is added to later events
        // that name none, and the label stays the string "12.5".
        assertEquals(Arrays.asList(
                "deviceID=d1", "userID=u1",
                "scnOpen {event=scnOpen, scnName=home}",
                "btnClick {ID=p7, event=btnClick, label=12.5, scnName=home}",
                "eventName {scnName=home, type=clip}",
                "btnClick {event=btnClick, scnName=home}"), FirebaseAnalyticsCalls.calls);
        // The ID p7 from the second push ends up in the default shared preferences.
        assertEquals("p7", PreferenceManager.getDefaultSharedPreferences(program.app).getString("ID", null));
    }
}
