/*
 * Signs a user in the way the app itself does. The API client asks the server for an access token,
 * registers the device with it, then logs in with encrypted credentials, each call using the
 * answer of the one before. call makes each listener-based request blocking by polling await. The
 * resulting token, device id, device hash and session token go into the device store.
 */
package com.seltevex.bbc.bigbigchannel.Service;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seltevex.bbc.apiserver.AppApiServer;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;

import crypto.CryptoUtil;
import hk.com.cydara.bigbigchannel.ProgramStart;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;

import storage.DeviceStore;

/**
 * A run of the older app's screens against the API stand-in: the server started, its media store
 * trusted, and a user signed in on this device as the start-up and sign-in screens leave it.
 */
public class SignedInDevice {

    public static final String PASSWORD = "secret1";
    public final AppApiServer server;
    public final Application app = RuntimeEnvironment.getApplication();

    public SignedInDevice(String email) throws Exception {
        server = new AppApiServer();
        System.setProperty(ApiClient.API_HOST_SETTING, server.url());
        // Every later HttpsURLConnection in the JVM uses the server's TLS context, so the client
        // accepts the server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext().getSocketFactory());
        // The account's password is PASSWORD, which the login below sends inside the credentials.
        server.addUser(email, PASSWORD, "user", true);
        final ApiClient api = ApiClient.getInstance();
        api.initialize(app, null);
        final String accessToken = call(l -> api.requestAccess(null, l)).getString("access_token");
        final JSONObject device = call(l -> api.initDevice(null, l, "gcm-token", accessToken));
        // The credentials JSON is encrypted with the access token's UTF-8 bytes, so the token has
        // to be fetched first.
        final String credentials = CryptoUtil.encrypt(accessToken.getBytes("UTF-8"),
                new JSONObject().put("t", "1").put("u", email).put("p", PASSWORD).toString());
        JSONObject session = call(l -> api.login(null, l, device.optString("device_id"),
                device.optString("device_hash"), credentials, false));
        DeviceStore store = new DeviceStore(app);
        store.putString("BC_Access_token", accessToken);
        store.putString("BC_device_id", device.getString("device_id"));
        // The device hash kept is the one login returns, not the one from initDevice.
        store.putString("BC_device_hash", session.getString("device_hash"));
        store.putString("BC_session_token", session.getString("session_token"));
    }

    private static JSONObject call(Consumer<ApiResponseListener> request) {
        // A one-element array, because the anonymous listener can only write through an
        // effectively final reference.
        final JSONObject[] answer = new JSONObject[1];
        request.accept(new ApiResponseListener() {
            @Override
            public void onResponse(JSONObject response, String endpoint, String errorMessage) {
                // Only the response's "data" object is kept; if it has none, answer stays null and
                // await fails the test.
                answer[0] = response.optJSONObject("data");
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void await(BooleanSupplier condition) {
        // At most 100 rounds of 30 ms; the assertion after the loop turns a timeout into a test
        // failure instead of a silent return.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ProgramStart.idle(30);
        }
        assertTrue("the screen got its answer", condition.getAsBoolean());
    }

    public void stop() {
        server.stop();
        System.clearProperty(ApiClient.API_HOST_SETTING);
    }
}
