/*
 * Login screen that takes an email or Hong Kong mobile number plus a password, or starts Facebook,
 * LINE or external-app sign-in, and hands each attempt to a BBCL_LoginModelPresenter built in
 * onCreateView. Boolean flags read through StoreHelper decide which controls are shown. When the
 * presenter calls back through the MView methods, the fragment chains consent screens (an IP-based
 * EU check, then the privacy notice, then the terms), each passing a ResolveCallback to the next.
 * The last step calls presenter.closeAndResolve with the JSON read from the arguments under
 * "jsonObject". Registration uses a similar chain that ends in BBCL_RegisterFragment.
 */
package com.cydara.bbcmembership.layout.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.MembershipPrivate;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.R2;
import com.cydara.bbcmembership.components.BBCL_ContentProviderHelper;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.components.TVBID_DeviceUtils;
import com.cydara.bbcmembership.components.Tracker;
import com.cydara.bbcmembership.layout.BBCL_MebershipActivity;
import com.cydara.bbcmembership.layout.forgot.BBCL_ForgotFragment;
import com.cydara.bbcmembership.layout.register.BBCL_RegisterFragment;
import com.cydara.bbcmembership.layout.tnc.BBCL_EUFragment;
import com.cydara.bbcmembership.layout.tnc.BBCL_EUFragment2;
import com.cydara.bbcmembership.layout.tnc.BBCL_TNCFragment;
import com.cydara.bbcmembership.layout.tnc.BBCL_TNCFragment2;
import com.cydara.bbcmembership.layout.tnc.BBCL_TVBIDPopupFragment;
import com.cydara.bbcmembership.model.BBCL_MembershipFragment;
import com.cydara.bbcmembership.model.ResolveCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BBCL_LoginFragment extends BBCL_MembershipFragment implements BBCL_LoginModel.MView {

    @BindView(R2.id.bbcl_btnMyTVSuper)
    ImageButton bbcl_btnMyTVSuper;
    @BindView(R2.id.bbcl_btnForgot)
    TextView bbcl_btnForgot;
    @BindView(R2.id.bbcl_btnRegister)
    TextView bbcl_btnRegister;
    @BindView(R2.id.bbcl_btnSkip)
    TextView bbcl_btnSkip;
    @BindView(R2.id.bbcl_btnFB)
    ImageButton bbcl_btnFB;
    @BindView(R2.id.bbcl_btnLINE)
    ImageButton bbcl_btnLINE;
    @BindView(R2.id.bbcl_textEmail)
    EditText bbcl_textEmail;
    @BindView(R2.id.bbcl_textPass)
    EditText bbcl_textPass;
    @BindView(R2.id.bbcl_btnInfo)
    ImageButton bbcl_btnInfo;
    @BindView(R2.id.bbcl_imgLogo)
    ImageView bbcl_imgLogo;
    @BindView(R2.id.bbcl_btnClear)
    TextView bbcl_btnClear;

    @BindView(R2.id.mytvWebView)
    WebView mytvWebView;

    @BindView(R2.id.webView_Frame)
    FrameLayout webView_Frame;

    @BindView(R2.id.bbcl_layoutSocialLogin)
    LinearLayout bbcl_layoutSocialLogin;

    @BindView(R2.id.registerText)
    TextView registerText;

    @BindView(R2.id.registerTextLine1)
    View registerTextLine1;

    @BindView(R2.id.registerTextLine2)
    View registerTextLine2;

    @BindView(R2.id.backgroundImageView)
    ImageView backgroundImageView;

    @BindView(R2.id.hideButton)
    Button hideButton;

    @OnClick(R2.id.close_mytv_button)
    void close_mytv_button() {
        // Only the surrounding frame is hidden; the web view is not reset here and keeps whatever
        // page it last loaded.
        webView_Frame.setVisibility(View.GONE);
    }

    @OnClick(R2.id.bbcl_btnClear)
    void bbcl_btnClear() {
        // Clearing writes an empty string under "user_token" in the content-provider store rather
        // than removing the key.
        BBCL_ContentProviderHelper.set(getActivity(), "user_token", "");
    }

    @OnClick(R2.id.bbcl_btnInfo)
    void bbcl_btnInfo() {
        BBCL_TVBIDPopupFragment bbcl_tvbidPopupFragment = new BBCL_TVBIDPopupFragment(getActivity());
        bbcl_tvbidPopupFragment.show();
    }

    @OnClick(R2.id.hideButton)
    void hideButton(){
        // The button's own label is the toggle state: if it reads the localized "show" text, the
        // password is unmasked and the label becomes "hide". Any other label, including one from a
        // different locale, falls into the masking branch.
        if (new StoreHelper(getActivity()).getLocaleStringResource(R.string.bbcl_password_show).equals(hideButton.getText().toString())) {
            // A null transformation method makes the EditText display the password as plain text.
            bbcl_textPass.setTransformationMethod(null);
            hideButton.setText(new StoreHelper(getActivity()).getLocaleStringResource(R.string.bbcl_password_hide));

        } else {
            bbcl_textPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
            hideButton.setText(new StoreHelper(getActivity()).getLocaleStringResource(R.string.bbcl_password_show));
        }
    }

    /**
     * Created in onCreateView; onViewCreated, onHiddenChanged and onActivityResult all use it, so
     * they depend on onCreateView having run first.
     */
    private BBCL_LoginModelPresenter presenter;

    public BBCL_LoginFragment() {
        // Required empty public constructor
    }

    public static BBCL_LoginFragment newInstance(String email){
        BBCL_LoginFragment loginFragment = new BBCL_LoginFragment();
        Bundle bundle = new Bundle();
        // onHiddenChanged reads this "email" argument again each time the fragment becomes
        // visible, so the field is refilled on every show.
        bundle.putString("email", email);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        presenter = new BBCL_LoginModelPresenter(this, getActivity(),getArguments());

        // When checkDeviceLogin returns false, loading stops and the screen-open event is tracked.
        // When it returns true, neither happens here, and any loading indicator is left as it is.
        if(! presenter.checkDeviceLogin() ){
            stopLoading();
            Tracker.screen(getActivity() , "login:login:screen", "scnOpen", "login");
        }


        View view = inflater.inflate(R.layout.bbcl_login_fragment, container, false);
        // Binding must follow inflation. Until it runs the @BindView fields are null, which is why
        // onHiddenChanged null-checks them.
        ButterKnife.bind(this, view);

        setDefaultLanguage();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each hide_* flag hides one control. INVISIBLE keeps the control's layout space, while
        // GONE, used for the sign-in buttons, removes it.
        if (new StoreHelper(getActivity()).getBoolean("hide_user_skip")) {
            bbcl_btnSkip.setVisibility(View.INVISIBLE);
        }

        if (new StoreHelper(getActivity()).getBoolean("hide_reset_pw")) {
            bbcl_btnForgot.setVisibility(View.INVISIBLE);
        }

        if (new StoreHelper(getActivity()).getBoolean("hide_mytvsuperlogin")) {
            bbcl_btnMyTVSuper.setVisibility(View.GONE);
        }

        if (new StoreHelper(getActivity()).getBoolean("hide_facebooklogin")) {
            bbcl_btnFB.setVisibility(View.GONE);
        } else {
            // The Facebook login setup runs only when its button is shown, so a hidden button
            // leaves Facebook uninitialised.
            presenter.initFb();
            bbcl_btnFB.setVisibility(View.VISIBLE);
        }

        if (new StoreHelper(getActivity()).getBoolean("hide_linelogin")) {
            bbcl_btnLINE.setVisibility(View.GONE);
        }

        if (new StoreHelper(getActivity()).getBoolean("hide_clear_sso")) {
            bbcl_btnClear.setVisibility(View.INVISIBLE);
        }

        if (new StoreHelper(getActivity()).getBoolean("hide_user_register")) {
            bbcl_btnRegister.setVisibility(View.INVISIBLE);
            // Hiding registration also hides the info button that opens the popup.
            bbcl_btnInfo.setVisibility(View.INVISIBLE);
        }

        if (new StoreHelper(getActivity()).getBoolean("hide_mytvsuperlogin") &&
            new StoreHelper(getActivity()).getBoolean("hide_facebooklogin") &&
            new StoreHelper(getActivity()).getBoolean("hide_linelogin") &&
            new StoreHelper(getActivity()).getBoolean("hide_user_register")) {
            registerText.setVisibility(View.INVISIBLE);
            registerTextLine1.setVisibility(View.INVISIBLE);
            registerTextLine2.setVisibility(View.INVISIBLE);
        }

        // With the three external sign-in buttons hidden, the divider text and its lines are
        // hidden whatever the register flag says.
        if (new StoreHelper(getActivity()).getBoolean("hide_mytvsuperlogin") &&
                new StoreHelper(getActivity()).getBoolean("hide_facebooklogin") &&
                new StoreHelper(getActivity()).getBoolean("hide_linelogin")) {
            registerText.setVisibility(View.INVISIBLE);
            registerTextLine1.setVisibility(View.INVISIBLE);
            registerTextLine2.setVisibility(View.INVISIBLE);
        }

        if (new StoreHelper(getActivity()).getBoolean("hide_mytvsuperlogin") &&
                new StoreHelper(getActivity()).getBoolean("hide_facebooklogin") &&
                new StoreHelper(getActivity()).getBoolean("hide_linelogin")) {
            ViewGroup.LayoutParams layoutParams = bbcl_layoutSocialLogin.getLayoutParams();
            // A height of 0 collapses the social-login row while leaving it in the view hierarchy.
            layoutParams.height = 0;
            bbcl_layoutSocialLogin.setLayoutParams(layoutParams);
        }


        bbcl_btnRegister.setPaintFlags(bbcl_btnRegister.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        bbcl_btnForgot.setPaintFlags(bbcl_btnForgot.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Glide.with(getActivity()).load(new StoreHelper(getActivity()).getIcon1() ).into(bbcl_imgLogo);
        Glide.with(getActivity()).load(new StoreHelper(getActivity()).getBackground() ).into(backgroundImageView);


        // onHiddenChanged fires only when a shown fragment is hidden or re-shown, so it is called
        // here directly to fill the fields on first display.
        onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // The fields are emptied first, so text typed before the fragment was hidden does not
            // survive being shown again.
            if(bbcl_textEmail != null)
                bbcl_textEmail.setText("");
            if(bbcl_textPass != null)
                bbcl_textPass.setText("");

            Bundle bundle = getArguments();
            if(bundle != null) {
                if (bundle.containsKey("email") ){
                    if(bbcl_textEmail != null)
                        bbcl_textEmail.setText(bundle.getString("email"));
                }
                if (bundle.containsKey("soical_data") ){
                    // A "soical_data" argument starts a login at once, with that value as the
                    // identifier, an empty password and the presenter's MYTVSUPER type, without
                    // waiting for user input.
                    presenter.callLogin(bundle.getString("soical_data"),"",BBCL_LoginModelPresenter.MYTVSUPER);
                }
            }

        }else{
            // Hiding the screen stops the loading indicator, so it does not stay up over whatever
            // screen replaces this one.
            stopLoading();
        }

    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 matches the one passed in the LINE button handler. Every other result
        // code goes to the Facebook handler.
        if (3 == requestCode) {
            presenter.onLineResult(requestCode, resultCode, data);
        } else {
            presenter.onFbResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R2.id.bbcl_btnSkip)
    void bbcl_btnSkip() {
        presenter.userSkip();
    }

    @OnClick(R2.id.bbcl_btnLogin)
    void bbcl_btnLogin() {

        Tracker.click(getActivity() , "login:login:login", "btnClick", "login", "login");

        // Any non-empty input that is not a HK mobile number is treated as an email
        boolean input_email = false;
        boolean input_mobile = false;
        if(!TextUtils.isEmpty(bbcl_textEmail.getText())) {
            // The trimmed text is used only for this check. callLogin later receives the untrimmed
            // field text.
            input_mobile = TVBID_DeviceUtils.isValidHKMobile(bbcl_textEmail.getText().toString().trim());
            // No email format is checked here: input such as "abc" that fails the mobile check
            // counts as an email and is sent to the presenter.
            input_email = !input_mobile;
        }

        boolean input_pass = (!TextUtils.isEmpty(bbcl_textPass.getText()));

        // Login proceeds with an email or, when mobile login is enabled, a valid HK mobile number,
        // plus a non-empty password; a mobile number with mobile login disabled gets the
        // mobile-not-supported dialog.
        if(input_mobile && !new Membership(getActivity()).isMobileLoginEnabled())
        {
            showMobileNotSupportedDialog();
            return;
        }
        // This alert covers an empty identifier field or an empty password field.
        if((!input_email && !input_mobile) || !input_pass){
            showAlert("", getActivity().getString(R.string.bbcl_login_error_empty), getActivity().getString(R.string.bbcl_login_error_empty_button), null,
                    null,
                    null);
        }else {
            // A valid mobile number is also sent with the EMAIL login type. Only the field's
            // content tells the two cases apart.
            presenter.callLogin(bbcl_textEmail.getText().toString(), bbcl_textPass.getText().toString(), BBCL_LoginModelPresenter.EMAIL);
        }
    }

    @OnClick(R2.id.bbcl_btnMyTVSuper)
    void bbcl_btnMyTVSuper() {
        ////MyTVSuper
        if (MembershipPrivate.isInstalled(getActivity(), "com.cydara.mytvsuper")) {
            try {
                Intent openLoggedInMyTVSuper = new Intent(Intent.ACTION_VIEW);
                openLoggedInMyTVSuper.setData(Uri.parse("mytvsuper://requestUserToken?requestPath=bigbigchannel%3A%2F%2FsetmyTVSUPERToken&requestTokenParam=tok"));
                startActivity(openLoggedInMyTVSuper);
            } catch (ActivityNotFoundException ex) {
            }
        } else {
            webView_Frame.setVisibility(View.VISIBLE);

            String url = "https://reg.mytvsuper.com/tc/bbcl";
            // Only a web language of "en" switches to the English page. Every other value keeps
            // the default page.
            if ("en".equals(new StoreHelper(getActivity()).getDeviceLanguageToWeb())) {
                url = "https://reg.mytvsuper.com/en/bbcl";
            }

            mytvWebView.loadUrl(url);

        }
    }


    @OnClick(R2.id.bbcl_btnForgot)
    void bbcl_btnForgot() {
        // The current field text, which may be empty, is passed on so the reset screen can start
        // prefilled.
        start(BBCL_ForgotFragment.newInstance(bbcl_textEmail.getText().toString()));
    }

    @OnClick(R2.id.bbcl_btnRegister)
    void bbcl_btnRegister() {
        Tracker.click(getActivity() , "login:login:register", "btnClick", "login", "signup");
        // Empty social data and user type start a plain registration through the same EU check
        // used for social sign-ups.
        showRegister("", "");
    }

    @OnClick(R2.id.bbcl_btnFB)
    void bbcl_btnFB() {
        // The Facebook result comes back through onActivityResult on any request code other than
        // 3, which routes it to presenter.onFbResult.
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Collections.singletonList("email, user_gender"));
    }

    @OnClick(R2.id.bbcl_btnLINE)
    void bbcl_btnLINE() {
        // The LINE channel id is read from the store, and request code 3 is what onActivityResult
        // uses to route the result to presenter.onLineResult.
        startActivityForResult(LineLoginApi.getLoginIntent(
                getActivity(),
                new StoreHelper(getActivity()).get("LINE_CHANNEL_ID")), 3);
    }

    @Override
    public void showGlobalTNC(){

        // The arguments must hold "isEU" and "jsonObject". A missing "isEU" reads as false, the
        // Bundle default.
        BBCL_TNCFragment2 tncFragment = BBCL_TNCFragment2.newInstance( getArguments().getBoolean("isEU") );
        tncFragment.resolveCallback = result -> {
            Bundle bundle = getArguments();
            // If "jsonObject" is missing or unparsable, the exception is only printed and
            // closeAndResolve never runs, so the login is not resolved.
            try {
                JSONObject jsonObject =  new JSONObject(bundle.getString("jsonObject"));
                presenter.closeAndResolve(jsonObject, "user_login", getArguments().getBoolean("isEU") );
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        start(tncFragment);
    }

    @Override
    public void showGlobalEU(){

        boolean checkEU = new StoreHelper(getActivity()).getBoolean("checkEU");
        // Without checkEU, the chain runs with isEU false: privacy notice, then terms, then
        // closeAndResolve with the stored JSON.
        if (!checkEU) {
            Bundle bundle = getArguments();
            try {
                JSONObject jsonObject =  new JSONObject(bundle.getString("jsonObject"));
                JSONObject dataObj = jsonObject.getJSONObject("data");
                checkPrivacyNotice(result -> checkTOS(result2 -> presenter.closeAndResolve(jsonObject, "user_login", false), dataObj), dataObj, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            ResolveCallback euCallback = result -> {
                // Starts as true, so a result map with no readable "isEU" is treated as EU.
                Boolean isEU = true;
                try {
                    JSONObject json = new JSONObject((Map) result);
                    isEU = json.getBoolean("isEU");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stored in the arguments because checkTOS and the final closeAndResolve read
                // "isEU" from there, not from this local.
                getArguments().putBoolean("isEU",isEU);
                Bundle bundle = getArguments();
                try {
                    JSONObject jsonObject =  new JSONObject(bundle.getString("jsonObject"));
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    checkPrivacyNotice(result2 -> checkTOS(result3 -> presenter.closeAndResolve(jsonObject, "user_login", getArguments().getBoolean("isEU")), dataObj), dataObj, isEU);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

            MembershipPrivate membershipPrivate = new MembershipPrivate(getActivity());
            membershipPrivate.checkIP(jsonStr -> {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    boolean isEU = json.getBoolean("isEU");
                    // An EU result shows the second EU screen. A non-EU result, or a checkIP reply
                    // that cannot be parsed, falls through to the first one. Both resolve into
                    // euCallback.
                    if (isEU) {
                        BBCL_EUFragment2 eUFragment2 = BBCL_EUFragment2.newInstance(false);
                        eUFragment2.resolveCallback = euCallback;
                        start(eUFragment2);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BBCL_EUFragment eUFragment = BBCL_EUFragment.newInstance(false);
                eUFragment.resolveCallback = euCallback;
                start(eUFragment);
            }, (errorCode, message, exception) -> showAlert(message));
        }

    }

    public void checkPrivacyNotice(ResolveCallback callback, JSONObject dataObj, Boolean isEU) {
        try {
            boolean checkEU = new StoreHelper(getActivity()).getBoolean("checkEU");
            // The prompt appears only when checkEU is set and the relevant flag is false:
            // acceptance_of_privacy_notice for EU users, acceptance_of_pics otherwise. For
            // example, isEU false with acceptance_of_pics false opens the terms screen.
            if (checkEU && ((isEU && !dataObj.getBoolean("acceptance_of_privacy_notice")) || (!isEU && !dataObj.getBoolean("acceptance_of_pics")))) {
                BBCL_TNCFragment tncFragment = BBCL_TNCFragment.newInstance();
                tncFragment.resolveCallback = statusBundle -> {
                    // After acceptance the matching server update is sent with the stored session
                    // token. The callback runs only on success; on failure an alert shows and the
                    // chain stops there.
                    if (isEU) {
                        MembershipPrivate membershipPrivate = new MembershipPrivate(getActivity());
                        membershipPrivate.userUpdateEUSSSO(headers -> callback.resolve(new HashMap<>()), (errorCode, message, exception) -> showAlert(message), new StoreHelper(getActivity()).get("session_token"));
                    } else {
                        MembershipPrivate membershipPrivate = new MembershipPrivate(getActivity());
                        membershipPrivate.userUpdatePICSSSO(headers -> callback.resolve(new HashMap<>()), (errorCode, message, exception) -> showAlert(message), new StoreHelper(getActivity()).get("session_token"));
                    }
                };
                tncFragment.isEU = isEU;
                start(tncFragment);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no prompt is needed or when the JSON lacks a flag, because the
        // JSONException is caught above and the callback still resolves with an empty map.
        callback.resolve(new HashMap<>());
    }

    public void checkTOS(ResolveCallback callback, JSONObject dataObj) {
        try {
            // A missing acceptance_of_tos key throws, is caught, and counts as accepted, so the
            // callback resolves at once.
            if (!dataObj.getBoolean("acceptance_of_tos")) {
                // The terms screen receives the caller's callback directly, so accepting it
                // continues the chain.
                BBCL_TNCFragment2 tncFragment2 = BBCL_TNCFragment2.newInstance(getArguments().getBoolean("isEU"));
                tncFragment2.resolveCallback = callback;
                start(tncFragment2);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.resolve(new HashMap<>());
    }

    @Override
    public void showResentDialog() {
        showAlert(getActivity().getString(R.string.bbcl_login_label_reset_email_title), getActivity().getString(R.string.bbcl_login_label_reset_email), getActivity().getString(R.string.bbcl_login_button_reset_email), (dialog, which) -> {
            ((BBCL_MebershipActivity) getActivity()).showLoading();
            MembershipPrivate membershipPrivate = new MembershipPrivate(getActivity());
            // The verification email request uses the current field text, not the identifier from
            // the failed login.
            membershipPrivate.userRequestEmailVerifySSO(headers -> {
                ((BBCL_MebershipActivity) getActivity()).stopLoading();
                showAlert(getActivity().getString(R.string.bbcl_login_label_reset_email_title),
                        getActivity().getString(R.string.bbcl_login_label_reset_email),
                        getActivity().getString(R.string.bbcl_register_done_button_submit),
                        null,
                        null,
                        null
                );
            }, (errorCode, message, exception) -> {
                ((BBCL_MebershipActivity) getActivity()).stopLoading();
                showAlert(message);
            },bbcl_textEmail.getText().toString());
        }, getActivity().getString(R.string.bbcl_label_ok), null);
    }

    @Override
    public void showForgotDialog() {
        // The positive button opens password reset prefilled with the field text. The other button
        // only dismisses the alert.
        showAlert("", getActivity().getString(R.string.bbcl_error_login_forgot), getActivity().getString(R.string.bbcl_forget_label_title), (dialog, which) -> start(BBCL_ForgotFragment.newInstance(bbcl_textEmail.getText().toString())), getActivity().getString(R.string.bbcl_label_ok), null);
    }

    @Override
    public void showRegister(String email, String type) {
        boolean checkEU = false;
        if (new StoreHelper(getActivity()).getBoolean("checkEU")) {
            checkEU = true;
        }
        Map info = new HashMap();
        // Without checkEU, registration proceeds with isEU false and no IP lookup.
        info.put("isEU", false);
        if (!checkEU) {
            showRegister2(email, type, info);
            return;
        }
        MembershipPrivate membershipPrivate = new MembershipPrivate(getActivity());
        // The IP lookup chooses which EU screen to show. Either screen passes its result map on as
        // the info for showRegister2. A lookup error shows an alert and does not navigate.
        membershipPrivate.checkIP(jsonStr -> {
            try {
                JSONObject json = new JSONObject(jsonStr);
                boolean isEU = json.getBoolean("isEU");
                if (isEU) {
                    BBCL_EUFragment2 eUFragment2 = BBCL_EUFragment2.newInstance(true);
                    eUFragment2.resolveCallback = euInfo -> showRegister2(email, type, euInfo);
                    start(eUFragment2);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also reached when the reply has no readable "isEU", so parse failures get the non-EU
            // screen.
            BBCL_EUFragment eUFragment = BBCL_EUFragment.newInstance(true);
            eUFragment.resolveCallback = euInfo -> showRegister2(email, type, euInfo);
            start(eUFragment);
        }, (errorCode, message, exception) -> showAlert(message));
    }

    public void showRegister2(String socialData, String userType, Map info){
        // For app_type "SG", compared case-insensitively, the terms screen is skipped and
        // registration opens directly.
        if ("SG".equalsIgnoreCase(new StoreHelper(getActivity()).get("app_type"))) {
            BBCL_RegisterFragment tmp = BBCL_RegisterFragment.newInstance(socialData, userType);
            // info must map "isEU" to a Boolean. The caller that skips the IP check always puts
            // false.
            tmp.isEU = (Boolean)info.get("isEU");
            start(tmp);
            return;
        }
        BBCL_TNCFragment tncFragment = BBCL_TNCFragment.newInstance();
        // Registration opens only after the terms screen resolves, and it gets the same isEU value
        // that the terms screen received.
        tncFragment.resolveCallback = registerBundle -> {
            BBCL_RegisterFragment tmp = BBCL_RegisterFragment.newInstance(socialData, userType);
            tmp.isEU = (Boolean)info.get("isEU");
            start(tmp);
        };
        tncFragment.isEU = (Boolean)info.get("isEU");
        start(tncFragment);
    }

    public void showMobileNotSupportedDialog()
    {
        showAlert(getString(R.string.bbcl_login_error_mobile_not_supported_yet));
    }

}
