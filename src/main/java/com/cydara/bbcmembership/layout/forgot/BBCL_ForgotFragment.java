/*
 * Password-reset request screen. It validates the typed email, asks MembershipPrivate to send the
 * reset, and on success swaps itself for the confirmation screen. The host must be
 * BBCL_MebershipActivity, because the loading overlay is shown before the request and stopped in
 * both the success and failure callbacks. Back and the back button pop to the previous screen, and
 * an email passed in the arguments prefills the field.
 */
package com.cydara.bbcmembership.layout.forgot;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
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
import com.cydara.bbcmembership.MembershipPrivate;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.components.Tracker;
import com.cydara.bbcmembership.layout.BBCL_MebershipActivity;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterEditText;
import com.cydara.bbcmembership.model.BBCL_MembershipFragment;

public class BBCL_ForgotFragment extends BBCL_MembershipFragment {


//  Widget
    //------------------------------------------------------------
    @BindView(R.id.backgroundImageView)
    ImageView backgroundImageView;

    @BindView(R.id.bbcl_textEmail)
    BBCL_RegisterEditText bbcl_textEmail;

    @BindView(R.id.helpBtn)
    TextView helpBtn;

    @BindView(R.id.bbcl_imgLogo)
    ImageView bbcl_imgLogo;

//  Life Cycle
    //------------------------------------------------------------

    @Override
    public boolean onBackPressedSupport() {
        // Returning true marks the back press as handled, so only the pop in bbcl_btnBack runs.
        bbcl_btnBack();
        return true;
    }

    //  Action
    //------------------------------------------------------------

    @OnClick(R.id.bbcl_btnBack)
    void bbcl_btnBack(){
        pop();
    }

    @OnClick(R.id.helpBtn)
    void helpBtn() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The resource is parsed as the data URI, so it must hold a full URI for ACTION_SENDTO to
        // find a handler.
        intent.setData(Uri.parse(getString(R.string.bbcl_forget_label_help2)));
        startActivity(intent);
    }

    //  Action
    //------------------------------------------------------------

    @OnClick(R.id.bbcl_btnSubmit)
    void bbcl_btnSubmit(){
        // Both checks always run, and an empty field also fails the pattern check, so setError is
        // called twice with the pattern message last. For "name@" only the pattern check fails, so
        // one error is set and no request is sent.
        boolean isPass = true;
        if(TextUtils.isEmpty(bbcl_textEmail.getText())){
            bbcl_textEmail.setError(getActivity.getString(R.string.bbcl_register_error_data_blank));
            isPass = false;
        }
        if(!Patterns.EMAIL_ADDRESS.matcher(bbcl_textEmail.getText()).matches()){
            bbcl_textEmail.setError(getActivity.getString(R.string.bbcl_register_error_email_pattern));
            isPass = false;
        }

        // The casts below assume the host is BBCL_MebershipActivity; any other host throws
        // ClassCastException.
        if(isPass) {
            ((BBCL_MebershipActivity)getActivity).showLoading();

            // The first lambda handles success and the second handles failure with a code, message
            // and data. The trimmed-free text of the field is sent as the email.
            new MembershipPrivate(getActivity)
                    .userForgetPasswordSSO(callBack -> {
                        ((BBCL_MebershipActivity)getActivity).stopLoading();
                        // startWithPop removes this form from the stack as the confirmation
                        // starts, and the same field text is passed along to be shown there.
                        startWithPop(BBCL_ForgotDoneFragment.newInstance(bbcl_textEmail.getText().toString()));
                    }, (code, msg, data) -> {
                        ((BBCL_MebershipActivity)getActivity).stopLoading();
                        // The failure message from the request is shown unchanged in an alert, and
                        // the form stays open for another try.
                        showAlert(msg);
                    }, bbcl_textEmail.getText().toString());
        }
    }


    /**
     * The email is stored under the "email" key, which onCreateView uses to prefill the field.
     */
    public static BBCL_ForgotFragment newInstance(String email) {
        BBCL_ForgotFragment fragment = new BBCL_ForgotFragment();
        Bundle args = new Bundle();
        args.putString("email",email);
        fragment.setArguments(args);
        return fragment;
    }

//  Override
    //------------------------------------------------------------
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bbcl_forgot_fragment, container, false);
        ButterKnife.bind(this, view);
        Tracker.screen(getActivity, "forgot:forgot:screen"
                , "scnOpen","forgotpassword");

        Bundle bundle = getArguments();
        if(bundle != null){
            // The argument is written into the widget's inner textContent view.
            bbcl_textEmail.textContent.setText(bundle.getString("email"));
        }

        // The underline flag is ORed in so the existing paint flags are kept.
        helpBtn.setPaintFlags(helpBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Glide.with(getActivity)
                .load(new StoreHelper(getActivity).getIcon2())
                .into(bbcl_imgLogo);

        Glide.with(getActivity)
                .load(new StoreHelper(getActivity).getBackground())
                .into(backgroundImageView);

        return  view;
    }

}
