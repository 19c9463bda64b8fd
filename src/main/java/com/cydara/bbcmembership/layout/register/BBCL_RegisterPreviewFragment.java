/*
 * Shows a read-only summary of the registration data passed to newInstance, then submits that data
 * through MembershipPrivate.userRegisterSSO. newInstance stores every value in the arguments
 * Bundle. onCreateView reads the Bundle back, fills the text rows and keeps the Bundle in a field,
 * and bbcl_btnSubmit reads from that field later. So submit relies on onCreateView having run with
 * arguments. On success this fragment is replaced by the done screen; a failure shows either a
 * dialog or an alert. When register_mode is the simplify mode, several rows are collapsed and the
 * parent gets a fixed height.
 */
package com.cydara.bbcmembership.layout.register;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cydara.bbcmembership.MembershipPrivate;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.components.Tracker;
import com.cydara.bbcmembership.layout.BBCL_MebershipActivity;
import com.cydara.bbcmembership.layout.register.components.BBCL_HeightTextView;
import com.cydara.bbcmembership.model.BBCL_MembershipFragment;

public class BBCL_RegisterPreviewFragment extends BBCL_MembershipFragment {
    @BindView(R.id.backgroundImageView)
    ImageView backgroundImageView;
    @BindView(R.id.bbcl_layoutParent)
    RelativeLayout bbcl_layoutParent;
    @BindView(R.id.bbcl_imgLogo)
    ImageView bbcl_imgLogo;
    /**
     * Set by newInstance and also kept in the arguments Bundle, so it is restored when the
     * fragment is recreated.
     */
    public boolean isEU;
    /**
     * The arguments Bundle captured in onCreateView. It is null until then, and it stays null when
     * the fragment has no arguments.
     */
    private Bundle bundle;
    @BindView(R.id.bbcl_textNickName)
    BBCL_HeightTextView bbcl_textNickName;
    @BindView(R.id.bbcl_textEmail)
    BBCL_HeightTextView bbcl_textEmail;
    @BindView(R.id.bbcl_textPhone)
    BBCL_HeightTextView bbcl_textPhone;
    @BindView(R.id.bbcl_textFirstName)
    BBCL_HeightTextView bbcl_textFirstName;
    @BindView(R.id.bbcl_textLastName)
    BBCL_HeightTextView bbcl_textLastName;
    @BindView(R.id.bbcl_textGender)
    BBCL_HeightTextView bbcl_textGender;
    @BindView(R.id.bbcl_textCountry)
    BBCL_HeightTextView bbcl_textCountry;
    @BindView(R.id.bbcl_textBirth_Year)
    BBCL_HeightTextView bbcl_textBirth_Year;
    @BindView(R.id.bbcl_textBirth_Month)
    BBCL_HeightTextView bbcl_textBirth_Month;
    /**
     * The rows text1 to text9 are used in this class only to be collapsed in simplify mode.
     */
    @BindView(R.id.text1)
    BBCL_HeightTextView text1;
    @BindView(R.id.text2)
    BBCL_HeightTextView text2;
    @BindView(R.id.text3)
    BBCL_HeightTextView text3;
    @BindView(R.id.text4)
    BBCL_HeightTextView text4;
    @BindView(R.id.text8)
    BBCL_HeightTextView text8;
    @BindView(R.id.text9)
    BBCL_HeightTextView text9;

    @Override
    public boolean onBackPressedSupport() {
        // Sends the system back press to the same handler as the on-screen back button, and
        // returns true to mark the event as consumed.
        this.bbcl_btnBack();
        return true;
    }

    @OnClick({R.id.bbcl_btnBack})
    void bbcl_btnBack() {
        this.pop();
    }

