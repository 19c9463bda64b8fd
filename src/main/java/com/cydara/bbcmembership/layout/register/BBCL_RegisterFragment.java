/*
 * Runs the sign-up form: it fills fields from a social profile, loads pickers and consent labels,
 * then checks every field and either registers at once or hands the values to a preview screen.
 * The stored "register_mode" value picks between a short form and the full form; onCreateView and
 * bbcl_btnSubmit both re-read it. In the short form most fields are hidden, blanked on submit and
 * sent straight to userRegisterSSO. In the full form the values go to
 * BBCL_RegisterPreviewFragment. The public isEU flag changes the year list, the required fields
 * and what the news checkbox means, so it must be set before the view is created. getCountry fills
 * countryCodeHashMap, which submit later uses to turn the shown phone code into a country code.
 */
package com.cydara.bbcmembership.layout.register;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.MembershipPrivate;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.R2;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.components.Tracker;
import com.cydara.bbcmembership.layout.BBCL_MebershipActivity;
import com.cydara.bbcmembership.layout.login.BBCL_LoginFragment;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterEditText;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterEditTextWithHint;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterEditTextWithHint2;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterSelection;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterTNC;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterTNCPopupFragment;
import com.cydara.bbcmembership.model.BBCL_MembershipFragment;
import com.cydara.bbcmembership.model.apis.BBCL_RegisterCountryResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBCL_RegisterFragment extends BBCL_MembershipFragment {

    /**
     * Matched whole against the input, so it needs 6 to 20 ASCII letters or digits and nothing
     * else: "abc123" passes, "abc12" is too short and "abc_123" fails on the underscore.
     */
    private static final String PASSWORD_PATTERN = "\\A[0-9a-zA-Z]{6,20}\\Z";//字母和數字混合
    /**
     * Character cap put on the nickname field through an InputFilter.LengthFilter in onCreateView.
     */
    private static final int MAX = 20;


    /**
     * Maps a shown phone code such as "+65" to the country code the server returned for it. It is
     * rebuilt on each getCountry call. Where two countries share a phone code, the later one in
     * the list wins the key.
     */
    private HashMap<String, String> countryCodeHashMap = new HashMap<>();

    @BindView(R2.id.backgroundImageView)
    ImageView backgroundImageView;

    @BindView(R2.id.bbcl_layoutParent)
    RelativeLayout bbcl_layoutParent;

    @BindView(R2.id.bbcl_imgLogo)
    ImageView bbcl_imgLogo;

    @BindView(R2.id.bbcl_textFirstName)
    BBCL_RegisterEditText bbcl_textFirstName;

    @BindView(R2.id.bbcl_textLastName)
    BBCL_RegisterEditText bbcl_textLastName;

    @BindView(R2.id.bbcl_textNickName)
    BBCL_RegisterEditTextWithHint bbcl_textNickName;

    @BindView(R2.id.bbcl_textGender)
    BBCL_RegisterSelection bbcl_textGender;

    @BindView(R2.id.bbcl_textBirth_Year)
    BBCL_RegisterSelection bbcl_textBirth_Year;

    @BindView(R2.id.bbcl_textBirth_Month)
    BBCL_RegisterSelection bbcl_textBirth_Month;

    @BindView(R2.id.bbcl_textCountry)
    BBCL_RegisterSelection bbcl_textCountry;

    @BindView(R2.id.bbcl_textMobilePhone)
    BBCL_RegisterEditText bbcl_textMobilePhone;

    @BindView(R2.id.bbcl_textEmail)
    BBCL_RegisterEditText bbcl_textEmail;

    @BindView(R2.id.bbcl_textPassword)
    BBCL_RegisterEditTextWithHint2 bbcl_textPassword;

    @BindView(R2.id.bbcl_textConfirmPassword)
    BBCL_RegisterEditText bbcl_textConfirmPassword;

    @BindView(R2.id.bbcl_tncTerm)
    BBCL_RegisterTNC bbcl_tncTerm;

    @BindView(R2.id.bbcl_tncNews)
    BBCL_RegisterTNC bbcl_tncNews;

    /**
     * Raw social profile text from the fragment arguments. It is parsed as JSON in onCreateView
     * and passed on unchanged at submit.
     */
    private String social_data = "";
    private String userType = "";


    /**
     * Stops any loading indicator before popping, so a spinner started by getCountry or a request
     * is not left showing. The system back press and the server-error dialogs also come through
     * here.
     */
    @OnClick(R2.id.bbcl_btnBack)
    void bbcl_btnBack() {
        ((BBCL_MebershipActivity) getActivity()).stopLoading();

        pop();
    }

    /**
     * Runs every check before deciding, so each bad field shows its own error in one pass. The
     * canSubmit flag gathers the failures and only decides at the end.
     */
    @OnClick(R2.id.bbcl_btnSubmit)
    void bbcl_btnSubmit() {
        // Logs the submit tap before validation, so it is counted even when the form is rejected.
        Tracker.click(getActivity(), "register:register:submit", "btnClick", "registration", "submit");

        boolean canSubmit = true;
        String fristname;
        // In the short form the name, gender and birth fields are hidden. They are forced to empty
        // here so that no value filled in from a social profile is sent.
        if ("bbcl_membershipRegisterSimplify".equalsIgnoreCase(new StoreHelper(getActivity()).get("register_mode"))) {
            fristname = "";
            bbcl_textFirstName.setText("");
        } else {
            fristname = bbcl_textFirstName.getText().toString();
            if (TextUtils.isEmpty(fristname)) {
                bbcl_textFirstName.setError(getActivity().getString(R.string.bbcl_register_error_data_blank));
                canSubmit = false;
            }
        }

        String lastname;
        if ("bbcl_membershipRegisterSimplify".equalsIgnoreCase(new StoreHelper(getActivity()).get("register_mode"))) {
            lastname = "";
            bbcl_textLastName.setText("");
        } else {
            lastname = bbcl_textLastName.getText().toString();
            if (TextUtils.isEmpty(lastname)) {
                bbcl_textLastName.setError(getActivity().getString(R.string.bbcl_register_error_data_blank));
                canSubmit = false;
            }
        }

        String nickname;
        if ("bbcl_membershipRegisterSimplify".equalsIgnoreCase(new StoreHelper(getActivity()).get("register_mode"))) {
            nickname = "";
            bbcl_textNickName.setText("");
        } else {
            nickname = bbcl_textNickName.getText().toString();
            if (TextUtils.isEmpty(nickname)) {
                bbcl_textNickName.setError(getActivity().getString(R.string.bbcl_register_error_data_blank));
                canSubmit = false;
            }
        }

        String gender;
        if ("bbcl_membershipRegisterSimplify".equalsIgnoreCase(new StoreHelper(getActivity()).get("register_mode"))) {
            gender = "";
        } else {
            gender = bbcl_textGender.getText().toString();
            if (TextUtils.isEmpty(gender)) {
                bbcl_textGender.setError(getActivity().getString(R.string.bbcl_register_error_data_blank));
                canSubmit = false;
            }
        }

        // Same order as the gender picker built in onCreateView, so the position of the chosen
        // label gives its code.
        String[] strings = {
                getString(R.string.bbcl_register_label_gender_male),
                getString(R.string.bbcl_register_label_gender_female),
                getString(R.string.bbcl_register_label_gender_other)
        };
        // Label index 0 gives "1" and index 1 gives "2". Anything else, the third label or a blank
        // or unmatched text, stays "3".
        String gender2 = "3";
        for (int i = 0; i < strings.length; ++i) {
            if (bbcl_textGender.getText().equals(strings[i])) {
                if (0 == i)
                    gender2 = "1";
                if (1 == i)
                    gender2 = "2";
            }
        }

        // Email is checked in both modes; it is the one identity field the short form keeps.
        String email = bbcl_textEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            bbcl_textEmail.setError(getActivity().getString(R.string.bbcl_register_error_data_blank));
            canSubmit = false;
        }
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        // Surrounding spaces are trimmed only for this match; the untrimmed text is what gets
        // sent.
        Matcher matcher = pattern.matcher(email.trim());
        if (!matcher.matches()) {
            bbcl_textEmail.setError(getActivity().getString(R.string.bbcl_register_error_email_pattern));
            canSubmit = false;
        }

        String password = bbcl_textPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            bbcl_textPassword.setError(getActivity().getString(R.string.bbcl_register_error_data_blank));
            canSubmit = false;
        }
        boolean charFormat = false;
        // The pattern is matched against the confirm field. The equality check below then carries
        // the rule over to the password itself. The pattern error is raised only if every earlier
        // check passed, so it does not pile onto blank-field errors.
        Pattern pat = Pattern.compile(PASSWORD_PATTERN);
        Matcher mat = pat.matcher(bbcl_textConfirmPassword.getText().toString());
        charFormat = mat.matches();
        if (canSubmit && !charFormat) {
            bbcl_textPassword.setError(getActivity().getString(R.string.bbcl_register_error_password_pattern));
            canSubmit = false;
        }

        if (TextUtils.isEmpty(bbcl_textConfirmPassword.getText())) {
            bbcl_textConfirmPassword.setError(getActivity().getString(R.string.bbcl_register_error_data_blank));
            canSubmit = false;
        }
        // Both fields get the mismatch error, so the user sees it on whichever field they look at.
        if (!bbcl_textConfirmPassword.getText().toString().equals(bbcl_textPassword.getText().toString())) {
            bbcl_textPassword.setError(getActivity().getString(R.string.bbcl_register_error_password_notmatch));
            bbcl_textConfirmPassword.setError(getActivity().getString(R.string.bbcl_register_error_password_notmatch));
            canSubmit = false;
        }

        String country;
        if ("bbcl_membershipRegisterSimplify".equalsIgnoreCase(new StoreHelper(getActivity()).get("register_mode"))) {
            bbcl_textCountry.setText("");
        } else {
            // With isEU set, country is optional. An empty or unknown field then maps to null
            // through the HashMap lookup below.
            if (!isEU && TextUtils.isEmpty(bbcl_textCountry.getText())) {
                bbcl_textCountry.setError(getActivity().getString(R.string.bbcl_register_error_data_blank));
                canSubmit = false;
            }
        }
        // the selection shows the phone code, the API wants the country code
        country = countryCodeHashMap.get(bbcl_textCountry.getText().toString());


        // Phone is required only when isEU is false; it is blanked in the short form.
        String mobile_phone;
        if ("bbcl_membershipRegisterSimplify".equalsIgnoreCase(new StoreHelper(getActivity()).get("register_mode"))) {
            mobile_phone = "";
            bbcl_textMobilePhone.setText("");
        } else {
            mobile_phone = bbcl_textMobilePhone.getText().toString();
            if (!isEU && TextUtils.isEmpty(mobile_phone)) {
                bbcl_textMobilePhone.setError(getActivity().getString(R.string.bbcl_register_error_data_blank));
                canSubmit = false;
            }
        }


        String birth_year;
        if ("bbcl_membershipRegisterSimplify".equalsIgnoreCase(new StoreHelper(getActivity()).get("register_mode"))) {
            birth_year = "";
            bbcl_textBirth_Year.setText("");
        } else {
            birth_year = bbcl_textBirth_Year.getText().toString();
            if (!isEU && TextUtils.isEmpty(birth_year)) {
                bbcl_textBirth_Year.setError(getActivity().getString(R.string.bbcl_register_error_data_blank));
                canSubmit = false;
            }
        }


        String birth_month;
        if ("bbcl_membershipRegisterSimplify".equalsIgnoreCase(new StoreHelper(getActivity()).get("register_mode"))) {
            birth_month = "";
            bbcl_textBirth_Month.setText("");
        } else {
            birth_month = bbcl_textBirth_Month.getText().toString();
            if (TextUtils.isEmpty(birth_month)) {
                bbcl_textBirth_Month.setError(getActivity().getString(R.string.bbcl_register_error_data_blank));
                canSubmit = false;
            }
        }

        // The terms box is the one check reported with a dialog instead of a field error.
        if (!bbcl_tncTerm.checkbox.isChecked()) {
            String message = getActivity().getString(R.string.bbcl_register_error_agree_terms_message);
            showAlert(message);
            canSubmit = false;
        }
        if (canSubmit) {
            ((BBCL_MebershipActivity) getActivity()).stopLoading();

            // The news checkbox means opposite things by region. With isEU, ticked sends "1".
            // Otherwise ticked sends "0" and unticked sends "1".
            String isSubscribed = "0";
            if (isEU) {
                isSubscribed = bbcl_tncNews.checkbox.isChecked() ? "1" : "0";
            } else {
                isSubscribed = bbcl_tncNews.checkbox.isChecked() ? "0" : "1";
            }
            String tos = "1";




            // The short form registers right away with a loading indicator. The full form goes to
            // a preview screen with the same values plus the shown country text.
            if ("bbcl_membershipRegisterSimplify".equalsIgnoreCase(new StoreHelper(getActivity()).get("register_mode"))) {
                ((BBCL_MebershipActivity) getActivity()).showLoading();
                // Both callbacks stop the loading indicator first, so it is cleared on success and
                // on every error path.
                new MembershipPrivate(getActivity()).userRegisterSSO(
                        (result) -> {
                            ((BBCL_MebershipActivity) getActivity()).stopLoading();


                            // startWithPop swaps this form for the done screen, so back does not
                            // return to a submitted form.
                            startWithPop(BBCL_RegisterDoneFragment.newInstance(bbcl_textEmail.getText().toString()));
                        },
                        (code, message, e) -> {
                            ((BBCL_MebershipActivity) getActivity()).stopLoading();
                            // For these two codes the server message is shown and OK leaves the
                            // form through bbcl_btnBack. runOnUiThread keeps the dialog on the
                            // main thread whatever thread the callback runs on.
                            if ("A_10000001".equals(code)) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("")
                                                .setMessage(message)
                                                .setPositiveButton(getActivity().getString(R.string.bbcl_label_ok), (dialog, which) -> {
                                                    bbcl_btnBack();
                                                }).create().show();
                                        ;
                                    }
                                });
                            } else if ("A_10000004".equals(code)) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("")
                                                .setMessage(message)
                                                .setPositiveButton(getActivity().getString(R.string.bbcl_label_ok), (dialog, which) -> {
                                                    bbcl_btnBack();
                                                }).create().show();
                                        ;
                                    }
                                });
                            } else if ("A_10000007".equals(code)) {
                                // This code leads to a dialog that offers the login screen with
                                // the email already filled in.
                                showAlreadyRegisterDialog();
                            } else {
                                showAlert(message);
                            }
                        },
                        birth_year, birth_month, country, email,
                        gender2, fristname, tos, isSubscribed,
                        mobile_phone, nickname, password, lastname, social_data, userType, isEU
                );
            } else {
                // Hands over the mapped country code and the raw "+code" text, so the preview can
                // show what the user picked.
                start(BBCL_RegisterPreviewFragment.newInstance(
                        birth_year, birth_month, country, email,
                        gender2, lastname, isSubscribed, mobile_phone,
                        nickname, password, fristname, social_data, userType,
                        bbcl_textCountry.getText().toString(), isEU
                ));
            }
        }
    }


    /**
     * The argument keys set here are the ones onCreateView reads back into social_data and
     * userType.
     */
    public static BBCL_RegisterFragment newInstance(String socialData, String userType) {
        BBCL_RegisterFragment fragment = new BBCL_RegisterFragment();
        Bundle args = new Bundle();
        args.putString("social_data", socialData);
        args.putString("userType", userType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before any field below is touched; every @BindView member is null
        // until then.
        View view = inflater.inflate(R.layout.bbcl_register_fragment, container, false);
        ButterKnife.bind(this, view);

        Tracker.screen(getActivity(), "register:register:screen", "scnOpen", "registration");

        String[] gender = {
                getString(R.string.bbcl_register_label_gender_male),
                getString(R.string.bbcl_register_label_gender_female),
                getString(R.string.bbcl_register_label_gender_other)
        };

        // The list runs from the current year minus 18 down to 1901. For a calendar year Y the
        // first entry is Y-18, so the list never offers anyone younger than that.
        List years = new ArrayList();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        // With isEU a "--" entry leads the list, which lets a birth year be left unset.
        if (isEU)
            years.add("--");

        year -= 18;
        while (year > 1900) {
            years.add(Integer.toString(year));
            --year;
        }
        String[] years_array = (String[]) years.toArray(new String[0]);
        String[] monthOfYear = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};


        Bundle arguments = getArguments();
        if (arguments != null) {
            try {

                // These overwrite the field defaults and may be null if the arguments lack the
                // keys.
                social_data = arguments.getString("social_data");
                userType = arguments.getString("userType");


                // userType "5" fetches the account details from the server, using the stored
                // device_id and the social data. Any other type parses social_data itself as the
                // profile JSON.
                if ("5".equals(userType)) {
                    ((BBCL_MebershipActivity) getActivity()).showLoading();
                    new MembershipPrivate(getActivity()).getMytvsuperAccountInfo(
                            (result) -> {
                                ((BBCL_MebershipActivity) getActivity()).stopLoading();
                                try {
                                    // The fields are read from the "data" object of the reply. A
                                    // parse failure is only printed, which leaves the form empty.
                                    JSONObject json = new JSONObject(result);
                                    JSONObject data = json.getJSONObject("data");
                                    // The text is set on the main thread because the callback may
                                    // arrive on another thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                bbcl_textLastName.textContent.setText(data.getString("last_name"));
                                                bbcl_textFirstName.textContent.setText(data.getString("first_name"));
                                                bbcl_textEmail.textContent.setText(data.getString("email"));

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            },
                            (code, message, e) -> {
                                ((BBCL_MebershipActivity) getActivity()).stopLoading();
                                showAlert(message);
                            },
                            new StoreHelper(getActivity()).get("device_id"),
                            social_data
                    );
                } else {
                    // getString throws on a missing key, and the catch below only prints it.
                    // Fields set before the missing key stay filled: with no "gender", the names
                    // and email are still set.
                    JSONObject profile = new JSONObject(social_data);

                    bbcl_textLastName.textContent.setText(profile.getString("last_name"));
                    bbcl_textFirstName.textContent.setText(profile.getString("first_name"));
                    bbcl_textEmail.textContent.setText(profile.getString("email"));
                    // Any gender value other than "male" or "female" picks the third label.
                    switch (profile.getString("gender")) {
                        case "male":
                            bbcl_textGender.setText(gender[0]);
                            break;
                        case "female":
                            bbcl_textGender.setText(gender[1]);
                            break;
                        default:
                            bbcl_textGender.setText(gender[2]);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Both boxes start unticked on every view creation, whatever state they had before.
        bbcl_tncTerm.checkbox.setChecked(false);
        bbcl_tncNews.checkbox.setChecked(false);

        // Caps nickname input at MAX characters as it is typed.
        bbcl_textNickName.textContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX)});

        bbcl_tncTerm.textView.setText(String.format("%s %s",
                getActivity().getString(R.string.bbcl_register_label_agree_terms),
                getActivity().getString(R.string.bbcl_register_label_agree_terms2)
        ));
        // popupSpan reads the text already set, so it must run after setText. The span covers only
        // the second string. The popup's accept and deny callbacks tick or untick the terms box.
        popupSpan(bbcl_tncTerm.textView, getActivity().getString(R.string.bbcl_register_label_agree_terms2), v -> {
            BBCL_RegisterTNCPopupFragment fragment = new BBCL_RegisterTNCPopupFragment(
                    getActivity(),
                    getActivity().getString(R.string.bbcl_register_label_tnc_title),
                    new StoreHelper(getActivity()).getWebHost() + new StoreHelper(getActivity()).getDeviceLanguageToWeb() + "/webview/tnc",
                    acceptTac -> bbcl_tncTerm.checkbox.setChecked(true),
                    denyTac -> bbcl_tncTerm.checkbox.setChecked(false)
            );
            fragment.show();
        });




        // app_type and isEU together pick the news label. With isEU it is one plain line. For SG
        // it has a clickable link to a second document. Otherwise it is plain terms3 text.
        String app_type = new StoreHelper(getActivity()).get("app_type");
        if (isEU) {
            bbcl_tncNews.textView.setText(String.format("%s %s",
                    getActivity().getString(R.string.bbcl_register_label_agree_terms5),
                    ""
            ));
        } else {
            if ("SG".equalsIgnoreCase(app_type)) {
                bbcl_tncNews.textView.setText(String.format("%s %s",
                        getActivity().getString(R.string.bbcl_register_label_agree_terms3),
                        getActivity().getString(R.string.bbcl_register_label_agree_terms2)
                ));
                // Same pattern as the terms link, but it opens the "/webview/pics" page and drives
                // the news box instead.
                popupSpan(bbcl_tncNews.textView, getActivity().getString(R.string.bbcl_register_label_agree_terms2), v -> {
                    BBCL_RegisterTNCPopupFragment fragment = new BBCL_RegisterTNCPopupFragment(
                            getActivity(),
                            getActivity().getString(R.string.bbcl_register_label_tnc_title),
                            new StoreHelper(getActivity()).getWebHost() + new StoreHelper(getActivity()).getDeviceLanguageToWeb() + "/webview/pics",
                            acceptTac -> bbcl_tncNews.checkbox.setChecked(true),
                            denyTac -> bbcl_tncNews.checkbox.setChecked(false)
                    );
                    fragment.show();
                });
            } else {
                bbcl_tncNews.textView.setText(String.format("%s %s",
                        getActivity().getString(R.string.bbcl_register_label_agree_terms3),
                        ""
                ));
            }
        }

        //gender
        bbcl_textGender.layoutText.setOnClickListener(v -> {
            // Picking an item writes its label into the field. Back or a tap outside closes the
            // list without changing anything.
            androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                    .setItems(gender, (d, index) -> {
                        bbcl_textGender.setText(gender[index]);
                    })
                    .create();

            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        });
        //year
        bbcl_textBirth_Year.layoutText.setOnClickListener(v -> {
            // years_array is fixed when the view is made, so the list keeps the year range of that
            // moment.
            androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                    .setItems(years_array, (d, index) -> {
                        bbcl_textBirth_Year.setText(years_array[index]);
                    })
                    .create();

            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        });
        //month
        bbcl_textBirth_Month.layoutText.setOnClickListener(v -> {
            // Months are two-digit strings, so a value such as "03" is sent as shown.
            androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                    .setItems(monthOfYear, (d, index) -> {
                        bbcl_textBirth_Month.setText(monthOfYear[index]);
                    })
                    .create();

            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        });


        // Runs after the pickers are wired. The country picker gets its click handler only once
        // the country list arrives.
        getCountry();


        // Logo and background come from the stored branding, loaded by Glide into the bound image
        // views.
        Glide.with(getActivity()).load(new StoreHelper(getActivity()).getIcon2()).into(bbcl_imgLogo);
        Glide.with(getActivity()).load(new StoreHelper(getActivity()).getBackground()).into(backgroundImageView);



        // The short form hides the eight fields that submit blanks in this mode.
        if ("bbcl_membershipRegisterSimplify".equalsIgnoreCase(new StoreHelper(getActivity()).get("register_mode"))) {
            bbcl_textNickName.setVisibility(View.GONE);
            bbcl_textGender.setVisibility(View.GONE);
            bbcl_textLastName.setVisibility(View.GONE);
            bbcl_textFirstName.setVisibility(View.GONE);
            bbcl_textCountry.setVisibility(View.GONE);
            bbcl_textMobilePhone.setVisibility(View.GONE);
            bbcl_textBirth_Year.setVisibility(View.GONE);
            bbcl_textBirth_Month.setVisibility(View.GONE);

            // textView2 is shown in the short form only when app_type is SG.
            if ("SG".equalsIgnoreCase(app_type)) {
                textView2.setVisibility(View.VISIBLE);
            } else {
                textView2.setVisibility(View.GONE);
            }

            {
                // fixed height for the shortened form
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 833, getResources().getDisplayMetrics());
                // The height is converted from 833 dp to pixels for this screen. At a density of
                // 2.0 that is 1666 px; at 1.5 it is 1249.5, which the int cast cuts to 1249.
                // requestLayout makes the new height take effect.
                bbcl_layoutParent.getLayoutParams().height = h;
                bbcl_layoutParent.requestLayout();
            }
        }



        return view;
    }

    @BindView(R2.id.textView2)
    TextView textView2;


    /**
     * Read in onCreateView and bbcl_btnSubmit and passed to the country request and to
     * registration. Setting it after the view exists does not change the year list already built.
     */
    public boolean isEU = false;

    /**
     * Asks for the country list and, on success, builds both the picker entries and the phone-code
     * lookup. The loading indicator shows until either callback fires.
     */
    private void getCountry() {
        // A fresh map drops the entries of any earlier load before the new list fills it.
        countryCodeHashMap = new HashMap<>();
        ((BBCL_MebershipActivity) getActivity()).showLoading();
        new Membership(getActivity()).userRegisterCountrySSO((result) -> {
                    ((BBCL_MebershipActivity) getActivity()).stopLoading();
                    try {
                        // A malformed reply or a missing key throws JSONException. That is only
                        // printed, so the country picker never gets a click handler.
                        JSONObject jsonRoot = new JSONObject(result);
                        JSONObject data = jsonRoot.getJSONObject("data");
                        JSONArray countries = data.getJSONArray("countries");
                        List<BBCL_RegisterCountryResult> countryResults = new ArrayList<>();
                        for (int i = 0, j = countries.length(); i < j; ++i) {
                            JSONObject countryJsonObject = countries.getJSONObject(i);
                            BBCL_RegisterCountryResult countryResult = new BBCL_RegisterCountryResult();
                            countryResult.countryCode = countryJsonObject.getString("country_code");
                            countryResult.phoneCode = countryJsonObject.getString("phone_code");
                            countryResult.countryName = countryJsonObject.getString("country_name");
                            countryResults.add(countryResult);
                        }

                        // Each entry is shown as "name(+phone)". A country named X with phone code
                        // "65" shows as "X(+65)", and its map key is "+65".
                        String[] countryNames = new String[countryResults.size()];
                        for (int i = 0, j = countryNames.length; i < j; ++i) {
                            countryNames[i] = String.format("%s(+%s)",
                                    countryResults.get(i).countryName,
                                    countryResults.get(i).phoneCode
                            );
                            // The key is the "+phone" text between the brackets, which is the same
                            // text the picker writes into the field. That match is what lets
                            // submit find the country code again.
                            countryCodeHashMap.put(getStringBetweenC(countryNames[i].trim()), countryResults.get(i).countryCode);
                        }
                        // The handler is attached only after a good reply, so before that tapping
                        // the country field does nothing.
                        bbcl_textCountry.layoutText.setOnClickListener(v -> {
                            androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                                    .setItems(countryNames, (d, index) -> {
                                        // Only the "+phone" part goes into the field, not the
                                        // country name.
                                        bbcl_textCountry.textContent.setText(getStringBetweenC(countryNames[index]));
                                    })
                                    .create();

                            alertDialog.setCancelable(true);
                            alertDialog.setCanceledOnTouchOutside(true);
                            alertDialog.show();
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                (code, message, throwable) -> {
                    ((BBCL_MebershipActivity) getActivity()).stopLoading();
                    showAlert(message);
                },
                new StoreHelper(getActivity()).get("device_language"),
                isEU
        );
    }

    /**
     * Returns the text between the first '(' and the first ')'. For "X(+65)" that is "+65". A
     * string without both brackets in that order makes substring throw.
     */
    public static String getStringBetweenC(String s) {
        return s.substring(s.indexOf('(') + 1, s.indexOf(')'));
    }


    /**
     * Makes the first place the suffix appears in the view's current text clickable. Text with no
     * match is left alone. For text "A B" and suffix "B", start is 2 and end is 3, so only "B"
     * gets the span.
     */
    private void popupSpan(TextView textView, String suffix, View.OnClickListener onClick) {
        CharSequence text0 = textView.getText();
        // The end offset is worked out before the -1 check; it is used only when the suffix was
        // found.
        int start = text0.toString().indexOf(suffix);
        int end = start + suffix.length();

        // The text is rewrapped as a SpannableString so the span can be attached without altering
        // the characters.
        if (-1 != start) {
            SpannableString spannableString = SpannableString.valueOf(text0);
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            onClick.onClick(widget);
                        }
                    },
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            textView.setText(spannableString);
            MovementMethod movementMethod = textView.getMovementMethod();
            // A ClickableSpan only gets taps when the view has LinkMovementMethod. It is set only
            // if absent, so an existing instance is kept.
            if (!(movementMethod instanceof LinkMovementMethod)) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }


    /**
     * Sends the system back press through bbcl_btnBack, so the loading indicator is stopped there
     * too. Returning true marks the event as handled.
     */
    @Override
    public boolean onBackPressedSupport() {
        bbcl_btnBack();
        return true;
    }


    /**
     * Built from a title, a message and two buttons. The login button opens the login screen with
     * the typed email, while the OK button has no listener.
     */
    public void showAlreadyRegisterDialog() {

        showAlert(
                "",
                getActivity().getString(R.string.bbcl_error_register_already_register),
                getActivity().getString(R.string.bbcl_login_button_login),
                (dialog, which) -> {
                    // The false flag is passed to replaceFragment, and the typed email is carried
                    // into the login form.
                    replaceFragment(BBCL_LoginFragment.newInstance(bbcl_textEmail.getText().toString()), false);
                },
                getActivity().getString(R.string.bbcl_label_ok),
                null
        );
    }
}
