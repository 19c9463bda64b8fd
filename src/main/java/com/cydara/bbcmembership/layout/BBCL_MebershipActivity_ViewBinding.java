/*
 * Sets BBCL_MebershipActivity's loading-overlay field from the inflated window and clears it again
 * on unbind. ButterKnife.bind(this) in the activity creates this binder.
 */
package com.cydara.bbcmembership.layout;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;

public class BBCL_MebershipActivity_ViewBinding implements Unbinder {
    private BBCL_MebershipActivity target;

    @UiThread
    public BBCL_MebershipActivity_ViewBinding(BBCL_MebershipActivity target) {
        // The window's decor view is the root that is searched, so the id must be somewhere in the
        // activity's views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BBCL_MebershipActivity_ViewBinding(BBCL_MebershipActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in its message.
        target.bbcl_layoutLoading = Utils.findRequiredViewAsType(source, R.id.bbcl_layoutLoading, "field 'bbcl_layoutLoading'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BBCL_MebershipActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bbcl_layoutLoading = null;
    }
}
