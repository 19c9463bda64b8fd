/*
 * Binds five view fields of BBCL_RegisterEditText to children found by ID and nulls them again on
 * unbind. Unlike the hinted variant, it has no hint label.
 */
package com.cydara.bbcmembership.layout.register.components;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;

public class BBCL_RegisterEditText_ViewBinding implements Unbinder {
  private BBCL_RegisterEditText target;

  @UiThread
  public BBCL_RegisterEditText_ViewBinding(BBCL_RegisterEditText target) {
    // Uses the view as its own source, so the lookups search its descendants.
    this(target, target);
  }

  @UiThread
  public BBCL_RegisterEditText_ViewBinding(BBCL_RegisterEditText target, View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.layoutText = Utils.findRequiredViewAsType(source, R.id.layoutText, "field 'layoutText'", RelativeLayout.class);
    // The content view must really be an EditText; a plain TextView under this ID fails the type
    // check and throws.
    target.textContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'textContent'", EditText.class);
    target.textError = Utils.findRequiredViewAsType(source, R.id.textError, "field 'textError'", TextView.class);
    target.hideButton = Utils.findRequiredViewAsType(source, R.id.hideButton, "field 'hideButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BBCL_RegisterEditText target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes a repeated unbind throw at the guard instead of nulling
    // fields twice.
    this.target = null;

    target.textTitle = null;
    target.layoutText = null;
    target.textContent = null;
    target.textError = null;
    target.hideButton = null;
  }
}
