/*
 * Sets up a test's API server and points the app's API client at it. signIn then writes the
 * server's tokens straight into the device store, with no device handshake. waitFor and stop go
 * with each test's use.
 */
package com.seltevex.bbc.bigbigchannel.Service;

import android.app.Application;

import com.seltevex.bbc.apiserver.AppApiServer;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;

import hk.com.cydara.bigbigchannel.ProgramStart;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import storage.DeviceStore;

/** The API stand-in for a test of the older app's screens, the device signed in as one of its users. */
public class SignedInApp {

    public final AppApiServer server;

    public SignedInApp() throws Exception {
        server = new AppApiServer();
        // The host property is set before the client is initialized; stop clears it because system
        // properties outlive a test in the same JVM.
        System.setProperty(ApiClient.API_HOST_SETTING, server.url());
        ApiClient.getInstance().initialize(RuntimeEnvironment.getApplication(), null);
    }

    /** Stores the session of the user (role "user" or "performer") as the sign-in screens do. */
    public void signIn(String email, String role) throws Exception {
        DeviceStore store = new DeviceStore(RuntimeEnvironment.getApplication());
        // These four keys are written as the sign-in screens would leave them; the role string
        // goes to user_type unchanged.
        store.putString("BC_session_token", server.signIn(email));
        store.putString("BC_Access_token", server.accessToken(email));
        store.putString("BC_user_hash", server.userId(email));
        store.putString("user_type", role);
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds of 50 ms. Unlike SignedInDevice.await it returns quietly on timeout,
        // so callers assert the condition themselves afterwards.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ProgramStart.idle(50);
        }
    }

    public void stop() {
        server.stop();
        System.clearProperty(ApiClient.API_HOST_SETTING);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
