/*
 * Connects BBCL_RegisterDoneFragment's annotated fields and click methods to the views of an
 * inflated layout, following ButterKnife's binding contract. The constructor looks up each view by
 * id, assigns the four fields, and attaches debounced listeners that call helpBtn and
 * bbcl_btnSubmit. unbind reverses this by nulling the fields and detaching the listeners. The two
 * clickable views are kept in their own fields so unbind can reach them.
 */
package com.cydara.bbcmembership.layout.register;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;

public class BBCL_RegisterDoneFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    private BBCL_RegisterDoneFragment target;

    private View viewHelpBtn;

    private View viewBtnSubmit;

    @UiThread
    public BBCL_RegisterDoneFragment_ViewBinding(final BBCL_RegisterDoneFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has the wrong type, and the
        // quoted description goes into the message.
        target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
        target.bbcl_textEmail = Utils.findRequiredViewAsType(source, R.id.bbcl_textEmail, "field 'bbcl_textEmail'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.helpBtn, "field 'helpBtn' and method 'helpBtn'");
        target.helpBtn = Utils.castView(view, R.id.helpBtn, "field 'helpBtn'", TextView.class);
        viewHelpBtn = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier one is still
        // pending, so a double tap does not start the intent twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.helpBtn();
            }
        });
        target.bbcl_imgLogo = Utils.findRequiredViewAsType(source, R.id.bbcl_imgLogo, "field 'bbcl_imgLogo'", ImageView.class);
        // The submit button has no field on the fragment, so only its listener is bound.
        view = Utils.findRequiredView(source, R.id.bbcl_btnSubmit, "method 'bbcl_btnSubmit'");
        viewBtnSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bbcl_btnSubmit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BBCL_RegisterDoneFragment target = this.target;
        // A second call to unbind fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backgroundImageView = null;
        target.bbcl_textEmail = null;
        target.helpBtn = null;
        target.bbcl_imgLogo = null;

        // Detaching the listeners removes the views' references to the anonymous listeners, which
        // hold target.
        viewHelpBtn.setOnClickListener(null);
        viewHelpBtn = null;
        viewBtnSubmit.setOnClickListener(null);
        viewBtnSubmit = null;
    }
}
