/*
 * Wires the six view fields of BBCL_RegisterEditTextWithHint to child views found by ID under a
 * source view, and clears them on unbind. Every lookup runs in the constructor, so a missing ID or
 * a wrong view type fails when the binding is created, not when the field is first used. After
 * unbind the binding no longer holds its target, and a second unbind throws.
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

public class BBCL_RegisterEditTextWithHint_ViewBinding implements Unbinder {
  private BBCL_RegisterEditTextWithHint target;

  @UiThread
  public BBCL_RegisterEditTextWithHint_ViewBinding(BBCL_RegisterEditTextWithHint target) {
    // The view itself is the search root, so every ID must be found among its own descendants.
    this(target, target);
  }

  @UiThread
  public BBCL_RegisterEditTextWithHint_ViewBinding(BBCL_RegisterEditTextWithHint target,
      View source) {
    this.target = target;

    // Each lookup throws if the ID is absent under source or the view is not of the requested
    // class; the quoted string names the field in that error.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.layoutText = Utils.findRequiredViewAsType(source, R.id.layoutText, "field 'layoutText'", RelativeLayout.class);
    target.textContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'textContent'", EditText.class);
    target.textHint = Utils.findRequiredViewAsType(source, R.id.textHint, "field 'textHint'", TextView.class);
    target.textError = Utils.findRequiredViewAsType(source, R.id.textError, "field 'textError'", TextView.class);
    target.hideButton = Utils.findRequiredViewAsType(source, R.id.hideButton, "field 'hideButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BBCL_RegisterEditTextWithHint target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call stops at the guard above.
    this.target = null;

    target.textTitle = null;
    target.layoutText = null;
    target.textContent = null;
    target.textHint = null;
    target.textError = null;
    target.hideButton = null;
  }
}
