/*
 * Confirmation screen shown after a password-reset request. It displays the email passed in its
 * arguments, records a screen view, and loads the logo and background images from StoreHelper.
 * Both the submit button and the back key replace it with a login screen prefilled with that
 * email. The help link opens a send-to intent built from a string resource.
 */
package com.cydara.bbcmembership.layout.forgot;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.components.Tracker;
import com.cydara.bbcmembership.layout.login.BBCL_LoginFragment;
import com.cydara.bbcmembership.model.BBCL_MembershipFragment;

public class BBCL_ForgotDoneFragment extends BBCL_MembershipFragment {


//  Widget
    //------------------------------------------------------------

    @BindView(R.id.backgroundImageView)
    ImageView backgroundImageView;

    @BindView(R.id.bbcl_imgLogo)
    ImageView bbcl_imgLogo;

    @BindView(R.id.bbcl_textEmail)
    TextView bbcl_textEmail;

    @BindView(R.id.helpBtn)
    TextView helpBtn;

    //  Life Cycle
    //------------------------------------------------------------

    @Override
    public boolean onBackPressedSupport() {
        // Back behaves like submit and returns true, so the default pop is suppressed and the user
        // goes to login rather than back to the request form.
        bbcl_btnSubmit();
        return true;
    }

    //  Action
    //------------------------------------------------------------

    @OnClick(R.id.helpBtn)
    void helpBtn() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The string resource is parsed as the intent's data URI, so it must hold a full URI, such
        // as a mailto: one, for ACTION_SENDTO to find a handler.
        intent.setData(Uri.parse(getActivity.getString(R.string.bbcl_forget_label_help2)));
        startActivity(intent);
    }

    //  Action
    //------------------------------------------------------------

    @OnClick(R.id.bbcl_btnSubmit)
    void bbcl_btnSubmit() {
        // The email is read back from the displayed label, so the address shown here is the one
        // prefilled on the login screen.
        replaceFragment(BBCL_LoginFragment.newInstance(bbcl_textEmail.getText().toString()), false);
    }

    /**
     * The email is stored under the "email" key, which onCreateView reads to fill the label.
     */
    public static BBCL_ForgotDoneFragment newInstance(String email) {
        BBCL_ForgotDoneFragment fragment = new BBCL_ForgotDoneFragment();
        Bundle args = new Bundle();
        args.putString("email",email);
        fragment.setArguments(args);
        return fragment;
    }

//  Override
    //------------------------------------------------------------

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bbcl_forgot_done_fragment, container, false);
        ButterKnife.bind(this, view);
        Tracker.screen(getActivity, "forgot:forgotDone:screen"
                , "scnOpen","forgotpassword/resetemail");

        Bundle bundle = getArguments();
        if(bundle != null){
            // A missing "email" entry yields null, and setText(null) leaves the label empty.
            bbcl_textEmail.setText(bundle.getString("email"));
        }

        // The underline flag is ORed in so the existing paint flags are kept.
        helpBtn.setPaintFlags(helpBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Glide loads both images asynchronously into their views from whatever StoreHelper
        // returns.
        Glide.with(getActivity)
                .load(new StoreHelper(getActivity).getIcon2())
                .into(bbcl_imgLogo);

        Glide.with(getActivity)
                .load(new StoreHelper(getActivity).getBackground())
                .into(backgroundImageView);


        return  view;
    }

}