    @OnClick({R.id.bbcl_btnSubmit})
    void bbcl_btnSubmit() {
        // Start as empty strings and keep that value if reading the Bundle throws a
        // NullPointerException, which is caught below.
        String socialData = "";
        String userType = "";
        Tracker.click(getActivity(), "register:registerPreview:submit", "btnClick", "registration", "confirm");
        try {
            socialData = bundle.getString("social_data");
            userType = bundle.getString("user_type");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        ((BBCL_MebershipActivity) getActivity()).showLoading();
        // The values are read from the Bundle by key and passed by position, so their order must
        // match userRegisterSSO's parameters. It is not the same order as newInstance's
        // parameters. The literal "1" and isEU are passed as they are.
        new MembershipPrivate(getActivity()).userRegisterSSO(userJSON -> {
            ((BBCL_MebershipActivity) getActivity()).stopLoading();
            // The email given to the done screen is taken from the displayed text view, which
            // onCreateView filled from the "email" argument.
            startWithPop(BBCL_RegisterDoneFragment.newInstance(bbcl_textEmail.getText().toString()));
        }, (code, msg, error) -> {
            ((BBCL_MebershipActivity) getActivity()).stopLoading();
            // The codes A_10000001 and A_10000004 both show a dialog whose OK button goes back a
            // screen. The dialog is posted with runOnUiThread, so it is built on the UI thread
            // whichever thread runs this callback.
            if ("A_10000001".equals(code)) {
                getActivity().runOnUiThread(() -> new AlertDialog.Builder(getActivity())
                        .setTitle("")
                        .setMessage(msg)
                        .setPositiveButton(getActivity().getString(R.string.bbcl_label_ok), (dialog, which) -> {
                            bbcl_btnBack();
                        }).create().show());
                // Returning here stops the generic showAlert below from also showing for this
                // code.
                return;
            }
            if ("A_10000004".equals(code)) {
                getActivity().runOnUiThread(() -> new AlertDialog.Builder(getActivity())
                        .setTitle("")
                        .setMessage(msg)
                        .setPositiveButton(getActivity().getString(R.string.bbcl_label_ok), (dialog, which) -> {
                            bbcl_btnBack();
                        }).create().show());
                return;
            }
            // Any other error code, including null, only shows the message through showAlert and
            // stays on this screen.
            showAlert(msg);
        }, bundle.getString("birth_year"),
                bundle.getString("birth_month"), bundle.getString("country_code"),
                bundle.getString("email"), bundle.getString("gender"),
                bundle.getString("first_name"), "1",
                bundle.getString("is_subscribed"), bundle.getString("mobile"),
                bundle.getString("nickname"), bundle.getString("password"),
                bundle.getString("last_name"), socialData, userType, isEU);
    }

    /**
     * Each argument is stored in the Bundle under its own key. countryName is stored under
     * "country_number", and this class uses that value only for display. Note that the parameter
     * order puts lastName before firstName.
     */
    public static BBCL_RegisterPreviewFragment newInstance(String year, String month,
                                                           String countryCode, String email,
                                                           String gender, String lastName,
                                                           String isSubscribed, String mobile,
                                                           String nickname, String password,
                                                           String firstName, String socialData,
                                                           String userType, String countryName,
                                                           Boolean isEU) {
        BBCL_RegisterPreviewFragment fragment = new BBCL_RegisterPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("birth_year", year);
        bundle.putString("birth_month", month);
        bundle.putString("country_code", countryCode);
        bundle.putString("email", email);
        bundle.putString("gender", gender);
        bundle.putString("last_name", lastName);
        bundle.putString("is_subscribed", isSubscribed);
        bundle.putString("mobile", mobile);
        bundle.putString("nickname", nickname);
        bundle.putString("password", password);
        bundle.putString("first_name", firstName);
        bundle.putString("social_data", socialData);
        bundle.putString("user_type", userType);
        bundle.putString("country_number", countryName);
        bundle.putBoolean("is_eu", isEU);
        fragment.setArguments(bundle);
        fragment.isEU = isEU;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bbcl_register_preview_fragment, container, false);
        // The views must be bound before any field below is read, or those fields are still null.
        ButterKnife.bind(this, view);
        Tracker.screen(this.getActivity(), "register:registerPreview:screen", "scnOpen", "registration/confirm");
        Bundle bundle = this.getArguments();
        // With no arguments the rows keep their layout defaults, and the bundle field stays null.
        if (bundle != null) {
            this.bundle = bundle;
            // Reloaded from the Bundle, so isEU is correct again after the fragment is recreated.
            this.isEU = bundle.getBoolean("is_eu");
            String gender = bundle.getString("gender");
            // The labels are in the order of the 1-based gender codes: "1" is male, "2" female and
            // "3" other.
            String[] genderArray = new String[]{this.getActivity().getString(R.string.bbcl_register_label_gender_male), this.getActivity().getString(R.string.bbcl_register_label_gender_female), this.getActivity().getString(R.string.bbcl_register_label_gender_other),
            };
            // An empty nickname is shown as "--". Birth year and month below are treated the same
            // way.
            bbcl_textNickName.setText(bundle.getString("nickname").isEmpty() ? "--" : bundle.getString("nickname"));
            // Converts the 1-based code to an index: gender "2" becomes 2 - 1 = 1, which is the
            // female label. A non-numeric value throws NumberFormatException, and a value outside
            // 1 to 3 throws ArrayIndexOutOfBoundsException.
            bbcl_textGender.setText(genderArray[Integer.valueOf(gender) - 1]);
            bbcl_textEmail.setText(bundle.getString("email"));
            bbcl_textPhone.setText(bundle.getString("mobile"));
            bbcl_textFirstName.setText(bundle.getString("first_name"));
            bbcl_textLastName.setText(bundle.getString("last_name"));
            // The country row shows the name stored under "country_number", not the country code
            // that is submitted.
            bbcl_textCountry.setText(bundle.getString("country_number"));
            bbcl_textBirth_Year.setText(bundle.getString("birth_year").isEmpty() ? "--" : bundle.getString("birth_year"));
            bbcl_textBirth_Month.setText(bundle.getString("birth_month").isEmpty() ? "--" : bundle.getString("birth_month"));
        }

        // The logo and background come from StoreHelper and are loaded with Glide on every view
        // creation, whatever the arguments were.
        Glide.with(getActivity()).load(new StoreHelper(getActivity()).getIcon2()).into(bbcl_imgLogo);
        Glide.with(getActivity()).load(new StoreHelper(getActivity()).getBackground()).into(backgroundImageView);
        // Compared without regard to case. Any other mode, or a missing value, leaves every row
        // visible.
        if ("bbcl_membershipRegisterSimplify".equalsIgnoreCase(new StoreHelper(getActivity()).get("register_mode"))) {
            // Setting the height to 0 collapses a row while keeping it in the layout. The rows
            // that are also set to GONE are removed from layout as well.
            text1.setHeight(0);
            text2.setHeight(0);
            text3.setHeight(0);
            text4.setHeight(0);
            text8.setHeight(0);
            text9.setHeight(0);
            bbcl_textNickName.setHeight(0);
            bbcl_textNickName.setVisibility(View.GONE);
            bbcl_textLastName.setHeight(0);
            bbcl_textFirstName.setVisibility(View.GONE);
            bbcl_textNickName.setHeight(0);
            bbcl_textNickName.setVisibility(View.GONE);
            bbcl_textGender.setHeight(0);
            bbcl_textGender.setVisibility(View.GONE);
            bbcl_textBirth_Year.setHeight(0);
            bbcl_textBirth_Month.setHeight(0);
            // Sets the parent to a fixed 640 dp converted to pixels, for example 1280 px at
            // density 2.0. requestLayout then applies the new height.
            ViewGroup.LayoutParams ll = bbcl_layoutParent.getLayoutParams();
            ll.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 640,
                    getResources().getDisplayMetrics());
            bbcl_layoutParent.requestLayout();
        }
        return view;
    }
}
