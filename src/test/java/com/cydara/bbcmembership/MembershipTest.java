/*
 * Drives Membership and MembershipPrivate end to end under Robolectric, against a SignInServer
 * started fresh for each test. Every test starts from a device that already has an access token
 * and has been initialised. It then registers users, logs them in and checks where the tokens
 * land: StoreHelper, BBCL_ContentProviderHelper and Membership. Each call reports back through an
 * Outcome, which serves as both the resolve and the reject callback and is awaited by idling the
 * program.
 */
package com.cydara.bbcmembership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cydara.bbcmembership.components.BBCL_ContentProviderHelper;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.model.RejectCallback;
import com.cydara.bbcmembership.model.ResolveCallback;
import com.cydara.bbcmembership.model.apis.BBCL_UserLoginResult;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import signin.SignInServer;
import tvb.org.membership.apiUtil.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    private SignInServer server;
    private Activity activity;
    private Membership membership;
    private MembershipPrivate membershipPrivate;

    /** What a call settled with. */
    public static final class Outcome<T> implements ResolveCallback<T>, RejectCallback {
        public volatile T value;
        public volatile String code;
        public volatile String message;
        /**
         * Both callbacks write this after value, or code and message. Because it is volatile, once
         * await reads true the earlier writes are visible too. It is never reset, so each Outcome
         * serves a single call.
         */
        volatile boolean settled;

        @Override
        public void resolve(T value) {
            this.value = value;
            settled = true;
        }

        @Override
        public void reject(String code, String message, Throwable error) {
            this.code = code;
            this.message = message;
            settled = true;
        }

        public Outcome<T> await() {
            // Polls in 20 ms steps against a 10000 ms budget, which is at most 500 calls to
            // ProgramStart.idle. It stops as soon as either callback has fired, and a call that
            // never settles fails the assertion below.
            for (int waited = 0; !settled && waited < 10000; waited += 20) {
                ProgramStart.idle(20);
            }
            assertTrue("settled", settled);
            return this;
        }
    }

    @Before
    public void startWithADevice() throws Exception {
        // The server's URL goes into the static AppConfig.MEMBERSHIP_SERVER before any Membership
        // object exists, so every request below reaches this test's server.
        server = SignInServer.start();
        AppConfig.MEMBERSHIP_SERVER = server.url();
        activity = ProgramStart.start().activity;
        membership = new Membership(activity);
        membershipPrivate = new MembershipPrivate(activity);
        Map<String, Object> config = new HashMap<>();
        config.put("device_type", "prod");
        membership.configMembership(config);
        Outcome<Object> access = new Outcome<>();
        // Access must settle before init, because init is handed the token that this call leaves
        // in membership.getAccessToken().
        membership.deviceAccessSSO(access::resolve, access);
        access.await();
        Outcome<Object> init = new Outcome<>();
        membership.deviceInitSSO(init::resolve, init, "HK", "1.0", "en", "push-token", "prod", membership.getAccessToken());
        init.await();
    }

    @After
    public void stop() {
        server.stop();
        // The URL is static, so it is cleared to keep this stopped server's address out of the
        // next test.
        AppConfig.MEMBERSHIP_SERVER = null;
    }

    /**
     * Registers with fixed profile fields and waits for the answer. A null code in the returned
     * Outcome means the server accepted the registration.
     */
    private Outcome<Map> register(String email, String password) {
        Outcome<Map> registered = new Outcome<>();
        membershipPrivate.userRegisterSSO(registered, registered, "1990", "01", "HK", email, "M", "Ann", "1", "0",
                "91234567", "", password, "Lee", "", "", false);
        return registered.await();
    }

    private Outcome<BBCL_UserLoginResult> login(String email, String password) {
        Outcome<BBCL_UserLoginResult> login = new Outcome<>();
        membershipPrivate.userLoginSSO(login, login, email, password, 1);
        return login.await();
    }

    @Test
    public void registeredUsersLogInWithTheirOwnPasswordOnly() {
        assertTrue(register("ann@example.com", "ann-secret").code == null);
        assertTrue(register("bob@example.com", "bob-secret").code == null);
        for (String name : new String[]{"ann", "bob"}) {
            BBCL_UserLoginResult result = login(name + "@example.com", name + "-secret").value;
            // Each login must leave its own tokens in all three places: the session token in
            // StoreHelper, the user token in the content provider and the user hash in Membership.
            // The second pass shows the first user's values were replaced.
            assertEquals(result.sessionToken, new StoreHelper(activity).get("session_token"));
            assertEquals(result.userToken, BBCL_ContentProviderHelper.get(activity, "user_token"));
            assertEquals(result.userHash, membership.getUserHash());
        }
        Outcome<BBCL_UserLoginResult> wrong = login("ann@example.com", "bob-secret");
        assertEquals("A_10001003", wrong.code);
        assertEquals("Wrong email or password", wrong.message);
    }

    @Test
    public void accountCallsChangeWhatTheServerKeeps() {
        register("ann@example.com", "ann-secret");
        String session = login("ann@example.com", "ann-secret").value.sessionToken;

        Outcome<Map> noEmail = new Outcome<>();
        // An empty email is rejected with its own code. The server records no reset for it, since
        // the list below holds a single entry.
        membershipPrivate.userForgetPasswordSSO(noEmail, noEmail, "");
        assertEquals("A_10000001", noEmail.await().code);
        Outcome<Map> forgot = new Outcome<>();
        membershipPrivate.userForgetPasswordSSO(forgot, forgot, "ann@example.com");
        forgot.await();
        assertEquals("[ann@example.com]", server.resetRequests.toString());

        Outcome<Map> changed = new Outcome<>();
        // Uses the device hash, device id and access token from setup. Afterwards the old password
        // gets the wrong-credentials code and the new one logs in.
        membership.userChangePasswordSSO(changed, changed, membership.getDeviceHash(), membership.getDeviceId(),
                membership.getAccessToken(), "ann-secret", "ann-new");
        assertEquals(null, changed.await().code);
        assertEquals("A_10001003", login("ann@example.com", "ann-secret").code);
        assertEquals(null, login("ann@example.com", "ann-new").code);

        Outcome<Map> terms = new Outcome<>();
        // The session token comes from the login made before the password change. The server's
        // reply must carry the accepted terms flag.
        membershipPrivate.userUpdateTNCSSO(terms, terms, session, "1", "1");
        assertEquals(true, ((Map) terms.await().value.get("data")).get("acceptance_of_tos"));
        Outcome<Map> language = new Outcome<>();
        membership.devicesUpdateLanguage(language, language, membership.getDeviceId(), "hk");
        assertEquals("hk", ((Map) language.await().value.get("data")).get("language"));
    }

    @Test
    public void theLoginPageOpensSignedInByUserTokenThenByUserHash() {
        register("ann@example.com", "ann-secret");
        BBCL_UserLoginResult ann = login("ann@example.com", "ann-secret").value;
        // Two passes: the first opens the login page while a user token is stored. The second runs
        // after the loop's last line blanks that token, so only the user hash is left to sign in
        // with.
        for (int silent = 0; silent < 2; silent++) {
            membership.showLoginPageSSO("HK", "1.0", "en", "push-token", "prod", false);
            IntentForResult page = null;
            // Polls because the page is started only after the sign-in requests answer. If nothing
            // starts within 10000 ms, page stays null and the next line throws.
            for (int waited = 0; page == null && waited < 10000; waited += 20) {
                ProgramStart.idle(20);
                page = shadowOf(activity).getNextStartedActivityForResult();
            }
            assertEquals(4321, page.requestCode);
            String opened = page.intent.getStringExtra("jsonObject");
            // The jsonObject extra must describe a user_login carrying the session token now
            // stored. That token must be new rather than the earlier login's, while the user token
            // stays the original.
            assertTrue(opened, opened.contains("\"type\":\"user_login\"") && opened.contains(new StoreHelper(activity).get("session_token")));
            assertNotEquals(ann.sessionToken, new StoreHelper(activity).get("session_token"));
            assertEquals(ann.userToken, membership.getUserToken());
            // next, by the user hash alone
            BBCL_ContentProviderHelper.set(activity, "user_token", "");
        }
    }
}
