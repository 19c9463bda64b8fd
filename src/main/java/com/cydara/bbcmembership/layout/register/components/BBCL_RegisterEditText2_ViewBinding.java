/*
 * Assigns the five view fields of a BBCL_RegisterEditText2 by looking up their ids in a source
 * view and casting each to its field type, and clears them again in unbind. An instance keeps its
 * target only until unbind, so it can unbind once.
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

public class BBCL_RegisterEditText2_ViewBinding implements Unbinder {
  private BBCL_RegisterEditText2 target;

  @UiThread
  public BBCL_RegisterEditText2_ViewBinding(BBCL_RegisterEditText2 target) {
    // Searches the target itself. That works only if the target already contains views with these
    // ids.
    this(target, target);
  }

  @UiThread
  public BBCL_RegisterEditText2_ViewBinding(BBCL_RegisterEditText2 target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field description in its message, if the id is absent or
    // the view has another class.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.layoutText = Utils.findRequiredViewAsType(source, R.id.layoutText, "field 'layoutText'", RelativeLayout.class);
    target.textContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'textContent'", EditText.class);
    target.textError = Utils.findRequiredViewAsType(source, R.id.textError, "field 'textError'", TextView.class);
    target.hideButton = Utils.findRequiredViewAsType(source, R.id.hideButton, "field 'hideButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields are nulled, so a second unbind fails on the null
    // check.
    BBCL_RegisterEditText2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the target's references to its child views.
    target.textTitle = null;
    target.layoutText = null;
    target.textContent = null;
    target.textError = null;
    target.hideButton = null;
  }
}
