/*
 * Sets BBCL_ForgotFragment's four view fields and wires the help, back and submit buttons to the
 * fragment's click methods; unbind reverses both. Each clicked view is kept in its own field so
 * its listener can be removed after the fragment's references are cleared.
 */
package com.cydara.bbcmembership.layout.forgot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterEditText;

public class BBCL_ForgotFragment_ViewBinding implements Unbinder {
    private BBCL_ForgotFragment target;

    /**
     * The back and submit buttons have no fields in the fragment, so these are the only references
     * unbind has to them.
     */
    private View backBtnView;

    private View submitBtnView;

    private View helpBtnView;

    @UiThread
    public BBCL_ForgotFragment_ViewBinding(BBCL_ForgotFragment target, View source) {
        this.target = target;

        target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
        // The email field must be a BBCL_RegisterEditText; any other view type under this id makes
        // the lookup throw.
        target.bbcl_textEmail = Utils.findRequiredViewAsType(source, R.id.bbcl_textEmail, "field 'bbcl_textEmail'", BBCL_RegisterEditText.class);

        View view;
        // helpBtn is both a field and a click target, so it is found once, cast for the field, and
        // the same view gets the listener.
        view = Utils.findRequiredView(source, R.id.helpBtn, "field 'helpBtn' and method 'helpBtn'");
        target.helpBtn = Utils.castView(view, R.id.helpBtn, "field 'helpBtn'", TextView.class);
        helpBtnView = view;
        // The debouncing listener drops a second click that arrives before the first one's posted
        // re-enable, so one tap starts one intent.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.helpBtn();
            }
        });

        target.bbcl_imgLogo = Utils.findRequiredViewAsType(source, R.id.bbcl_imgLogo, "field 'bbcl_imgLogo'", ImageView.class);

        // Only a click method is bound, so the view is found without a cast and kept just for
        // unbind.
        view = Utils.findRequiredView(source, R.id.bbcl_btnBack, "method 'bbcl_btnBack'");
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bbcl_btnBack();
            }
        });

        // Debouncing here keeps a double tap from sending two reset requests.
        view = Utils.findRequiredView(source, R.id.bbcl_btnSubmit, "method 'bbcl_btnSubmit'");
        submitBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bbcl_btnSubmit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BBCL_ForgotFragment target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backgroundImageView = null;
        target.bbcl_textEmail = null;
        target.helpBtn = null;
        target.bbcl_imgLogo = null;

        // Listeners are removed so the views no longer hold the anonymous listeners, which
        // reference the fragment.
        helpBtnView.setOnClickListener(null);
        helpBtnView = null;
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        submitBtnView.setOnClickListener(null);
        submitBtnView = null;
    }
}
