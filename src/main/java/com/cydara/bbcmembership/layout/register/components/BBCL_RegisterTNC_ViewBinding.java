/*
 * Binds the checkbox and text view of BBCL_RegisterTNC by ID under a source view and nulls both on
 * unbind. A missing ID or a view of the wrong type throws in the constructor.
 */
package com.cydara.bbcmembership.layout.register.components;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;

public class BBCL_RegisterTNC_ViewBinding implements Unbinder {
  private BBCL_RegisterTNC target;

  @UiThread
  public BBCL_RegisterTNC_ViewBinding(BBCL_RegisterTNC target) {
    // Uses the view itself as the root, so both IDs must be among its descendants.
    this(target, target);
  }

  @UiThread
  public BBCL_RegisterTNC_ViewBinding(BBCL_RegisterTNC target, View source) {
    this.target = target;

    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BBCL_RegisterTNC target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so any later unbind throws at the guard.
    this.target = null;

    target.checkbox = null;
    target.textView = null;
  }
}
