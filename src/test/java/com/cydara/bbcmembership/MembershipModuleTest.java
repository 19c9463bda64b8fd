/*
 * Robolectric tests that call MembershipModule, registered as RNBBCMembershipManager, the way JS
 * would, against a local SignInServer. The first test covers raw device calls that take full URLs,
 * and a certificate pin that does not match. The second covers SSO calls, checked against what
 * StoreHelper holds after each one. The third covers social registration calls, which start
 * another activity and settle their promise from that activity's result or from a returning deep
 * link.
 */
package com.cydara.bbcmembership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.cydara.bbcmembership.components.StoreHelper;
import com.facebook.FacebookActivity;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.ProgramStart.Answer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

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

    /**
     * Waits up to 10 s and returns the data map from the resolved value.
     */
    private static ReadableMap data(Answer answer) {
        return ((ReadableMap) answer.await(10000).value).getMap("data");
    }

    @Test
    public void rawCallsResolveWithTheAnswerAndRefuseACertificateWithNoPin() {
        MembershipModule module = ProgramStart.start().module("RNBBCMembershipManager");
        Answer access = new Answer();
        // Raw calls take a full URL; the access token from the first call is sent in the init body
        // and comes back unchanged.
        module.device_access(server.url() + "/devices/access", new JavaOnlyMap(), access.promise);
        String accessToken = data(access).getString("access_token");
        Answer init = new Answer();
        module.device_init(server.url() + "/devices/init", JavaOnlyMap.of("access_token", accessToken, "session_token", "t"), init.promise);
        assertEquals(accessToken, data(init).getString("access_token"));

        // A pin that the SignInServer certificate does not match, so the next call must reject.
        AppConfig.BBC_ALLOWED_SERVER_CERTIFICATES = new String[]{"bm8gc3VjaCBwaW4="};
        Answer refused = new Answer();
        module.device_access(server.url() + "/devices/access", new JavaOnlyMap(), refused.promise);
        String code = refused.await(10000).error.getString("code");
        // The error code is the request path, a bar, and then the exception class name.
        assertTrue(code, code.startsWith("/devices/access|javax.net.ssl.SSLPeerUnverifiedException"));
    }

    @Test
    public void ssoCallsResolveWithWhatTheyStored() {
        ProgramStart program = ProgramStart.start();
        MembershipModule module = program.module("RNBBCMembershipManager");
        StoreHelper store = new StoreHelper(program.activity);
        Answer config = new Answer();
        // The SSO calls get an empty first argument and still reach the SignInServer; each later
        // call feeds in values read back from the store.
        module.configMembership("", JavaOnlyMap.of("device_type", "prod", "checkEU", false), config.promise);
        assertEquals("prod", ((ReadableMap) config.await(10000).value).getString("device_type"));
        Answer access = new Answer();
        module.deviceAccessSSO("", new JavaOnlyMap(), access.promise);
        assertEquals(data(access).getString("access_token"), store.get("access_token"));
        Answer init = new Answer();
        module.deviceInitSSO("", JavaOnlyMap.of("app_type", "HK", "app_version", "1.0", "device_language", "en",
                "device_token", "push-token", "device_type", "prod", "access_token", store.get("access_token")), init.promise);
        assertEquals(data(init).getString("device_id"), store.get("device_id"));
        Answer skip = new Answer();
        module.userSkipSSO("", JavaOnlyMap.of("device_language", "en", "device_hash", store.get("device_hash"),
                "device_id", store.get("device_id")), skip.promise);
        assertEquals(data(skip).getString("session_token"), store.get("session_token"));
        Answer countries = new Answer();
        module.userRegisterCountrySSO("", JavaOnlyMap.of("device_language", "en", "eu_region", true), countries.promise);
        assertEquals("France", data(countries).getArray("countries").getMap(0).getString("country_name"));
        Answer token = new Answer();
        module.getUserToken(token.promise);
        // No user has logged in, so the user token resolves as an empty string.
        assertEquals("", token.await(10000).value);
        Answer lifetime = new Answer();
        module.getLifetimeID(lifetime.promise);
        // The lifetime id resolves as Build.SERIAL.
        assertEquals(Build.SERIAL, lifetime.await(10000).value);
        Answer logout = new Answer();
        module.userLogoutSSO("", JavaOnlyMap.of("device_hash", store.get("device_hash"), "device_id", store.get("device_id"),
                "user_hash", ""), logout.promise);
        logout.await(10000);
        // After logout, the stored session_token reads as an empty string.
        assertEquals("", store.get("session_token"));
    }

    @Test
    public void socialRegisterDataRunsToEachHandOffAndGoesOnFromItsResult() {
        ProgramStart program = ProgramStart.start();
        MembershipModule module = program.module("RNBBCMembershipManager");
        ShadowActivity activity = shadowOf(program.activity);

        Answer facebook = new Answer();
        module.getRegisterDataWithFaceBook(facebook.promise);
        // Facebook login is started for a result; the cancelled result must reject with that exact
        // code.
        IntentForResult facebookLogin = activity.getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebookLogin.intent.getComponent().getClassName());
        activity.receiveResult(facebookLogin.intent, Activity.RESULT_CANCELED, null);
        assertEquals("getRegisterDataWithFaceBook| user cancel!!!", facebook.await(10000).error.getString("code"));

        Answer line = new Answer();
        module.getRegisterDataWithLine(line.promise);
        IntentForResult lineLogin = activity.getNextStartedActivityForResult();
        // A cancelled LINE login rejects with a code ending in the cancel message.
        activity.receiveResult(lineLogin.intent, Activity.RESULT_CANCELED, null);
        assertTrue(line.await(10000).error.getString("code").endsWith("LINE Login Canceled by user!"));

        Intent requestToken = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.MYTVSUPER_DEEPLINK_REGISTER));
        // A fake installed app is registered for the register deep link, so an activity exists to
        // resolve it.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.cydara.mytvsuper";
        app.activityInfo.name = "com.cydara.mytvsuper.MainActivity";
        shadowOf(program.activity.getPackageManager()).addResolveInfoForIntent(requestToken, app);
        Answer myTVSuper = new Answer();
        module.getRegisterDataWithMyTVsuper(myTVSuper.promise);
        // The module opens the deep link itself, with the same data URI.
        assertEquals(requestToken.getData(), activity.getNextStartedActivity().getData());
        // A new intent arrives on the program's activity carrying token=tok-1, and the pending
        // promise resolves with that token.
        program.activityController.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bigbigchannel://setmyTVSUPERToken?token=tok-1")));
        assertEquals("tok-1", myTVSuper.await(10000).value);
    }
}
