/*
 * Binds the title, container, content and error views of BBCL_RegisterSelection2 by ID under a
 * source view, and nulls them on unbind. All lookups happen in the constructor and throw at once
 * if an ID is missing or has the wrong type.
 */
package com.cydara.bbcmembership.layout.register.components;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;

public class BBCL_RegisterSelection2_ViewBinding implements Unbinder {
  private BBCL_RegisterSelection2 target;

  @UiThread
  public BBCL_RegisterSelection2_ViewBinding(BBCL_RegisterSelection2 target) {
    // The selection view serves as its own source, so its descendants must carry all four IDs.
    this(target, target);
  }

  @UiThread
  public BBCL_RegisterSelection2_ViewBinding(BBCL_RegisterSelection2 target, View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.layoutText = Utils.findRequiredViewAsType(source, R.id.layoutText, "field 'layoutText'", RelativeLayout.class);
    // Content is bound as a plain TextView, so any TextView subclass under this ID satisfies the
    // type check.
    target.textContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'textContent'", TextView.class);
    target.textError = Utils.findRequiredViewAsType(source, R.id.textError, "field 'textError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BBCL_RegisterSelection2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first means a second unbind throws at the guard above.
    this.target = null;

    target.textTitle = null;
    target.layoutText = null;
    target.textContent = null;
    target.textError = null;
  }
}
