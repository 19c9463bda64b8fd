/*
 * Shows a consent screen with a required terms checkbox and an optional news checkbox, then sends
 * the choices to the membership service. The isEU flag is put in the arguments by newInstance. It
 * picks the news label when the view is built, and it decides again how the news box is encoded on
 * submit. The terms label gets a clickable phrase from popupSpan; that phrase opens a popup whose
 * buttons tick or clear the terms box. A successful userUpdateTNCSSO call hands control back
 * through resolveCallback.
 */
package com.cydara.bbcmembership.layout.tnc;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.cydara.bbcmembership.R2;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.components.Tracker;
import com.cydara.bbcmembership.layout.BBCL_MebershipActivity;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterTNC;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterTNCPopupFragment;
import com.cydara.bbcmembership.model.BBCL_MembershipFragment;
import com.cydara.bbcmembership.model.ResolveCallback;

import java.util.Map;

public class BBCL_TNCFragment2 extends BBCL_MembershipFragment {
    @BindView(R2.id.backgroundImageView)
    ImageView backgroundImageView;

    @BindView(R2.id.bbcl_tncNews)
    BBCL_RegisterTNC bbcl_tncNews;

    @BindView(R2.id.bbcl_tncTerm)
    BBCL_RegisterTNC bbcl_tncTerm;

    /**
     * Must be set before a submit succeeds, because the success path calls it without a null
     * check.
     */
    public ResolveCallback<Map> resolveCallback;

    @OnClick(R2.id.bbcl_btnSubmit)
    void bbcl_btnSubmit() {
        // Only the terms box gates submission; the news box may be left either way.
        boolean isValid = true;
        if(!bbcl_tncTerm.checkbox.isChecked()){
            showAlert(getActivity.getString(R.string.bbcl_register_error_agree_terms_message));
            isValid = false;
        }

        if(isValid){
            Tracker.click(getActivity,"tnc:tnc:submit","btnClick","tvbidtnc","confirm");

            ((BBCL_MebershipActivity) this.getActivity).showLoading();

            // Read from the arguments at click time; if the key is missing, it reads as false.
            Boolean isEU = getArguments().getBoolean("isEU");

            // Outside the EU the news checkbox is an opt-out, so its value is inverted
            String agreeNews = bbcl_tncNews.checkbox.isChecked() ? "0" : "1";
            // Example: a ticked box sends "1" in the EU but "0" elsewhere.
            if(isEU){
                agreeNews = bbcl_tncNews.checkbox.isChecked() ? "1" : "0";
            }

            // The last three arguments are the token stored under "session_token", a fixed "1" and
            // the encoded news choice; both callbacks stop the loading indicator shown above.
            new MembershipPrivate(getActivity)
                    .userUpdateTNCSSO(new ResolveCallback<Map>() {
                        @Override
                        public void resolve(Map res) {
                            ((BBCL_MebershipActivity) BBCL_TNCFragment2.this.getActivity).stopLoading();
                            // The receiver gets null, not the server response.
                            resolveCallback.resolve(null);
                        }
                    }, (errCode, msg, error) -> {
                        ((BBCL_MebershipActivity) BBCL_TNCFragment2.this.getActivity).stopLoading();
                        // Only the message is shown; the error code and throwable are dropped.
                        showAlert(msg);
                    }, new StoreHelper(getActivity).get("session_token"), "1", agreeNews);
        }
    }

    /**
     * putBoolean unboxes isEU, so passing null throws NullPointerException.
     */
    public static BBCL_TNCFragment2 newInstance(Boolean isEU) {
        BBCL_TNCFragment2 fragment = new BBCL_TNCFragment2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEU", isEU);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Wraps only the first occurrence of key in the view's current text in a span that forwards
     * taps to onClickListener; if key is absent, the text and movement method stay as they were.
     */
    private void popupSpan(TextView textView, final String key, final View.OnClickListener onClickListener) {
        CharSequence text;
        int indexOf;
        int end;
        SpannableString spanString;
        text = textView.getText();
        indexOf = text.toString().indexOf(key);
        // For key "terms" found at 10 the span covers 10 to 15.
        end = indexOf + key.length();
        if (-1 != indexOf) {
            spanString = SpannableString.valueOf(text);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either edge out of the
            // clickable range.
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onClickListener.onClick(widget);
                }
            }, indexOf, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spanString);

            // Taps on a ClickableSpan reach its listener only when a LinkMovementMethod is set;
            // the check keeps one that is already installed.
            if (!(textView.getMovementMethod() instanceof LinkMovementMethod)) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bbcl_tnc_fragment2, container, false);
        // Fills the annotated fields from the inflated view, so it must run before any of them is
        // used below.
        ButterKnife.bind(this, view);

        Tracker.screen(getActivity,"tnc:tnc:screen","scnOpen","tvbidtnc");

        // init
        bbcl_tncTerm.checkbox.setChecked(false);
        // Both boxes start unticked every time the view is created.
        bbcl_tncNews.checkbox.setChecked(false);
        // The second string is the key popupSpan searches for below, so it must appear in this
        // text or no link is made.
        bbcl_tncTerm.textView.setText(String.format("%s %s", getActivity.getString(R.string.bbcl_register_label_agree_terms), getActivity.getString(R.string.bbcl_register_label_agree_terms2)));

        Boolean isEU = getArguments().getBoolean("isEU");
        if(isEU){
            // The empty second argument leaves a trailing space after the label.
            bbcl_tncNews.textView.setText(String.format("%s %s", getActivity.getString(R.string.bbcl_register_label_agree_terms5), ""));
        }else{
            bbcl_tncNews.textView.setText(String.format("%s %s", getActivity.getString(R.string.bbcl_register_label_agree_terms3), ""));
        }

        // Accept in the popup ticks the terms box and decline clears it; the page URL is web host,
        // device language, then "/webview/tnc".
        popupSpan(bbcl_tncTerm.textView, getActivity.getString(R.string.bbcl_register_label_agree_terms2), v -> {
            BBCL_RegisterTNCPopupFragment tncPopupFragment = new BBCL_RegisterTNCPopupFragment(getActivity, getActivity.getString(R.string.bbcl_register_label_tnc_title), new StoreHelper(getActivity).getWebHost() + new StoreHelper(getActivity).getDeviceLanguageToWeb() + "/" + "webview/tnc", view2 -> {
                bbcl_tncTerm.checkbox.setChecked(true);
            }, view2 -> {
                bbcl_tncTerm.checkbox.setChecked(false);
            });
            tncPopupFragment.show();
        });


        Glide.with(getActivity).load(new StoreHelper(getActivity).getBackground()).into(backgroundImageView);

        return view;
    }


    @Override
    public boolean onBackPressedSupport() {
        return true;
    }
}
