package com.seltevex.bbc.bigbigchannel.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.seltevex.bbc.apiserver.AppApiServer;

import crypto.CryptoUtil;
import hk.com.cydara.bigbigchannel.ProgramStart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The device handshake that the start-up and sign-in screens rest on, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private AppApiServer server;
    private final List<Object[]> answers = new ArrayList<>();
    private final ApiResponseListener listener = new ApiResponseListener() {
        @Override
        public void onResponse(JSONObject response, String endpoint, String errorMessage) {
            answers.add(new Object[]{response, endpoint, errorMessage});
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new AppApiServer();
        System.setProperty(ApiClient.API_HOST_SETTING, server.url());
        ApiClient.getInstance().initialize(RuntimeEnvironment.getApplication(), listener);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiClient.API_HOST_SETTING);
    }

    private JSONObject await(String endpoint) {
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            ProgramStart.idle(50);
        }
        Object[] answer = answers.remove(0);
        assertEquals(endpoint, answer[1]);
        return (JSONObject) answer[0];
    }

    @Test
    public void aDeviceGetsAccessIsInitializedAndLogsIn() throws Exception {
        ApiClient api = ApiClient.getInstance();
        api.requestAccess(null, listener);
        String accessToken = await("/devices/access").getJSONObject("data").getString("access_token");

        api.initDevice(null, listener, "gcm-token", accessToken);
        JSONObject device = await("/devices/init").getJSONObject("data");
        String deviceHash = device.getString("device_hash");
        JSONObject role = new JSONObject(CryptoUtil.decrypt(accessToken.getBytes("UTF-8"), deviceHash));
        assertEquals("visitor", role.getString("user_role"));

        api.login(null, listener, device.getString("device_id"), deviceHash, "gcm-token", "", "hk", false);
        JSONObject session = await("/devices/login");
        assertNotNull(session.getJSONObject("data").getString("session_token"));
        assertEquals("", session.getJSONObject("data").getString("user_hash"));

        // A hash that this device was never given is refused, with the server's message.
        api.login(null, listener, device.getString("device_id"), "not-a-hash", "gcm-token", "", "hk", false);
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            ProgramStart.idle(50);
        }
        Object[] refused = answers.remove(0);
        assertNull(((JSONObject) refused[0]).optJSONObject("data"));
        assertEquals("Unknown device", refused[2]);
    }
}
