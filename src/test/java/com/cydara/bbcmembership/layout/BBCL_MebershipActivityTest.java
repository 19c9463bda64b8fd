/*
 * Robolectric tests drive the membership login page from end to end. A local SignInServer is
 * started, and its url is set as AppConfig.MEMBERSHIP_SERVER. In each test the JS module opens the
 * page, and the test waits for the program activity to start it for result. The page is then built
 * from that intent and clicked through its fragments by view id. closed() hands the page's result
 * back to the program and returns what the JS promise got. The polling helpers idle the main
 * looper in 20 ms steps for up to ten seconds, so the asynchronous server calls and fragment
 * changes can finish.
 */
package com.cydara.bbcmembership.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cydara.bbcmembership.MembershipModule;
import com.cydara.bbcmembership.MembershipPrivate;
import com.cydara.bbcmembership.MembershipTest.Outcome;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.layout.forgot.BBCL_ForgotDoneFragment;
import com.cydara.bbcmembership.layout.forgot.BBCL_ForgotFragment;
import com.cydara.bbcmembership.layout.login.BBCL_LoginFragment;
import com.cydara.bbcmembership.layout.register.BBCL_RegisterDoneFragment;
import com.cydara.bbcmembership.layout.register.BBCL_RegisterFragment;
import com.cydara.bbcmembership.layout.register.BBCL_RegisterPreviewFragment;
import com.cydara.bbcmembership.layout.tnc.BBCL_EUFragment;
import com.cydara.bbcmembership.layout.tnc.BBCL_EUFragment2;
import com.cydara.bbcmembership.layout.tnc.BBCL_TNCFragment;
import com.cydara.bbcmembership.layout.tnc.BBCL_TNCFragment2;
import com.facebook.FacebookActivity;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.ProgramStart.Answer;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import signin.SignInServer;
import tvb.org.membership.apiUtil.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class BBCL_MebershipActivityTest {
    /**
     * Shared across one test: opened is the intent that the program started for the page, and
     * answer is the promise the page's result settles.
     */
    private SignInServer server;
    private ProgramStart program;
    private Answer answer;
    private IntentForResult opened;
    private BBCL_MebershipActivity page;

    @Before
    public void start() throws Exception {
        // The server starts first so that its url can be set before the program starts and before
        // any page is built.
        server = SignInServer.start();
        AppConfig.MEMBERSHIP_SERVER = server.url();
        program = ProgramStart.start();
    }

    @After
    public void stop() {
        // ButterKnife's clicks stay off until its posted re-enable runs on the main looper
        ProgramStart.idle(50);
        // Clearing MEMBERSHIP_SERVER keeps the next test from reaching a server that is already
        // stopped.
        server.stop();
        AppConfig.MEMBERSHIP_SERVER = null;
    }

    /** JS opens the login page; the page opens as the module asked for it. */
    private void openLoginPage(String method) {
        // Looks up the native module by the name that JS uses for it.
        MembershipModule module = program.module("RNBBCMembershipManager");
        answer = new Answer();
        // The same device parameters are used for both entry methods.
        JavaOnlyMap params = JavaOnlyMap.of("app_type", "HK", "app_version", "1.0", "device_language", "en",
                "device_token", "push-token", "device_type", "prod");
        // userCheckEU and showLoginPageSSO are the two ways that JS opens the page. The EU tests
        // use the first one.
        if (method.equals("userCheckEU")) {
            module.userCheckEU("", params, answer.promise);
        } else {
            module.showLoginPageSSO("", params, answer.promise);
        }
        // Polls every 20 ms, up to 500 times. If nothing opens within ten seconds, opened is still
        // null when it is read below.
        for (int waited = 0; opened == null && waited < 10000; waited += 20) {
            ProgramStart.idle(20);
            opened = shadowOf(program.activity).getNextStartedActivityForResult();
        }
        // The page must be started for result with request code 4321.
        assertEquals(4321, opened.requestCode);
        // setup runs create, start and resume, so the page's first fragment is attached before the
        // test clicks.
        page = Robolectric.buildActivity(BBCL_MebershipActivity.class, opened.intent).setup().get();
    }

    /** The page closes; its result goes back to the program, and on to JS. */
    private ReadableMap closed() {
        // Page and program are built as separate activities, so the test waits for the finish and
        // then passes the result across by hand.
        for (int waited = 0; !page.isFinishing() && waited < 10000; waited += 20) {
            ProgramStart.idle(20);
        }
        assertTrue("the page closed", page.isFinishing());
        ShadowActivity shadow = shadowOf(page);
        // Gives the program's onActivityResult the page's result code and intent, as the system
        // would.
        shadowOf(program.activity).receiveResult(opened.intent, shadow.getResultCode(), shadow.getResultIntent());
        // Waits up to ten seconds for the promise. value is null when the promise was rejected, as
        // the back-press test checks.
        return (ReadableMap) answer.await(10000).value;
    }

    private void register(String email, String password) {
        // Registers through the module's private API instead of the screens. A null code in the
        // outcome means the registration succeeded.
        Outcome<Map> registered = new Outcome<>();
        new MembershipPrivate(page).userRegisterSSO(registered, registered, "1990", "01", "HK", email, "M", "Ann", "1", "0",
                "91234567", "", password, "Lee", "", "", false);
        assertEquals(null, registered.await().code);
    }

    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Fails at once if the id is not in the current layout. After the click it idles 100 ms so
     * posted work can run.
     */
    private void click(int id) {
        View view = page.findViewById(id);
        assertNotNull(view);
        view.performClick();
        ProgramStart.idle(100);
    }

    /** Help opens a mail to the help address. */
    private void helpOpensAMail() {
        // The mail must use ACTION_SENDTO with a mailto: URI.
        click(R.id.helpBtn);
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertNotNull("help opens a mail", mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    /** The screen on top, once it is of the given class. */
    private <T extends Fragment> T shown(Class<T> screen) {
        // Re-reads the fragment in bbcl_layoutFragment until it is of the wanted class. On
        // time-out, the message names the fragment that was found.
        Fragment top = null;
        for (int waited = 0; !screen.isInstance(top) && waited < 10000; waited += 20) {
            ProgramStart.idle(20);
            top = page.getSupportFragmentManager().findFragmentById(R.id.bbcl_layoutFragment);
        }
        assertTrue(screen.getSimpleName() + " is shown, not " + top, screen.isInstance(top));
        return screen.cast(top);
    }

    /** The dialog on top, once one shows. */
    private Dialog dialog() {
        // Waits for the latest dialog to exist and to show. A dismissed dialog makes the loop wait
        // for a new one.
        for (int waited = 0; (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) && waited < 10000; waited += 20) {
            ProgramStart.idle(20);
        }
        assertTrue("a dialog shows", ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the framework's standard message view, which any AlertDialog with a message has.
     */
    private static String message(Dialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Robolectric's WebView loads nothing, so the check is on the last URL the popup asked for.
     */
    private static String loaded(Dialog popup, int webView) {
        return shadowOf((WebView) popup.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void loggingInClosesThePageWithTheUser() {
        openLoginPage("showLoginPageSSO");
        register("ann@example.com", "ann-secret");
        type(R.id.bbcl_textEmail, "ann@example.com");
        type(R.id.bbcl_textPass, "bob-secret");
        click(R.id.bbcl_btnLogin);
        // A wrong password keeps the page open and shows the server's error text in a dialog.
        Dialog wrong = dialog();
        assertEquals("Wrong email or password", message(wrong));
        wrong.dismiss();

        // An address that no one registered leads to the terms screen, not to an error, and Back
        // returns to login.
        type(R.id.bbcl_textEmail, "carl@example.com");
        click(R.id.bbcl_btnLogin);
        shown(BBCL_TNCFragment.class);
        click(R.id.bbcl_btnBack);
        shown(BBCL_LoginFragment.class);

        // A Hong Kong mobile number is sent as well; nobody registered it.
        type(R.id.bbcl_textEmail, "91234567");
        // The phone number takes the same path as an unregistered address.
        click(R.id.bbcl_btnLogin);
        shown(BBCL_TNCFragment.class);
        click(R.id.bbcl_btnBack);
        shown(BBCL_LoginFragment.class);

        type(R.id.bbcl_textEmail, "ann@example.com");
        type(R.id.bbcl_textPass, "ann-secret");
        click(R.id.bbcl_btnLogin);
        // Correct details close the page, and JS gets type "user_login" with the account's email.
        ReadableMap result = closed();
        assertEquals("user_login", result.getString("type"));
        assertEquals("ann@example.com", result.getMap("data").getString("email"));
    }

    @Test
    public void backingOutOfThePageRejectsTheLogin() {
        openLoginPage("showLoginPageSSO");
        // Backing out resolves nothing: closed() gets null, and the promise holds an error
        // instead.
        page.onBackPressed();
        assertEquals(null, closed());
        assertNotNull(answer.error);
    }

    @Test
    public void skippingClosesThePageAsAVisitor() {
        openLoginPage("showLoginPageSSO");
        // The visitor's session token in the result must equal the one the page stored through
        // StoreHelper.
        click(R.id.bbcl_btnSkip);
        ReadableMap result = closed();
        assertEquals("user_skip", result.getString("type"));
        assertEquals(new StoreHelper(page).get("session_token"), result.getMap("data").getString("session_token"));
    }

    @Test
    public void aForgottenPasswordIsSentAndTheUserGoesBackToLogin() {
        openLoginPage("showLoginPageSSO");
        register("ann@example.com", "ann-secret");
        type(R.id.bbcl_textEmail, "ann@example.com");
        // The forgot screen starts from the address already typed on login. server.resetRequests
        // records each address that reset was asked for.
        click(R.id.bbcl_btnForgot);
        shown(BBCL_ForgotFragment.class);
        helpOpensAMail();
        click(R.id.bbcl_btnSubmit);
        shown(BBCL_ForgotDoneFragment.class);
        assertEquals("[ann@example.com]", server.resetRequests.toString());
        helpOpensAMail();
        click(R.id.bbcl_btnSubmit);
        shown(BBCL_LoginFragment.class);
        // After the done screen the login field still holds the address, so the user does not type
        // it again.
        assertEquals("ann@example.com", ((EditText) page.findViewById(R.id.bbcl_textEmail)).getText().toString());
    }

    @Test
    public void aUserWhoHasNotAcceptedTheTermsAcceptsThemAfterLogin() {
        openLoginPage("showLoginPageSSO");
        Outcome<Map> registered = new Outcome<>();
        // Passes "0" where register passes "1". After login, this account reaches
        // BBCL_TNCFragment2 instead of closing the page.
        new MembershipPrivate(page).userRegisterSSO(registered, registered, "1990", "01", "HK", "ann@example.com", "F", "Ann",
                "0", "0", "91234567", "", "ann-secret", "Lee", "", "", false);
        registered.await();
        type(R.id.bbcl_textEmail, "ann@example.com");
        type(R.id.bbcl_textPass, "ann-secret");
        click(R.id.bbcl_btnLogin);
        shown(BBCL_TNCFragment2.class);
        click(R.id.bbcl_btnSubmit);
        // Submitting without ticking the terms box shows the agree-terms error and stays on the
        // screen.
        assertEquals(page.getString(R.string.bbcl_register_error_agree_terms_message), message(dialog()));
        dialog().dismiss();
        ((CheckBox) page.findViewById(R.id.bbcl_tncTerm).findViewById(R.id.checkbox)).setChecked(true);
        click(R.id.bbcl_btnSubmit);
        ReadableMap result = closed();
        assertEquals("user_login", result.getString("type"));
    }

    @Test
    public void popupsLoadTheirPages() {
        // checkEU is switched on before the page opens, and server.inEurope is set next, so
        // Register leads into BBCL_EUFragment2.
        program.<MembershipModule>module("RNBBCMembershipManager").configMembership("", JavaOnlyMap.of("device_type", "prod",
                "checkEU", true), new Answer().promise);
        server.inEurope = true;
        openLoginPage("userCheckEU");
        click(R.id.bbcl_btnInfo);
        // The info button's popup loads the server's what_is_tvbid page under /en.
        assertEquals(server.url() + "/en/webview/what_is_tvbid", loaded(dialog(), R.id.webView));
        dialog().dismiss();
        click(R.id.bbcl_btnRegister);
        shown(BBCL_EUFragment2.class);
        click(R.id.bbcl_btnYes);
        shown(BBCL_TNCFragment.class);
        click(R.id.bbcl_btnMoreinfo);
        assertEquals(server.url() + "/en/webview/cookie_policy", loaded(dialog(), R.id.webView));
        dialog().dismiss();
        agreeToThePage();
        shown(BBCL_RegisterFragment.class);
        TextView terms = page.findViewById(R.id.bbcl_tncTerm).findViewById(R.id.textView);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        Dialog popup = dialog();
        assertEquals(server.url() + "/en/webview/tnc", loaded(popup, R.id.webView));
        popup.findViewById(R.id.btnConfirm).performClick();
        assertTrue(((CheckBox) page.findViewById(R.id.bbcl_tncTerm).findViewById(R.id.checkbox)).isChecked());
    }

    /** The privacy/PICS screen's page loads (the WebView loads nothing here), and the user agrees. */
    private void agreeToThePage() {
        shown(BBCL_TNCFragment.class);
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Submit is clicked only after onPageFinished has been called by hand.
        click(R.id.bbcl_btnSubmit);
    }

    /**
     * Each form field is a compound view, and the text goes into its inner textContent.
     */
    private void fill(int field, String text) {
        ((EditText) page.findViewById(field).findViewById(R.id.textContent)).setText(text);
    }

    /**
     * Tapping the field's layoutText opens a list dialog. performItemClick then picks the row at
     * the given index, and the idle lets the choice apply.
     */
    private void pick(int field, int item) {
        page.findViewById(field).findViewById(R.id.layoutText).performClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, item, item);
        ProgramStart.idle(100);
    }

    @Test
    public void aNewUserRegistersThroughEveryScreenAndThenLogsIn() {
        // register_mode is set to normal, and inEurope is left unset, so Register leads to
        // BBCL_EUFragment. There, No goes on to the terms screen.
        program.<MembershipModule>module("RNBBCMembershipManager").configMembership("", JavaOnlyMap.of("device_type", "prod",
                "checkEU", true, "register_mode", "bbcl_membershipRegisterNormal"), new Answer().promise);
        openLoginPage("userCheckEU");
        click(R.id.bbcl_btnRegister);
        shown(BBCL_EUFragment.class);
        click(R.id.bbcl_btnNo);
        agreeToThePage();
        shown(BBCL_RegisterFragment.class);
        fill(R.id.bbcl_textFirstName, "Dan");
        fill(R.id.bbcl_textLastName, "Chan");
        fill(R.id.bbcl_textNickName, "dan");
        fill(R.id.bbcl_textEmail, "dan@example.com");
        fill(R.id.bbcl_textPassword, "dan123456");
        fill(R.id.bbcl_textConfirmPassword, "dan123456");
        pick(R.id.bbcl_textGender, 0);
        pick(R.id.bbcl_textCountry, 0);
        pick(R.id.bbcl_textBirth_Year, 2);
        pick(R.id.bbcl_textBirth_Month, 5);
        ((CheckBox) page.findViewById(R.id.bbcl_tncTerm).findViewById(R.id.checkbox)).setChecked(true);
        // Every field but the mobile phone is filled, so submitting shows the blank-data error
        // under that field and the form stays.
        click(R.id.bbcl_btnSubmit);
        TextView mobileError = page.findViewById(R.id.bbcl_textMobilePhone).findViewById(R.id.textError);
        assertEquals(page.getString(R.string.bbcl_register_error_data_blank), mobileError.getText().toString());

        fill(R.id.bbcl_textMobilePhone, "91234567");
        click(R.id.bbcl_btnSubmit);
        // The preview and done screens each need a Submit. The done screen returns to login.
        shown(BBCL_RegisterPreviewFragment.class);
        click(R.id.bbcl_btnSubmit);
        shown(BBCL_RegisterDoneFragment.class);
        helpOpensAMail();
        click(R.id.bbcl_btnSubmit);
        shown(BBCL_LoginFragment.class);
        // Only the password is typed, yet the result holds the new email, so login is prefilled
        // with the registered address.
        type(R.id.bbcl_textPass, "dan123456");
        click(R.id.bbcl_btnLogin);
        ReadableMap result = closed();
        assertEquals("user_login", result.getString("type"));
        assertEquals("dan@example.com", result.getMap("data").getString("email"));
    }

    @Test
    public void socialButtonsRunToTheirHandOffAndGoOnFromTheResult() {
        openLoginPage("showLoginPageSSO");
        click(R.id.bbcl_btnFB);
        // The Facebook button starts the SDK's FacebookActivity for result.
        IntentForResult facebook = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
        // Facebook's screen opens its login page (Android grants the manifest's INTERNET permission
        // at install); the user logs in and the page redirects to the SDK's redirect URL with the
        // token; Facebook's screen's result goes back to the page, whose login screen's Facebook
        // callback logs the success (its Graph "me" call then fails: no network to Facebook here)
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ActivityController<FacebookActivity> facebookScreen = Robolectric.buildActivity(FacebookActivity.class, facebook.intent);
        shadowOf(facebookScreen.get()).setCallingActivity(page.getComponentName());
        facebookScreen.setup();
        WebView login = ReflectionHelpers.callInstanceMethod(dialog(), "getWebView");
        // The signed request is "sig." followed by the Base64 of a JSON payload that holds user_id
        // 1001. NO_WRAP keeps line breaks out of it.
        String signedRequest = "sig." + Base64.encodeToString("{\"user_id\":\"1001\"}".getBytes(), Base64.NO_WRAP);
        shadowOf(login).getWebViewClient().shouldOverrideUrlLoading(login,
                "fbconnect://success#access_token=fb-token&expires_in=5183999&signed_request=" + Uri.encode(signedRequest));
        // The redirect ends the Facebook screen with RESULT_OK, and that result is passed to the
        // page by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(facebookScreen.get()).getResultCode());
        shadowOf(page).receiveResult(facebook.intent, shadowOf(facebookScreen.get()).getResultCode(), shadowOf(facebookScreen.get()).getResultIntent());
        // The page's Facebook callback must log "loginSuccess facebook".
        assertTrue("the login screen's Facebook callback got the login",
                ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("loginSuccess facebook")));
        click(R.id.bbcl_btnLINE);
        IntentForResult line = shadowOf(page).getNextStartedActivityForResult();
        // The LINE button starts the LINE SDK's login action. A cancelled result leaves the page
        // on the login screen.
        assertEquals("com.linecorp.linesdk.auth.LOGIN", line.intent.getAction());
        shadowOf(page).receiveResult(line.intent, Activity.RESULT_CANCELED, null);
        shown(BBCL_LoginFragment.class);

        click(R.id.bbcl_btnMyTVSuper);
        // With the partner app not installed, the bbcl_btnMyTVSuper button loads the partner's web
        // registration page in mytvWebView.
        assertEquals("https://reg.mytvsuper.com/en/bbcl", shadowOf((WebView) page.findViewById(R.id.mytvWebView)).getLastLoadedUrl());
        click(R.id.close_mytv_button);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.cydara.mytvsuper";
        // Once a package with that name is installed, the same button opens
        // AppConfig.MYTVSUPER_DEEPLINK_REGISTER instead.
        shadowOf(page.getPackageManager()).installPackage(app);
        click(R.id.bbcl_btnMyTVSuper);
        assertEquals(AppConfig.MYTVSUPER_DEEPLINK_REGISTER, shadowOf(page).getNextStartedActivity().getDataString());
        // myTV SUPER hands the token back to the program, whose JS opens the page with it
        String back = "bigbigchannel://setmyTVSUPERToken?token=tok-1";
        // The deep link reaches the program as a new intent, and the program emits exactly one
        // "url" event.
        program.activityController.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
        assertEquals(1, program.events("url").size());
        MembershipModule module = program.module("RNBBCMembershipManager");
        // mytvsuperlogin opens the page again with the token in the "soical_data" extra.
        module.mytvsuperlogin(back, new JavaOnlyMap(), new Answer().promise);
        opened = shadowOf(program.activity).getNextStartedActivityForResult();
        assertEquals("tok-1", opened.intent.getStringExtra("soical_data"));
        page = Robolectric.buildActivity(BBCL_MebershipActivity.class, opened.intent).setup().get();
        // With that token, the new page starts on the terms screen.
        shown(BBCL_TNCFragment.class);
    }
}
