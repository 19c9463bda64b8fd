package com.cydara.bbcmembership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.ProgramStart.Answer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import signin.SignInServer;
import tvb.org.membership.apiUtil.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MembershipModuleTest {
    private SignInServer server;

    @Before
    public void pointAtTheSignInServer() throws Exception {
        server = SignInServer.start();
        AppConfig.MEMBERSHIP_SERVER = server.url();
        AppConfig.BBC_ALLOWED_SERVER_CERTIFICATES = new String[]{SignInServer.pin()};
    }

    @After
    public void stop() {
        server.stop();
        AppConfig.MEMBERSHIP_SERVER = null;
        AppConfig.BBC_ALLOWED_SERVER_CERTIFICATES = new String[0];
    }

    private static ReadableMap data(Answer answer) {
        return ((ReadableMap) answer.await(10000).value).getMap("data");
    }

    @Test
    public void rawCallsResolveWithTheAnswerAndRefuseACertificateWithNoPin() {
        MembershipModule module = ProgramStart.start().module("RNBBCMembershipManager");
        Answer access = new Answer();
        module.device_access(server.url() + "/devices/access", new JavaOnlyMap(), access.promise);
        String accessToken = data(access).getString("access_token");
        Answer init = new Answer();
        module.device_init(server.url() + "/devices/init", JavaOnlyMap.of("access_token", accessToken, "session_token", "t"), init.promise);
        assertEquals(accessToken, data(init).getString("access_token"));

        AppConfig.BBC_ALLOWED_SERVER_CERTIFICATES = new String[]{"bm8gc3VjaCBwaW4="};
        Answer refused = new Answer();
        module.device_access(server.url() + "/devices/access", new JavaOnlyMap(), refused.promise);
        String code = refused.await(10000).error.getString("code");
        assertTrue(code, code.startsWith("/devices/access|javax.net.ssl.SSLPeerUnverifiedException"));
    }
}
