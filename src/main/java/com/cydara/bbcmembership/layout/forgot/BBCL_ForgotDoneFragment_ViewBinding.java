/*
 * Sets BBCL_ForgotDoneFragment's four view fields and wires its help and submit buttons to the
 * fragment's click methods, and unbind reverses both. The clicked views are kept in fields so
 * unbind can remove their listeners after the fragment's own references are cleared.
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

public class BBCL_ForgotDoneFragment_ViewBinding implements Unbinder {
    private BBCL_ForgotDoneFragment target;

    /**
     * The submit button has no field in the fragment, so this is the only reference unbind has to
     * it.
     */
    private View submitBtnView;

    private View helpBtnView;

    @UiThread
    public BBCL_ForgotDoneFragment_ViewBinding(BBCL_ForgotDoneFragment target, View source) {
        this.target = target;

        target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
        target.bbcl_textEmail = Utils.findRequiredViewAsType(source, R.id.bbcl_textEmail, "field 'bbcl_textEmail'", TextView.class);
        View view;
        // helpBtn is both a field and a click target, so it is looked up once, then cast for the
        // field, and the same view gets the listener.
        view = Utils.findRequiredView(source, R.id.helpBtn, "field 'helpBtn' and method 'helpBtn'");
        target.helpBtn = Utils.castView(view, R.id.helpBtn, "field 'helpBtn'", TextView.class);
        helpBtnView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous click's posted
        // re-enable has run, so a quick double tap fires only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.helpBtn();
            }
        });

        target.bbcl_imgLogo = Utils.findRequiredViewAsType(source, R.id.bbcl_imgLogo, "field 'bbcl_imgLogo'", ImageView.class);

        // Only a click method is bound here, so the view is found without a cast and kept just for
        // unbind.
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
        BBCL_ForgotDoneFragment target = this.target;
        // A null target means unbind already ran, so calling it twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backgroundImageView = null;
        target.bbcl_textEmail = null;
        target.helpBtn = null;
        target.bbcl_imgLogo = null;

        // Removing the listeners stops the views holding the anonymous listeners, which reference
        // the fragment.
        helpBtnView.setOnClickListener(null);
        helpBtnView = null;
        submitBtnView.setOnClickListener(null);
        submitBtnView = null;
    }
}
