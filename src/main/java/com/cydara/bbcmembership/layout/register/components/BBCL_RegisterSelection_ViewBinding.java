/*
 * Binds the four view fields of BBCL_RegisterSelection by ID under a source view and clears them
 * on unbind. Any missing or wrongly typed view makes the constructor throw, and only one unbind
 * per binding succeeds.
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

public class BBCL_RegisterSelection_ViewBinding implements Unbinder {
  private BBCL_RegisterSelection target;

  @UiThread
  public BBCL_RegisterSelection_ViewBinding(BBCL_RegisterSelection target) {
    // With the view as its own source, the lookup covers only the view's descendants.
    this(target, target);
  }

  @UiThread
  public BBCL_RegisterSelection_ViewBinding(BBCL_RegisterSelection target, View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.layoutText = Utils.findRequiredViewAsType(source, R.id.layoutText, "field 'layoutText'", RelativeLayout.class);
    // Content only needs to be a TextView here, so the type check accepts an EditText as well.
    target.textContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'textContent'", TextView.class);
    target.textError = Utils.findRequiredViewAsType(source, R.id.textError, "field 'textError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BBCL_RegisterSelection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind stops at the guard.
    this.target = null;

    target.textTitle = null;
    target.layoutText = null;
    target.textContent = null;
    target.textError = null;
  }
}
