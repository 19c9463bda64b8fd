/*
 * Shows the screen that follows registration, displaying the email passed through newInstance with
 * a logo and background image from StoreHelper. Opening the screen logs a view with Tracker. The
 * submit button and the back key both run bbcl_btnSubmit, which logs a click and replaces this
 * screen with the login screen, seeded with the displayed email. ButterKnife fills the annotated
 * views and click handlers in onCreateView, so they can only be used after that call.
 */
package com.cydara.bbcmembership.layout.register;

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
import com.cydara.bbcmembership.R2;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.components.Tracker;
import com.cydara.bbcmembership.layout.login.BBCL_LoginFragment;
import com.cydara.bbcmembership.model.BBCL_MembershipFragment;

public class BBCL_RegisterDoneFragment extends BBCL_MembershipFragment {

    @BindView(R2.id.backgroundImageView)
    ImageView backgroundImageView;

    @BindView(R2.id.bbcl_textEmail)
    TextView bbcl_textEmail;

    @BindView(R2.id.helpBtn)
    TextView helpBtn;

    @BindView(R2.id.bbcl_imgLogo)
    ImageView bbcl_imgLogo;

    @OnClick(R2.id.helpBtn)
    void helpBtn() {
        // The target comes entirely from the string resource parsed as a URI, and ACTION_SENDTO
        // asks the system for an app that handles that URI's scheme.
        Intent bbcl_forget_label_help = new Intent(Intent.ACTION_SENDTO)
                .setData(
                        Uri.parse(getActivity().getString(R.string.bbcl_forget_label_help2)));
        startActivity(bbcl_forget_label_help);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back takes the same route as the submit button, so leaving this screen also logs the
        // click and opens login; true is then returned.
        bbcl_btnSubmit();
        return true;
    }

    @OnClick(R2.id.bbcl_btnSubmit)
    void bbcl_btnSubmit() {
        Tracker.click(getActivity(), "register:registerDone:submit", "btnClick", "emailverification", "ok");
        // The email is read back from the text view rather than from the arguments, so login
        // receives whatever onCreateView displayed.
        replaceFragment(BBCL_LoginFragment.newInstance(bbcl_textEmail.getText().toString()), false);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bbcl_register_done_fragment, container, false);
        // Binding has to come before any use of the annotated fields below, because it assigns
        // them and attaches both click listeners.
        ButterKnife.bind(this, view);
        Tracker.screen(getActivity(), "register:registerDone:screen", "scnOpen", "registration/verification");

        Bundle bundle = this.getArguments();
        // Without arguments, for example when the fragment is created directly instead of through
        // newInstance, the email view keeps its layout text.
        if (bundle != null) {
            bbcl_textEmail.setText(bundle.getString("email"));
        }
        // OR-ing the flag adds underlining and keeps the view's existing paint flags.
        helpBtn.setPaintFlags(helpBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Glide.with(getActivity()).load(new StoreHelper(getActivity()).getIcon2()).into(bbcl_imgLogo);

        Glide.with(getActivity()).load(new StoreHelper(getActivity()).getBackground()).into(backgroundImageView);
        return view;
    }

    /**
     * Stores the email under the same "email" key that onCreateView reads.
     */
    public static BBCL_RegisterDoneFragment newInstance(String email) {
        BBCL_RegisterDoneFragment fragment = new BBCL_RegisterDoneFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }
}
